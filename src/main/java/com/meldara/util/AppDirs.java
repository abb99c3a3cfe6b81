/*
 * Resolves the app folder on external storage, named by Logger.tag, and files inside it. It
 * returns null when storage is unmounted or the folder can't be created.
 */
package com.meldara.util;

import android.os.Environment;

import java.io.File;

/**
 * 程序目录操作工具，用于获取程序目录及其中文件的位置
 */
public class AppDirs {
    /**
     * Read once when the class loads; later changes to Logger.tag do not move the folder.
     */
    private static final String dirName = Logger.tag;

    public static File getAppDir() {
        if (MiscUtils.isSdCardMounted()) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirName);                //外部存储
            if (dir.exists() || dir.mkdirs()) {
                return dir;
            }
        }
        return null;
    }

    public static File getAppFile(String name) {
        File dir = getAppDir();
        if (MiscUtils.isNotNull(dir)) {
            // A null or empty name yields the folder itself.
            if (MiscUtils.isNotEmpty(name)) {
                return new File(MiscUtils.concat(dir.getPath(), File.separator, name));
            } else {
                return dir;
            }
        } else {
            return null;
        }
    }
}
