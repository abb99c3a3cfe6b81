/*
 * Records raw bytes to one file at a time through a lazily created shared instance. openFile
 * closes any current file and opens the path for writing, replacing existing content; a failed
 * open is silently ignored and leaves the recorder closed. write does nothing while closed, and
 * closeFile closes the stream and marks the recorder closed.
 */
package com.garnovex.gnss.topdevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件录制
 */

public class FileRecorder {
    FileOutputStream outputStream = null;

    public FileRecorder () {
    }

    private static FileRecorder instance;

    public static FileRecorder getInstance() {
        if (instance == null) {
            instance = new FileRecorder();
        }
        return  instance;
    }

    public void openFile(String path) {
        closeFile();

        File file = new File(path);
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
        }
    }

    public void write(byte[] data, int len) {
        if(!isOpen()) return;
        try {
            outputStream.write(data, 0, len);
        } catch (IOException e) {
        }
    }

    public void closeFile() {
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
