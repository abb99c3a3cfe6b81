/*
 * Frames a Data payload. encode writes a 9-byte header, then a text and note block with length
 * prefixes, then the subclass body and an XOR checksum. decode checks the frame through parseType
 * and passes the bytes after the header to the subclass's decodeBody. Subclasses set the kind and
 * supply the body codec.
 */
package com.garnovex.online;

import java.io.UnsupportedEncodingException;

public abstract class Packet <T extends Data>{

	// ======================= body =====================
	
	private T data;

	private int flag=0;
	private boolean ready = false;
	
	private String text = "";
	private String note = ""; 
	
	private int kind = 1;

	public Packet(T data, int kind) {
		this.data = data;
		this.kind = kind;
	}

	public Packet(T data, int kind, String text, String note) {
		this.data = data;
		this.kind = kind;
		this.text = text;
		this.note = note;
	}
	
	

	/**
	 * XOR of every byte; an empty array gives 0x00.
	 */
	public static byte xorChecksum(byte[] origin) {
		byte check = 0x00;
        for (byte datum : origin) {
            check ^= datum;
        }
        return check;
	}
	
	/**
	 * Returns -1 for a frame under 5 bytes or one without the "$$$" prefix, -2 when byte 3 is
	 * non-zero, and -3 when the XOR of all bytes, checksum included, is not 0x24. Otherwise it
	 * returns the kind byte as a signed value.
	 */
	public static int parseType(byte[] bytes) {
		if(bytes.length<5) {
			return -1;
		}
		
		if(!(bytes[0]=='$'&&bytes[1]=='$'&&bytes[2]=='$')){
			return -1;
		}
		
		if(bytes[3]!=0x00){
			return -2;
		}

        int sum = 0;
        for (byte datum : bytes) {
            sum ^= datum;
        }

        if ((byte) (sum ^ 0x24) != 0) {
            return -3;
        }

        return bytes[4];
	}
	
	// ======================== text field ===========
	public void setText(String text){
		this.text = text;
	}
	
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	
	abstract protected boolean decodeBody(byte[] bytes);

	abstract protected byte[]  encodeBody();

	public void setNote(String note) {
		this.note = note;
	}

	
	public byte[]  encode() {
		try {
			byte[] temp = text.getBytes("GB2312");
			byte[] tempNote = note.getBytes("GB2312"); 
			byte[] lenBytTextTemp = ByteUtil.intToBytes(temp.length, false);
			byte[] lenBytNoteTemp = ByteUtil.intToBytes(tempNote.length, false);
			byte[] tempForNote =  new byte[4 + temp.length+ 4 + tempNote.length];
			System.arraycopy(lenBytTextTemp, 0, tempForNote, 0, 4);
			System.arraycopy(temp, 0, tempForNote, 4, temp.length);
			System.arraycopy(lenBytNoteTemp, 0, tempForNote, 0+ 4 + temp.length, 4);
			System.arraycopy(tempNote, 0, tempForNote, 0+ 4 + temp.length+ 4, tempNote.length);
			 
			byte[] datum = encodeBody();
			if(Checks.isNull(datum)) return null;
			// Frame size is 9 header bytes, plus the text and note block, plus the body, plus one
			// checksum byte. With empty text, note and body this is 9 + 8 + 0 + 1 = 18.
			int length = 9 + tempForNote.length+ datum.length + 1;

			final byte[] FLAG = "$$$".getBytes();
			final byte KIND = (byte)this.getKind();
			byte[] result = new byte[length - 1];
			System.arraycopy(FLAG, 0, result, 0, 3);
			result[3] = (byte)(flag);
			result[4] = KIND;
			System.arraycopy(ByteUtil.intToBytes(tempForNote.length+ datum.length, false), 0, result, 5, 4);
			System.arraycopy(tempForNote, 0, result, 9, tempForNote.length);
			System.arraycopy(datum, 0, result, 9 + tempForNote.length, datum.length);

			final byte 	xor = xorChecksum(result);
			// This makes the whole frame XOR to 0x24, which is what parseType checks. If the other
			// bytes XOR to 0x31, the checksum is 0x15, and 0x31 ^ 0x15 = 0x24.
			byte checksum = (byte) ( xor ^ 0x24);
			byte[] real = new byte[length];
			System.arraycopy(result, 0, real, 0, length - 1);
			real[length - 1] = checksum;
			return real;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getKind() {
		return this.kind;
	}
	
	public T getData() {
		return this.data;
	}
	
	public boolean decode(byte[] bytes) {
		if(parseType(bytes) != this.getKind()) {
			return false;
		}
		if(bytes.length < 9) {
			return false;
		}
		this.flag = bytes[3];
		int length = ByteUtil.readInt(bytes, 5, false);
		// Rejects a negative length, or one longer than the bytes after the 9-byte header, so the
		// copy below stays inside the array.
		if(length < 0 || length > bytes.length - 9) {
			return false;
		}
        byte[] data = new byte[length];
        System.arraycopy(bytes, 9, data, 0, length);
		return decodeBody(data);
	}
	

	public boolean isReady() {
		return this.ready;
	}
}
