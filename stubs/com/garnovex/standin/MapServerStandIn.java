// Stand-in for the online map servers the app reaches (tile servers and a WMS server), for tests and
// demos on loopback. It answers plain HTTP on 127.0.0.1: a WMS GetCapabilities request with a
// capabilities document listing the layers it is given, and any other GET (a tile, in origin or
// proxy form) with a 256x256 PNG of one colour. It records the URLs asked for, serves one request
// per connection and stops by itself after its lifetime.
package com.garnovex.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class MapServerStandIn {
    /** WMS layers served: name to title. */
    public final Map<String, String> layers = new LinkedHashMap<String, String>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final int lifetimeMs;
    private ServerSocket server;

    public MapServerStandIn(int lifetimeMs) {
        this.lifetimeMs = lifetimeMs;
    }

    /** Starts serving; returns the port. */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final long end = System.currentTimeMillis() + lifetimeMs;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    server.setSoTimeout(200);
                    while (System.currentTimeMillis() < end && !server.isClosed()) {
                        try {
                            Socket socket = server.accept();
                            answer(socket);
                        } catch (java.net.SocketTimeoutException e) {
                            // check the lifetime again
                        }
                    }
                } catch (IOException e) {
                    // closed
                } finally {
                    stop();
                }
            }
        }, "MapServerStandIn");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private void answer(Socket socket) throws IOException {
        socket.setSoTimeout(2000);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String line = in.readLine();
        String header;
        do {
            header = in.readLine();
        } while (header != null && header.length() > 0);
        if (line == null) {
            socket.close();
            return;
        }
        String url = line.split(" ")[1];
        requests.add(url);
        byte[] body;
        String type;
        // Any URL containing request=getcapabilities, in any letter case, gets the capabilities
        // document. Every other request, a WMS GetMap included, gets the same 256x256 RGB tile
        // whatever WIDTH, HEIGHT, BBOX or FORMAT it names, where a real WMS renders the requested
        // size and format. No request is refused with an error status.
        if (url.toLowerCase().contains("request=getcapabilities")) {
            body = capabilities().getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.ogc.wms_xml";
        } else {
            body = tile();
            type = "image/png";
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
        socket.close();
    }

    /**
     * Each layer here has only a name and a title, without the SRS and bounding box that a WMS
     * 1.1.1 capabilities document gives its layers.
     */
    private String capabilities() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WMT_MS_Capabilities version=\"1.1.1\">\n"
                + "<Service><Name>OGC:WMS</Name><Title>Stand-in WMS</Title></Service>\n<Capability><Layer><Title>All layers</Title>\n");
        for (Map.Entry<String, String> layer : layers.entrySet()) {
            xml.append("<Layer queryable=\"1\"><Name>").append(layer.getKey()).append("</Name><Title>")
                    .append(layer.getValue()).append("</Title></Layer>\n");
        }
        return xml.append("</Layer></Capability>\n</WMT_MS_Capabilities>\n").toString();
    }

    /** A 256x256 RGB PNG of one colour. */
    static byte[] tile() throws IOException {
        int size = 256;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) 0xC8;
                raw[at + 1] = (byte) 0xDC;
                raw[at + 2] = (byte) 0xF0;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 1, 0, 0, 0, 1, 0, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
