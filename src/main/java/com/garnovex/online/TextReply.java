/*
 * Type 3 packet: the decoder reads a length-prefixed GB2312 string into InfoText, and encoding
 * yields an empty body.
 */
package com.garnovex.online;

/**
 * 字符串应答
 */
public class TextReply extends Packet<InfoText> {
    public TextReply() {
        super(new InfoText(), 3);
    }

    @Override
    protected boolean decodeBody(byte[] frame) {
        try {
            getData().reset();
            
            // 数据体长度
            int len = ByteUtil.readInt(frame, 0, false);
            if (len < 0 || len > frame.length - 4) {
            	return false;
            }
            byte[] buf = new byte[len];
            if(len>0) {
            	System.arraycopy(frame, 4, buf, 0, len);
            }
            
            String text = new String(buf, "GB2312");
            getData().setText(text);
            
            return true;
        } catch(Exception ex) {
        	return false;
        }
    }

    @Override
    protected byte[] encodeBody() {
        try {
            return new byte[0];
        } catch (Exception ex) {
        	return null;
        }
    }
}
