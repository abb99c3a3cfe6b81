/*
 * Encodes a batch of positions as the body of a type-8 packet, or a type-5 packet when the static
 * extended flag is off. The body starts with a 4-byte length and the creation time as decimal
 * milliseconds text. Then come a 4-byte count and one fixed-size record per position, with all
 * integers and doubles little-endian. The flag is read both when the packet is built and when the
 * body is encoded, so it must not change in between or the type and record size disagree.
 */
package com.meldara.comm.protocol;

import com.meldara.util.ByteUtils;
import com.meldara.util.FileLogger;
import com.meldara.util.MiscUtils;

import java.util.List;

public class PositionPacket extends Packet<PositionList>
{
	private int counter = 0;
	
	private String timeText = "";
	
	public static boolean extended = true;
	
	public PositionPacket() {
		super(new PositionList(), extended ? 8 : 5);
		this.timeText = MiscUtils.formatLong(System.currentTimeMillis());
	}
	
	public PositionPacket(String name, String model){
		super(new PositionList(), extended ? 8 : 5, name, model);
		this.timeText = MiscUtils.formatLong(System.currentTimeMillis());
	}
	
	@Override
    public byte[] encodeBody() {
        try {
            List<Position2>    positions = getPayload().getBatch();
            int                size      = positions.size();
            byte[]             countBytes = ByteUtils.toBytes(size, false);
            byte[]             timeBytes  = timeText.getBytes();
            byte[]             timeLength = ByteUtils.toBytes(timeBytes.length, false);
            // Size is both 4-byte fields, the time text and 34 bytes per record (33 without
            // extended). For example, 2 positions with 13 time characters give 4+13+4+68 = 89
            // bytes.
            byte[]             data      = new byte[4 + size * (extended ? 34 : 33) + timeBytes.length + timeLength.length];
            System.arraycopy(timeLength, 0, data, 0, 4);
            System.arraycopy(timeBytes, 0, data, 4, timeBytes.length);
            System.arraycopy(countBytes, 0, data, timeBytes.length + timeLength.length, 4);
            int offset = timeBytes.length + 4 + timeLength.length;
            for (int i = 0; i < size; i++) {
                Position2 pos       = positions.get(i);
                byte[]    index     = ByteUtils.toBytes(pos.index, false);
                byte      status    = (byte) pos.fixType;
                byte[]    t         = ByteUtils.toBytes(pos.quality, false);
                byte[]    longitude = ByteUtils.toBytes(pos.longitude, false);
                byte[]    latitude  = ByteUtils.toBytes(pos.latitude, false);
                byte[]    height    = ByteUtils.toBytes(pos.height, false);
                System.arraycopy(index, 0, data, offset, 4);
                data[4 + offset] = status;
                System.arraycopy(t, 0, data, offset + 5, 4);
                // Each record is index(4), fixType(1) and quality(4). In extended mode a valid
                // byte follows, and offset++ absorbs it so the later copies shift by one.
                // Longitude, latitude and height follow as 8-byte doubles.
                if (extended) {
                    data[offset + 9] = (byte) (pos.valid ? 1 : 0);
                    offset++;
                    System.arraycopy(longitude, 0, data, 9 + offset, 8);
                    System.arraycopy(latitude, 0, data, offset + 17, 8);
                    System.arraycopy(height, 0, data, offset + 25, 8);
                    offset += 33;
                } else {
                    System.arraycopy(longitude, 0, data, 9 + offset, 8);
                    System.arraycopy(latitude, 0, data, offset + 17, 8);
                    System.arraycopy(height, 0, data, offset + 25, 8);
                    offset += 33;
                }
            }
            return data;
        } catch (Exception e) {
            FileLogger.writeError(e);
            return null;
        }
    }
}
