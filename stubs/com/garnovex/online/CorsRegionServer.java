package com.garnovex.online;

import ZHD.Coordlib.struct.Coord;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDTempPar;

import com.meldara.holder.Holder;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CORS region coordinate server (not available): a UDP server on loopback that
 * answers the frames ConnectionManager sends, from the data it is given. Login (kind 1) is
 * checked against the given accounts; the parameter request (kind 2) gets the given coordinate
 * system table; each heartbeat (kind 254) of a logged-in client gets the given receiver position
 * solved into the given datum (ZHD engine) as an extended point list (kind 8); logout (kind 255)
 * ends the session. Frames are "$$$", flag 0, kind, little-endian body length, body, and the XOR
 * of all bytes with 0x24. The server stops by itself after the idle time passes without a frame.
 */
public class CorsRegionServer implements Runnable {
    private static final Charset GB = Charset.forName("GB2312");
    private final Map<String, String> accounts;
    private final LinkedHashMap<String, Integer> systems;
    private final double scale;
    private final ZHDDatumPar datum;
    private final ZHDTempPar ellipsoids;
    private final int idleMillis;
    private DatagramSocket socket;
    private volatile boolean running;
    private volatile double[] position;
    private String loggedIn;
    private int sequence;

    public CorsRegionServer(Map<String, String> accounts, LinkedHashMap<String, Integer> systems, double scale,
                            ZHDDatumPar datum, ZHDTempPar ellipsoids, int idleMillis) {
        this.accounts = accounts;
        this.systems = systems;
        this.scale = scale;
        this.datum = datum;
        this.ellipsoids = ellipsoids;
        this.idleMillis = idleMillis;
    }

    /** Binds a free port on 127.0.0.1, starts serving and returns the port. */
    public int start() throws Exception {
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(100);
        running = true;
        Thread t = new Thread(this, "CorsRegionServer");
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        socket.close();
    }

    /** Receiver position (latitude, longitude in radians, ellipsoidal height) to solve for clients. */
    public void setPosition(double lat, double lon, double height) {
        position = new double[]{lat, lon, height};
    }

    @Override
    public void run() {
        byte[] buf = new byte[4096];
        long last = System.currentTimeMillis();
        while (running && System.currentTimeMillis() - last < idleMillis) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (Exception e) {
                break;
            }
            last = System.currentTimeMillis();
            byte[] frame = new byte[in.getLength()];
            System.arraycopy(in.getData(), 0, frame, 0, frame.length);
            if (!valid(frame)) continue;
            try {
                answer(frame[4] & 0xff, frame, in.getSocketAddress());
            } catch (Exception e) {
                // a reply that cannot be sent is dropped, as UDP would
            }
        }
        running = false;
        socket.close();
    }

    /** Header "$$$" with flag 0 and a matching checksum (Packet.parseType reads kinds above 127 as errors). */
    private static boolean valid(byte[] f) {
        if (f.length < 10 || f[0] != '$' || f[1] != '$' || f[2] != '$' || f[3] != 0) return false;
        byte x = 0;
        for (byte b : f) x ^= b;
        return (byte) (x ^ 0x24) == 0;
    }

    private void answer(int kind, byte[] frame, SocketAddress to) throws Exception {
        int textLength = ByteUtil.readInt(frame, 9, false);
        String user = new String(frame, 13, textLength, GB);
        int noteLength = ByteUtil.readInt(frame, 13 + textLength, false);
        String password = new String(frame, 17 + textLength, noteLength, GB);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        switch (kind) {
            case 1: {
                boolean ok = password.equals(accounts.get(user));
                loggedIn = ok ? user : null;
                Calendar now = Calendar.getInstance();
                body.write(ok ? 1 : 2);
                body.write(0);
                body.write(ByteUtil.longToBytes(user.hashCode(), false));
                body.write(ByteUtil.longToBytes(System.nanoTime(), false));
                body.write(ByteUtil.intToBytes(now.get(Calendar.YEAR), false));
                body.write(now.get(Calendar.MONTH) + 1);
                body.write(now.get(Calendar.DAY_OF_MONTH));
                send(1, body.toByteArray(), to);
                break;
            }
            case 2:
                if (!user.equals(loggedIn)) return;
                body.write(ByteUtil.intToBytes(systems.size(), false));
                for (Map.Entry<String, Integer> e : systems.entrySet()) {
                    byte[] name = e.getKey().getBytes(GB);
                    body.write(ByteUtil.intToBytes(name.length, false));
                    body.write(name);
                    body.write(ByteUtil.intToBytes(e.getValue(), false));
                }
                body.write(ByteUtil.doubleToBytes(scale, false));
                send(2, body.toByteArray(), to);
                break;
            case 254: {
                double[] p = position;
                if (!user.equals(loggedIn) || p == null) return;
                Holder<Double> n = new Holder<>(0.0), e = new Holder<>(0.0), h = new Holder<>(0.0);
                Coord.convertDatum(datum, ellipsoids, p[0], p[1], p[2], n, e, h);
                byte[] label = Long.toString(System.currentTimeMillis()).getBytes();
                body.write(ByteUtil.intToBytes(label.length, false));
                body.write(label);
                body.write(ByteUtil.intToBytes(1, false));
                body.write(ByteUtil.intToBytes(1, false));
                body.write(0);
                body.write(ByteUtil.intToBytes(++sequence, false));
                body.write(ByteUtil.doubleToBytes(n.value, false));
                body.write(ByteUtil.doubleToBytes(e.value, false));
                body.write(ByteUtil.doubleToBytes(h.value, false));
                body.write(ByteUtil.doubleToBytes(0.0, false));
                send(8, body.toByteArray(), to);
                break;
            }
            case 255:
                loggedIn = null;
                break;
            default:
                break;
        }
    }

    private void send(int kind, byte[] body, SocketAddress to) throws Exception {
        byte[] f = new byte[10 + body.length];
        f[0] = f[1] = f[2] = '$';
        f[4] = (byte) kind;
        System.arraycopy(ByteUtil.intToBytes(body.length, false), 0, f, 5, 4);
        System.arraycopy(body, 0, f, 9, body.length);
        byte x = 0;
        for (int i = 0; i < f.length - 1; i++) x ^= f[i];
        f[f.length - 1] = (byte) (x ^ 0x24);
        socket.send(new DatagramPacket(f, f.length, to));
    }
}
