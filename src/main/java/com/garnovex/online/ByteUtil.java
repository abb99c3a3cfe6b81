/*
 * Converts between Java numbers and byte arrays. Encoders lay the bytes out most-significant first
 * and reverse them when the flag is false. Decoders copy the slice, reverse it when the flag is
 * false, and assemble the value most-significant first. So passing false reads and writes
 * little-endian, and passing true uses big-endian. Doubles travel as their raw long bits.
 */
package com.garnovex.online;

import java.util.Arrays;

public class ByteUtil {
	/**
	 * Reads the 8 bytes as a long under the same byte-order rule as readLong, then reinterprets
	 * those bits as a double.
	 */
	public static double readDouble(byte[] buffer, int offset, boolean isLittle) {
		return Double.longBitsToDouble(readLong(buffer, offset, isLittle));
	}
	
	/**
	 * Swaps the ends toward the middle in place; with an odd length the middle byte stays put.
	 */
	public static void reverse(byte[] array) {
		byte swap;
		for(int i=0; i<(array.length/2); i++) {
			swap = array[i];
			array[i] = array[array.length-i-1];
			array[array.length-i-1] = swap;
		}
	}
	
	/**
	 * The flag is passed straight through as longToBytes's isLittle, so true gives the
	 * most-significant-first layout.
	 */
	public static byte[] doubleToBytes(double value, boolean isBigEndian) {
	    return longToBytes(Double.doubleToLongBits(value), isBigEndian);
	}
	
	/**
	 * For example, 0x01020304 gives {01,02,03,04} with true and {04,03,02,01} with false.
	 */
	public static byte[] intToBytes(int val, boolean isLittle) {
	  byte[] buffer = new byte[4];
	  for(int i=0; i<buffer.length; i++) {
		  buffer[i] = (byte)((val >>> (8*(buffer.length-1-i))) & 0xFF);
	  }
	  if(!isLittle) {
		  reverse(buffer);
	  }
	  return buffer;
	}
	
	 public static byte[] longToBytes(long val, boolean isLittle) {
	   byte[] buffer = new byte[8];
	   for(int i=0; i<buffer.length; i++) {
		   buffer[i] = (byte)((val >>> (8*(buffer.length-1-i))) & 0xFF);
	   }
	   if(!isLittle) {
		   reverse(buffer);
	   }
	   return buffer;
	  }

	public static int readInt(byte[] buffer, int offset, boolean isLittle) {
		// Works on a copy so that the reverse never changes the caller's buffer. copyOfRange pads
		// with zeros past the end and throws if offset is beyond the length.
		byte[] buf = Arrays.copyOfRange(buffer, offset, offset + 4);
		if(!isLittle) {
			reverse(buf);
		}
		// The top byte needs no mask because the bits its sign extension adds are shifted out by
		// the 24-bit shift.
		int a = buf[0] << 24;
		int b = (buf[1] & 0xff) << 16;
		int c = (buf[2] & 0xff) << 8;
		int d = buf[3] & 0xff;
		return a | b | c | d;
	}

	/**
	 * Each byte is masked with 0xffL so that a negative byte does not sign-extend into the higher
	 * bits.
	 */
	public static final long readLong(byte[] b, int offset, boolean isLittle) {  
		byte[] buf = Arrays.copyOfRange(b, offset, offset + 8);
		if(!isLittle) {
			reverse(buf);
		}
		return ((long) buf[7] & 0xffL)  
				| (((long) buf[6] & 0xffL) << 8)  
				| (((long) buf[5] & 0xffL) << 16)  
				| (((long) buf[4] & 0xffL) << 24)  
				| (((long) buf[3] & 0xffL) << 32)  
				| (((long) buf[2] & 0xffL) << 40)  
				| (((long) buf[1] & 0xffL) << 48)  
				| (((long) buf[0] & 0xffL) << 56);  
	}  
}
