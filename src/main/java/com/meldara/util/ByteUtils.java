/*
 * Converts ints, longs and doubles to byte arrays in either byte order.
 */
package com.meldara.util;

public class ByteUtils {
    /**
     * Reverses in place; with an odd length the middle byte stays put.
     */
    public static void reverse(byte[] src) {
        for (int i = 0; i < src.length / 2; i++) {
            byte b = src[i];
            src[i]                         = src[src.length - i - 1];
            src[src.length - i - 1] = b;
        }
    }

    /**
     * Uses the IEEE 754 bit pattern, so the result is 8 bytes.
     */
    public static byte[] toBytes(double d, boolean bigEndian) {
        return toBytes(Double.doubleToLongBits(d), bigEndian);
    }

    /**
     * Builds big-endian first and reverses for little-endian. For example, 0x01020304 gives 01 02
     * 03 04, or 04 03 02 01 when bigEndian is false.
     */
    public static byte[] toBytes(int i, boolean bigEndian) {
        byte[] b = new byte[4];
        for (int offset = 0; offset < b.length; offset++) {
            int    shift = (b.length - 1 - offset) * 8;
            b[offset] = (byte) (i >>> shift & 0xFF);
        }
        if (!bigEndian) {
            reverse(b);
        }
        return b;
    }

    public static byte[] toBytes(long l, boolean bigEndian) {
        byte[] b = new byte[8];
        for (int offset = 0; offset < b.length; offset++) {
            int    shift = (b.length - 1 - offset) * 8;
            b[offset] = (byte) (l >>> shift & 0xFF);
        }
        if (!bigEndian) {
            reverse(b);
        }
        return b;
    }
}
