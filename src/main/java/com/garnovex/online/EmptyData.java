/*
 * Data payload with no fields, used as the body type of EmptyPacket.
 */
package com.garnovex.online;

public class EmptyData implements Data {

	public EmptyData() {
	}
}
