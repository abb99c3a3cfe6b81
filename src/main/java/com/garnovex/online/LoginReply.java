/*
 * Type 1 login reply: it decodes the body into EGStarLoginData and encodes an empty body.
 */
package com.garnovex.online;

import java.util.Date;

/**
 * 登陸應答數據
 *
 */
public class LoginReply extends Packet<EGStarLoginData> {
	public LoginReply() {
		super(new EGStarLoginData(), 1);
	}

	@Override
	protected boolean decodeBody(byte[] frame) {
		try {
			getData().setState(frame[0]);
			int userType = frame[1];
			getData().setUserType(EGStarLoginData.UserType.fromValue(userType));
			long userId = ByteUtil.readLong(frame, 2, false);
			getData().setUserId(userId);
			long sessionId = ByteUtil.readLong(frame, 10, false);
			getData().setSessionId(sessionId);
			int year = ByteUtil.readInt(frame, 18, false);
			int month = frame[22];
			int day = frame[23];			
			// Date takes years since 1900 and a zero-based month, hence the offsets.
			getData().setDate(new Date(year-1900, month-1, day));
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
