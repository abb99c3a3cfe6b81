/*
 * Appends raw bytes to one log file through a lazily created singleton. All I/O errors are
 * swallowed, so a failed open leaves the writer closed and later writes are silently dropped.
 */
package com.garnovex.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogFileWriter {
    private static LogFileWriter instance = null;
    public static LogFileWriter getInstance() {
        if (instance == null)
            instance = new LogFileWriter();
        return instance;
    }

    FileOutputStream outputStream = null;

    /**
     * 打开文件。
     * @param fileName 志日文件名。
     */
    public void open(String fileName) {
        // Closing first means a second open switches to the new file and releases the previous
        // stream.
        close();

        File file = new File(fileName);
        try {
            outputStream = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
        }
    }

    /**
     * Writes the first len bytes of data, so len must not exceed data.length; only IOException is
     * swallowed.
     */
    public void write(byte[] data, int len) {
        if (!isOpen())
            return;

        try {
            outputStream.write(data, 0, len);
        } catch (IOException e) {
        }
    }

    public void close() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
            outputStream = null;
        }
    }

    public boolean isOpen() {
        return outputStream != null;
    }
}
