package com.garnovex.southcxxlib.utility;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native file writer of the vendor library southcxxlib (not available): writes
 * export files in Java. open truncates the file; checksum is the NMEA-style XOR of the bytes.
 */
public class NativeFileWriter {
    private FileOutputStream outputStream = null;

    public boolean open(String fileName) {
        close();
        try {
            outputStream = new FileOutputStream(fileName, false);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void write(byte[] data, int len) {
        if (outputStream == null)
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

    public int checksum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++)
            sum ^= data[i] & 0xFF;
        return sum;
    }
}
