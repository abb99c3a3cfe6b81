/*
 * Orders files by last-modified time, oldest first, for use with sort or max.
 */
package com.meldara.util;

import java.io.File;
import java.util.Comparator;

/**
 * 文件的按修改时间比较器，用于获取最新或最早的文件
 */
public class FileTimeComparator implements Comparator {
    public int compareModified(File a, File b) {
        long ta = a.lastModified();
        long tb = b.lastModified();
        if (ta == tb) {
            return 0;
        } else if (ta < tb) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int compare(Object a, Object b) {
        // Casts both arguments, so anything other than a File throws ClassCastException.
        return compareModified((File) a, (File) b);
    }
}
