/*
 * Holds a status code, 0 by default, that Session.isOnline checks.
 */
package com.meldara.comm.protocol;

public class StatusPayload implements Payload
{
	private int code;
	
	public int getCode() {
		return code;
	}
}
