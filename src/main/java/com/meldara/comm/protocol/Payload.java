package com.meldara.comm.protocol;

/**
 * Marker type that bounds Packet's payload parameter.
 */
public interface Payload
{
	//Marker interface
}
