/*
 * Turns a received frame into a typed packet. parseType validates the frame and returns its kind.
 * Kind 3 becomes a TextReply, and kinds 8 and 5 become a PointListPacket.
 */
package com.garnovex.online;

public class PacketFactory {

    public static Packet parse(byte[] bytes) {
        // Negative values are parseType error codes, so an invalid frame gives null, as does an
        // unknown kind.
        int type = PacketFactory.parseType(bytes);
        if (type < 0) {
            return null;
        }

        switch (type) {
        	
            case 3:
                TextReply message = new TextReply();
                message.decode(bytes);
                return message;
             
            case 8:
                // The packet is returned whether or not decode succeeds. A PointListPacket decodes
                // only when its kind, set from extended at construction, matches the frame's kind.
                PointListPacket valid = new PointListPacket();
                valid.decode(bytes);
                return valid;
            case 5:
                PointListPacket untrusted = new PointListPacket();
                untrusted.decode(bytes);
                return untrusted;
        }
        return null;
    }

	public static int parseType(byte[] bytes) {
		if(bytes.length<5) {
			return -1;
		}
		
		if(!(bytes[0]=='$'&&bytes[1]=='$'&&bytes[2]=='$')){
			return -1;
		}
		
		if(bytes[3]!=0x00){
			return -2;
		}

        int sum = 0;
        for (byte datum : bytes) {
            sum ^= datum;
        }

        if ((byte) (sum ^ 0x24) != 0) {
            return -3;
        }

        return bytes[4];
	}

	
}
