/*
 * Type-0 packet with an empty body; Session.isOnline reads its status code.
 */
package com.meldara.comm.protocol;

public class HeartbeatPacket extends Packet<StatusPayload>
{
	protected HeartbeatPacket(){
		super(new StatusPayload(), 0);
	}

	@Override
	public byte[] encodeBody() {
		return new byte[0];
	}
}
