// Stand-in for a GNSS survey receiver (a device), for tests and demos on loopback. It streams NMEA
// (GGA, GSA, GSV, RMC, GST, ZDA) and the receiver's $PSIC,BSI (base station) sentences for the
// position it is given, plus $PSIC,STA / $PSIC,DAL reports while GNSS.PSIC.SICSTA / SICDAL are set,
// and answers "#SIC,,SET,KEY,VALUE" by storing the value (a registration code, DEVICE.REGI,
// is always refused) and "#SIC,,GET,KEY" by returning it as
// "@SIC,,SET|GET,KEY,OK|FAIL[,VALUE]*hh". Every byte it receives is kept (commands, corrections).
// It serves TCP on 127.0.0.1 (serveTcp) or any pair of streams (serve), answers the Wi-Fi search
// broadcast on UDP 127.0.0.1:52157 (answerSearch), and stops by itself after its lifetime.
package com.garnovex.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GnssReceiverStandIn {
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile double lat, lon, height;
    private volatile int quality = 4;
    private volatile double baseLat, baseLon, baseHeight;
    private volatile int baseId = -1;
    private volatile String status = "35,80,8192,4096";
    private volatile String dataLinkStatus = "2,2,4";
    private final long intervalMs;
    private final long deadline;
    private volatile boolean running = true;
    private ServerSocket server;
    private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
    private final List<OutputStream> outputs = Collections.synchronizedList(new ArrayList<OutputStream>());

    public GnssReceiverStandIn(double lat, double lon, double height, long intervalMs, long lifetimeMs) {
        moveTo(lat, lon, height);
        this.intervalMs = intervalMs;
        this.deadline = System.currentTimeMillis() + lifetimeMs;
    }

    public void moveTo(double lat, double lon, double height) {
        this.lat = lat;
        this.lon = lon;
        this.height = height;
    }

    /** GGA quality: 0 none, 1 single, 2 DGPS, 4 RTK fixed, 5 float. */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setBase(int id, double lat, double lon, double height) {
        baseLat = lat;
        baseLon = lon;
        baseHeight = height;
        baseId = id;
    }

    /** "temperature,battery %,disk total MB,disk free MB" for $PSIC,STA. */
    public void setStatus(String status) {
        this.status = status;
    }

    /** Comma-separated codes for $PSIC,DAL. */
    public void setDataLinkStatus(String codes) {
        dataLinkStatus = codes;
    }

    public static String withChecksum(String body) {
        int sum = 0;
        for (int i = 1; i < body.length(); i++)
            sum ^= body.charAt(i);
        return body + String.format(Locale.ENGLISH, "*%02X\r\n", sum);
    }

    /** Listens on 127.0.0.1 and serves each connection; returns the port. */
    public int serveTcp() throws IOException {
        server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(200);
        thread(new Runnable() {
            public void run() {
                while (alive()) {
                    try {
                        Socket s = server.accept();
                        sockets.add(s);
                        serve(s.getInputStream(), s.getOutputStream());
                    } catch (IOException e) {
                        // accept timeout: check the lifetime again
                    }
                }
                stop();
            }
        });
        return server.getLocalPort();
    }

    /**
     * Answers the Wi-Fi search as a receiver on the network would: each "#SIC,,SET,NETWORK.BROADCAST"
     * datagram on UDP 127.0.0.1:52157 gets a reply on the asker's port 52158 naming the receiver
     * (field 2, its serial number) and its TCP address 127.0.0.1:tcpPort (field 17).
     */
    public void answerSearch(final int tcpPort) throws IOException {
        final DatagramSocket udp = new DatagramSocket(52157, InetAddress.getByName("127.0.0.1"));
        udp.setSoTimeout(200);
        thread(new Runnable() {
            public void run() {
                DatagramPacket asked = new DatagramPacket(new byte[512], 512);
                while (alive()) {
                    try {
                        udp.receive(asked);
                        String cmd = new String(asked.getData(), 0, asked.getLength(), "ISO-8859-1").trim();
                        if (!cmd.equalsIgnoreCase("#SIC,,SET,NETWORK.BROADCAST"))
                            continue;
                        commands.add(cmd);
                        byte[] reply = withChecksum("@SIC,," + settings.get("DEVICE.INFO.SN") + ",NETWORK.BROADCAST,OK"
                                + ",,,,,,,,,,,,,127.0.0.1:" + tcpPort).getBytes("ISO-8859-1");
                        udp.send(new DatagramPacket(reply, reply.length, asked.getAddress(), 52158));
                    } catch (IOException e) {
                        // receive timeout: check the lifetime again
                    }
                }
                udp.close();
            }
        });
    }

    /** Closes the connections and streams, as a receiver that is switched off. */
    public void dropConnections() {
        synchronized (sockets) {
            for (Socket s : sockets)
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            sockets.clear();
        }
        synchronized (outputs) {
            for (OutputStream out : outputs)
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            outputs.clear();
        }
    }

    public void stop() {
        running = false;
        dropConnections();
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
    }

    private boolean alive() {
        return running && System.currentTimeMillis() < deadline;
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "gnss-receiver-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** Sends raw text (e.g. a damaged sentence) to every client, between epochs. */
    public void inject(String text) throws IOException {
        synchronized (outputs) {
            for (OutputStream out : outputs)
                send(out, text);
        }
    }

    /**
     * Streams epochs to out and answers the commands read from in, until stopped or closed. One
     * thread reads and one writes, so reading never waits on a full output.
     */
    public void serve(final InputStream in, final OutputStream out) {
        outputs.add(out);
        final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        thread(new Runnable() {
            public void run() {
                try {
                    long next = 0;
                    while (alive()) {
                        String a = answers.poll(20, TimeUnit.MILLISECONDS);
                        if (a != null)
                            send(out, a);
                        if (System.currentTimeMillis() >= next) {
                            send(out, epoch());
                            next = System.currentTimeMillis() + intervalMs;
                        }
                    }
                } catch (IOException | InterruptedException ignored) {
                }
            }
        });
        thread(new Runnable() {
            public void run() {
                StringBuilder line = new StringBuilder();
                try {
                    while (alive()) {
                        if (in.available() <= 0) {
                            Thread.sleep(20);
                            continue;
                        }
                        int b = in.read();
                        if (b < 0)
                            break;
                        synchronized (received) {
                            received.write(b);
                        }
                        if (b == '\n') {
                            String cmd = line.toString().trim();
                            line.setLength(0);
                            if (cmd.toUpperCase(Locale.ENGLISH).startsWith("#SIC,"))
                                answers.add(answer(cmd));
                        } else if (line.length() < 4096) {
                            line.append((char) b);
                        }
                    }
                } catch (IOException | InterruptedException ignored) {
                }
            }
        });
    }

    private static void send(OutputStream out, String text) throws IOException {
        if (text.isEmpty())
            return;
        synchronized (out) {
            out.write(text.getBytes("ISO-8859-1"));
            out.flush();
        }
    }

    String answer(String cmd) {
        commands.add(cmd);
        String[] f = cmd.split(",", 5);
        if (f.length < 4)
            return "";
        String op = f[2].toUpperCase(Locale.ENGLISH);
        String key = f[3].toUpperCase(Locale.ENGLISH);
        if (op.equals("SET")) {
            String value = f.length > 4 ? f[4] : "";
            // it knows no registration code, so it never accepts one
            if (key.equals("DEVICE.REGI"))
                return withChecksum("@SIC,,SET,DEVICE.REGI,FAIL");
            settings.put(key, value);
            return withChecksum("@SIC,,SET," + key + ",OK," + value);
        }
        String value = settings.get(key);
        return withChecksum("@SIC,,GET," + key + (value == null ? ",FAIL" : ",OK," + value));
    }

    private static String dm(double deg, int width) {
        double a = Math.abs(deg);
        int d = (int) a;
        return String.format(Locale.ENGLISH, "%0" + width + "d%011.8f", d, (a - d) * 60);
    }

    String epoch() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        String time = String.format(Locale.ENGLISH, "%1$tH%1$tM%1$tS.00", c);
        String date = String.format(Locale.ENGLISH, "%1$td%1$tm%1$ty", c);
        String ns = lat >= 0 ? "N" : "S", ew = lon >= 0 ? "E" : "W";
        StringBuilder sb = new StringBuilder();
        sb.append(withChecksum(String.format(Locale.ENGLISH, "$GNGGA,%s,%s,%s,%s,%s,%d,12,0.60,%.4f,M,-5.000,M,%s,0001",
                time, dm(lat, 2), ns, dm(lon, 3), ew, quality, height + 5.0, quality >= 2 ? "1" : "")));
        sb.append(withChecksum("$GNGSA,A,3,02,05,06,09,12,17,19,,,,,,1.20,0.60,1.00,1"));
        sb.append(withChecksum("$GNGSA,A,3,01,03,08,,,,,,,,,,1.20,0.60,1.00,4"));
        sb.append(withChecksum("$GPGSV,2,1,08,02,38,312,47,05,35,228,48,06,47,014,50,09,28,075,43,1"));
        sb.append(withChecksum("$GPGSV,2,2,08,12,31,302,49,17,48,107,53,19,66,065,50,25,02,322,,1"));
        sb.append(withChecksum("$GBGSV,1,1,04,01,50,128,46,03,63,187,49,08,49,016,47,14,15,212,,1"));
        sb.append(withChecksum(String.format(Locale.ENGLISH, "$GNRMC,%s,A,%s,%s,%s,%s,0.000,0.0,%s,,,D,V", time, dm(lat, 2), ns, dm(lon, 3), ew, date)));
        sb.append(withChecksum(String.format(Locale.ENGLISH, "$GNGST,%s,1.0,0.01,0.01,0.0,0.0080,0.0060,0.0150", time)));
        sb.append(withChecksum(String.format(Locale.ENGLISH, "$GNZDA,%s,%2$td,%2$tm,%2$tY,00,00", time, c)));
        if (baseId >= 0)
            sb.append(withChecksum(String.format(Locale.ENGLISH, "$PSIC,BSI,%s,%s,%s,%s,%s,%.4f,4,0,%04d", time, dm(baseLat, 2),
                    baseLat >= 0 ? "N" : "S", dm(baseLon, 3), baseLon >= 0 ? "E" : "W", baseHeight, baseId)));
        if (settings.containsKey("GNSS.PSIC.SICSTA"))
            sb.append(withChecksum("$PSIC,STA," + status));
        if ("1".equals(settings.get("GNSS.PSIC.SICDAL")))
            sb.append(withChecksum("$PSIC,DAL," + dataLinkStatus));
        return sb.toString();
    }
}
