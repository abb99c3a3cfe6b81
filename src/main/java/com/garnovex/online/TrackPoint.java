package com.garnovex.online;

/**
 * One point of a PointListPacket: id, type and sequence, WGS84 position and, in the extended
 * form, a speed (extra) and a flag byte.
 */
public class TrackPoint {
	public int id;
	public int type;
	public int seq;
	public double lat;
	public double lon;
	public double height;
	public double extra;
	public boolean flagged;

	public TrackPoint(int id, int type, int seq, double lat, double lon, double height) {
		this.id = id;
		this.type = type;
		this.seq = seq;
		this.lat = lat;
		this.lon = lon;
		this.height = height;
	}
}
