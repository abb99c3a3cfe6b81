/*
 * Serializes a packet into one frame: a "$$$" marker, sequence and type bytes, a little-endian
 * length, a head with the length-prefixed name and data strings, the subclass body, and a trailing
 * XOR checksum. Subclasses supply the payload and encodeBody, and encode joins them. encode
 * returns null when the body is null or the charset is missing.
 */
package com.meldara.comm.protocol;

import com.meldara.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * UDP通信中的数据单位-数据包，该数据包以固定的数据格式来构造
 */
public abstract class Packet<Data extends Payload> {
    protected long timestamp = System.currentTimeMillis();
    private String data      = "";
    private int        type     = 1;
    private String name     = "";
    private Data payload;
    private boolean done = false;
    private int sequence = 0;

    public Packet(Data payload, int type) {
        this.payload = payload;
        this.type = type;
    }

    public Packet(Data payload, int type, String name, String data) {
        this.payload = payload;
        this.type = type;
        this.name = name;
        this.data = data;
    }

    /**
     * XOR of every byte; an empty array gives 0.
     */
    public static byte checksum(byte[] data) {
        byte chk = 0;
        for (byte b : data) {
            chk ^= b;
        }
        return chk;
    }

    public abstract byte[] encodeBody();

    public Data getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }

    //数据包编码：从packet到字节数组
    public byte[] encode() {
        try {
            // Uses the "GB2312" charset. If that charset is unsupported, encode returns null.
            byte[] nameBytes  = name.getBytes("GB2312");
            byte[] dataBytes  = data.getBytes("GB2312");
            byte[]         nameLength = ByteUtils.toBytes(nameBytes.length, false);
            byte[]         dataLength = ByteUtils.toBytes(dataBytes.length, false);
            // Head layout is a 4-byte name length, the name, a 4-byte data length, then the data.
            // With both strings empty it is 8 zero bytes.
            byte[]         head = new byte[nameBytes.length + dataBytes.length + 8];
            System.arraycopy(nameLength, 0, head, 0, 4);
            System.arraycopy(nameBytes, 0, head, 4, nameBytes.length);
            System.arraycopy(dataLength, 0, head, nameBytes.length + 4, 4);
            System.arraycopy(dataBytes, 0, head, nameBytes.length + 8, dataBytes.length);
            byte[] body = encodeBody();
            if (body != null) {
                // The 9 extra bytes are the 3-byte marker, the sequence byte, the type byte and
                // the 4-byte length, which counts head plus body only.
                byte[] packet = new byte[head.length + body.length + 9];
                System.arraycopy("$$$".getBytes(), 0, packet, 0, 3);
                // Only the low 8 bits of sequence and type are kept.
                packet[3] = (byte) this.sequence;
                packet[4] = (byte) getType();
                System.arraycopy(ByteUtils.toBytes(head.length + body.length, false), 0, packet, 5, 4);
                System.arraycopy(head, 0, packet, 9, head.length);
                System.arraycopy(body, 0, packet, head.length + 9, body.length);
                // The three '$' bytes XOR to 36, so XORing 36 again cancels them, and the checksum
                // covers bytes from index 3 on.
                byte chk    = (byte) (checksum(packet) ^ 36);
                byte[] data = new byte[packet.length + 1];
                System.arraycopy(packet, 0, data, 0, packet.length);
                data[data.length - 1] = chk;
                return data;
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isDone() {
        return done;
    }
}
