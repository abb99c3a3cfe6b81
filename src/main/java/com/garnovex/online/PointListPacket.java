/*
 * Carries TrackPoint values in a LocationData payload. Its kind is 8 if the static extended switch
 * is on at construction and 5 otherwise, and extended also changes the per-point byte layout.
 * Decoding adds the points to the payload, which moves the LocationTracker display position.
 */
package com.garnovex.online;

import java.util.ArrayList;
import java.util.List;

public class PointListPacket extends Packet<LocationData> {
	
	private String label = "";
	public static boolean extended = true;
	private int revision = 0x00;

	public PointListPacket () {
		super(new LocationData(), (extended ? 8 : 5));
		// The default label is the current time in milliseconds, as plain digits.
		label = Checks.formatLong(System.currentTimeMillis());
	}
	
	
	@Override
	protected boolean decodeBody(byte[] bytes) {
		try {
			// Layout is a 4-byte label length, the label bytes, a 4-byte point count, then the
			// points. With a 13-byte label, the count is at offset 17 and the first point at 21.
			int nameLength = ByteUtil.readInt(bytes, 0, false);
			final int inc = 4 ;
			this.label = new String(bytes, 0+ inc, nameLength);

			int length = ByteUtil.readInt(bytes, 0 + inc + nameLength, false);

			// A zero count returns before addPoints, so the payload and display position stay as
			// they were.
			if (length == 0) {
				return true;
			}
			
			int begin = 0 + inc + nameLength + 4;
			
			List<TrackPoint> recived = new ArrayList<>();
			// Each point is id (4 bytes), type (1) and sequence (4), then latitude, longitude and
			// height as 8-byte doubles, 33 bytes in all. Extended adds an 8-byte speed, so points
			// start 41 bytes apart. A read past the end throws, and false is returned before any
			// point is added.
			for (int index = 0; index < length; index++) {
				int id =  ByteUtil.readInt(bytes, begin, false);
				byte type = bytes[begin + 4];
			    int sequence = ByteUtil.readInt(bytes, begin + 4 +1, false);
			    double lat = ByteUtil.readDouble(bytes, begin + 8+1, false);
			    double lon = ByteUtil.readDouble(bytes, begin + 16 + 1, false);
			    double height = ByteUtil.readDouble(bytes, begin + 24+1, false);
				TrackPoint trackPoint = new TrackPoint(id, type, sequence, lat, lon, height);
				if (extended) {
					 double speed = ByteUtil.readDouble(bytes, begin + 32+1, false);
                     trackPoint.extra = speed;
                     begin += 8;
				}
				
				recived.add(trackPoint);
				begin += 32 + 1;
			}
			// 获取所有的点到数据对象
			this.getData().addPoints(recived);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected byte[] encodeBody() {
		try {
			List<TrackPoint> points = this.getData().getPoints();
			int length = points.size();
			byte[] size = ByteUtil.intToBytes(length, false);
			byte[] tempBytes = label.getBytes();
			byte[] lenBytTextTemp = ByteUtil.intToBytes(tempBytes.length, false);

			// An extended point takes 34 bytes, with a flag byte after the sequence; other points
			// take 33. A one-byte label with two extended points gives 4 + 1 + 4 + 68 = 77 bytes.
			int total = 4 + tempBytes.length + lenBytTextTemp.length + (extended ? 34 : 33) * length;
			byte[] body = new byte[total];
			System.arraycopy(lenBytTextTemp, 0, body, 0, 4);
			System.arraycopy(tempBytes, 0, body, 0 + 4, tempBytes.length);
			System.arraycopy(size, 0, body, tempBytes.length + lenBytTextTemp.length, 4);
			int begin = 4 + tempBytes.length + lenBytTextTemp.length;

			for (int index = 0; index < length; index++) {
				TrackPoint point = points.get(index);
				byte[] pointId = ByteUtil.intToBytes(point.id, false);
				byte pointType = (byte) point.type;
				byte[] sequence =  ByteUtil.intToBytes(point.seq, false);
				byte[] lat = ByteUtil.doubleToBytes(point.lat, false);
				byte[] lon = ByteUtil.doubleToBytes(point.lon, false);
				byte[] height = ByteUtil.doubleToBytes(point.height, false) ;
				
				System.arraycopy(pointId, 0, body, begin, 4);

			    body[begin + 4] = pointType;

			    System.arraycopy(sequence, 0, body, begin + 4 + 1, 4);

			    if (extended) {
			    	 body[begin + 9] = (byte) ((point.flagged) ? 1: 0);
			    	begin += 1;
			    }

			    System.arraycopy(lat, 0, body, begin + 9, 8);
			    System.arraycopy(lon, 0, body, begin + 17, 8);
			    System.arraycopy(height, 0, body, begin + 25, 8);

			    begin += 33;
			}
			return body;
		} catch (Exception e) {
			return null;
		}
	}
}
