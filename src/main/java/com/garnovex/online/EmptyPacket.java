/*
 * Packet of kind 254 with an empty body, so its frame holds only the header, the text and note
 * block and the checksum.
 */
package com.garnovex.online;

public class EmptyPacket extends Packet<EmptyData>{

	public EmptyPacket(){
		super(new EmptyData(),254);
	}
	
	public EmptyPacket(String text,String note){
		super(new EmptyData(),254,text , note);
	}
	@Override
	protected boolean decodeBody(byte[] bytes) {
		return true;
	}
	@Override
	protected byte[] encodeBody() {
		return new byte[]{};
	}

}
