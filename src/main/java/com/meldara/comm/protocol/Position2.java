package com.meldara.comm.protocol;

/**
 * Fields are serialized by PositionPacket. CoordConverter treats latitude as radians.
 */
public class Position2
{
	public int index;
	
	public double longitude;
	
	public double latitude;
	
	public double height;
	
	public boolean valid;
	
	public int fixType;
	
	public int quality;
	
	/**
	 * Set by the sender when latitude and longitude are in radians.
	 */
	public boolean radians;
}
