/*
 * Reads a dBase III attribute table through one random-access file. open parses the 32-byte header
 * and one 32-byte descriptor per field, storing each field's byte offset within a record. The read
 * methods then seek straight to header length plus record times record length plus that offset.
 */
package com.garnovex.southshapelib;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Stand-in for the attribute table reader of the vendor shape library southshapelib (not
 * available): a reader of dBase III (.dbf) files, the attribute part of a shapefile. Field types:
 * 1 integer (N without decimals), 2 real (N with decimals, F), 0 any other (text).
 */
public class DbfTable {
	private RandomAccessFile file;
	private int recordCount;
	private int headerLength;
	private int recordLength;
	private byte[][] names;
	private char[] types;
	private int[] lengths;
	private int[] decimals;
	private int[] offsets;

	public boolean open(String path) {
		close();
		try {
			file = new RandomAccessFile(path, "r");
			byte[] head = new byte[32];
			file.readFully(head);
			recordCount = le32(head, 4);
			headerLength = (head[8] & 0xff) | (head[9] & 0xff) << 8;
			recordLength = (head[10] & 0xff) | (head[11] & 0xff) << 8;
			int count = (headerLength - 33) / 32;
			names = new byte[count][];
			types = new char[count];
			lengths = new int[count];
			decimals = new int[count];
			offsets = new int[count];
			int offset = 1; // the deletion flag comes first in every record
			byte[] desc = new byte[32];
			for (int i = 0; i < count; i++) {
				file.readFully(desc);
				int n = 0;
				while (n < 11 && desc[n] != 0)
					n++;
				names[i] = Arrays.copyOf(desc, n);
				types[i] = (char) desc[11];
				lengths[i] = desc[16] & 0xff;
				decimals[i] = desc[17] & 0xff;
				offsets[i] = offset;
				offset += lengths[i];
			}
			return true;
		} catch (IOException e) {
			close();
			return false;
		}
	}

	private static int le32(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}

	public void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
			}
			file = null;
		}
	}

	public int getRecordCount() {
		return file == null ? 0 : recordCount;
	}

	public int getFieldCount() {
		return file == null ? 0 : names.length;
	}

	public int getFieldType(int field) {
		char t = types[field];
		if (t == 'N' && decimals[field] == 0)
			return 1;
		if (t == 'N' || t == 'F')
			return 2;
		return 0;
	}

	public byte[] getFieldNameBytes(int field) {
		return names[field];
	}

	/** The field's bytes with the padding spaces removed. */
	public byte[] readBytes(int record, int field) {
		byte[] buf = new byte[lengths[field]];
		try {
			file.seek((long) headerLength + (long) record * recordLength + offsets[field]);
			file.readFully(buf);
		} catch (IOException e) {
			return new byte[0];
		}
		int from = 0, to = buf.length;
		while (from < to && (buf[from] == ' ' || buf[from] == 0))
			from++;
		while (to > from && (buf[to - 1] == ' ' || buf[to - 1] == 0))
			to--;
		return Arrays.copyOfRange(buf, from, to);
	}

	public int readInt(int record, int field) {
		return (int) readDouble(record, field);
	}

	public double readDouble(int record, int field) {
		try {
			return Double.parseDouble(new String(readBytes(record, field), "ISO-8859-1"));
		} catch (NumberFormatException | java.io.UnsupportedEncodingException e) {
			return 0;
		}
	}
}
