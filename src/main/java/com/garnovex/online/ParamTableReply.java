/*
 * Type 2 packet: the request carries credentials with an empty body, and the decoder fills a
 * ParamTable from the reply.
 */
package com.garnovex.online;

/**
 * 參數表包
 *
 */
public class ParamTableReply extends Packet<ParamTable> {
	public ParamTableReply() {
		super(new ParamTable(), 2);
	}
	
	public ParamTableReply(String loginName, String password) {
		super(new ParamTable(), 2, loginName, password);
	}
	
	@Override
	protected boolean decodeBody(byte[] frame) {
		try {
			getData().clear();
			int size = ByteUtil.readInt(frame, 0, false);
			int offset = 4;	// int 長度
			for(int i=0; i<size; i++) {
				// 參數長度
				int len = ByteUtil.readInt(frame, offset, false);
				if (len < 0 || len > frame.length - offset - 4) {
					return false;
				}
				byte[] buf = new byte[len];
				if(len>0) {
					System.arraycopy(frame, offset+4, buf, 0, len);
				}
				String key = new String(buf, "GB2312");
				// 參數值
				int value = ByteUtil.readInt(frame, offset+ 4 + len, false);
				// 一項參數包括項目名、值以及項目名長度，共佔用(4 + len + 4)字節
				offset += (4 + len + 4);
				getData().putValue(key, value);
			}
			// 接下來是比例
			if(frame.length >= offset + 8) {
				double scale = ByteUtil.readDouble(frame, offset, false);
				getData().setScale(scale);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	protected byte[] encodeBody() {
		return new byte[0];
	}
}
