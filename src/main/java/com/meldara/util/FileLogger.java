/*
 * Writes a message to logcat and, when external storage is mounted, appends it to a text file
 * under Log/Err or Log/Op in the app folder. The newest file in that folder by modification time
 * is reused until it passes 5 MiB. After that, a new file named with the current minute is
 * started. writeError turns an exception into a report with device details and a stack trace and
 * sends it to the Err folder.
 */
package com.meldara.util;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * 日志文件存储模块，用于将日志信息以日志文件形式存储到文件中
 * 日志文件的最大大小为5M
 */
public class FileLogger {
    private static final FileTimeComparator comparator = new FileTimeComparator();

    public static void writeLog(String msg, boolean isError) {
        Logger.log(msg);
        if (MiscUtils.isSdCardMounted()) {
            try {
                // A null result means there is no app directory, and nothing is written to a file.
                File dir = AppDirs.getAppFile("Log" + File.separator + (isError ? "Err" : "Op"));
                if (dir != null) {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        File   logfile;
                        if (files.length <= 0) {
                            logfile = new File(dir, (isError ? "Err" : "Op") + "-" + new SimpleDateFormat("yy-MM-dd HH-mm").format(new Date()) + ".txt");
                        } else {
                            // Collections.max with the time comparator picks the most recently
                            // modified file.
                            logfile = Collections.max(Arrays.asList(files), comparator);
                        }
                        // Mode rw creates the file if it is absent, and seeking to the current
                        // length makes each write an append.
                        RandomAccessFile raf  = new RandomAccessFile(logfile, "rw");
                        try {
                        long             size = raf.length();
                        // The limit is 5,242,880 bytes; a larger file is closed and a fresh one is
                        // opened at offset 0.
                        if (size > 5 * 1024 * 1024) {
                            raf.close();
                            raf = new RandomAccessFile(new File(dir, (isError ? "Err" : "Op") + "-" + new SimpleDateFormat("yy-MM-dd HH-mm").format(new Date()) + ".txt"), "rw");
                            size = 0;
                        }
                        raf.seek(size);
                        // Text is written as UTF-8.
                        raf.write((Logger.getFullTag() + "  " + MiscUtils.currentTimestamp() + "\r\n").getBytes("UTF-8"));
                        raf.write((msg + "\r\n").getBytes("UTF-8"));
                        } finally {
                            raf.close();
                        }
                    }
                }
            } catch (IOException e) {
                // I/O failures are only printed; the caller is not told.
                e.printStackTrace();
            }
        }
    }

    public static void writeError(Throwable exception) {
        writeError(exception, false);
    }

    public static void writeError(Throwable exception, boolean showToUser) {
        String cause = buildReport(exception, showToUser);
        writeLog(cause, true);
    }

    /**
     * An exception while building leaves the report with whatever was appended before it.
     */
    public static String buildReport(Throwable exception, boolean showToUser) {
        StringBuffer buf = new StringBuffer("");
        try {
            buf.append("Device model: ");
            buf.append(Build.MODEL);
            buf.append("\r\n");
            buf.append("Android version: ");
            buf.append(Build.VERSION.RELEASE);
            buf.append("\r\n");
            buf.append("Device fingerprint: ");
            buf.append(Build.FINGERPRINT);
            buf.append("\r\n");
            buf.append(Log.getStackTraceString(exception));
            buf.append("\r\n");
        } catch (Exception ignored) {
        }
        return buf.toString();
    }
}
