/*
 * Type 255 logout packet with an empty body. The two-argument form hands the credentials to the
 * Packet base, and decoding always succeeds.
 */
package com.garnovex.online;

/**
 *  登出請求包
 *
 */
public class LogoutRequest extends Packet<EmptyData> {
    public LogoutRequest() {
        super(new EmptyData(), 255);
    }

    public LogoutRequest(String userText, String userNote) {
        super(new EmptyData(), 255, userText, userNote);
    }

    @Override
    protected boolean decodeBody(byte[] frame) {
        return true;
    }

    @Override
    protected byte[] encodeBody() {
        return new byte[0];
    }
}
