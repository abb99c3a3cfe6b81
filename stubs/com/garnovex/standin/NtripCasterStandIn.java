// Stand-in for an NTRIP caster, for tests on loopback. "GET /" returns the source table (one
// "STR;" record per mount point); "GET /<mount>" with the right Basic credentials is answered
// "ICY 200 OK" and then gets the given correction bytes every interval, wrong credentials get
// "401 Unauthorized". Lines the client sends after the handshake (GGA keep-alives) are kept. It
// serves 127.0.0.1 only and stops by itself after its lifetime.
package com.garnovex.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class NtripCasterStandIn {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> clientLines = Collections.synchronizedList(new ArrayList<String>());
    private final String mountPoint, user, password;
    private final byte[] corrections;
    private final long intervalMs, deadline;
    private ServerSocket server;

    public NtripCasterStandIn(String mountPoint, String user, String password, byte[] corrections, long intervalMs, long lifetimeMs) {
        this.mountPoint = mountPoint;
        this.user = user;
        this.password = password;
        this.corrections = corrections;
        this.intervalMs = intervalMs;
        this.deadline = System.currentTimeMillis() + lifetimeMs;
    }

    public int start() throws IOException {
        server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(200);
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (System.currentTimeMillis() < deadline && !server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread c = new Thread(new Runnable() {
                            public void run() {
                                handle(s);
                            }
                        });
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        // accept timeout: check the lifetime again
                    }
                }
                stop();
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n')
            sb.append((char) b);
        return b < 0 && sb.length() == 0 ? null : sb.toString().trim();
    }

    private void handle(Socket s) {
        try {
            s.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            StringBuilder request = new StringBuilder();
            String line, auth = "";
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                request.append(line).append('\n');
                if (line.startsWith("Authorization: Basic "))
                    auth = new String(Base64.getDecoder().decode(line.substring(21).trim()), StandardCharsets.UTF_8);
            }
            requests.add(request.toString());
            String first = request.toString().split("\n")[0];
            // Only a request for exactly "/" gets the source table. An unknown mount point gets
            // 401 here, where an NTRIP 1.0 caster answers it with the source table.
            if (first.startsWith("GET / ")) {
                out.write(("SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\n\r\nSTR;" + mountPoint
                        + ";Stand-in;RTCM 3.2;;2;GPS+BDS;STANDIN;CHN;23.00;114.00;1;0;stand-in;none;B;N;9600;\r\nENDSOURCETABLE\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
            } else if (!first.startsWith("GET /" + mountPoint + " ") || !auth.equals(user + ":" + password)) {
                out.write("HTTP/1.1 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                // This always uses the NTRIP 1.0 "ICY 200 OK" reply, even to a client that asks
                // for Ntrip/2.0, which a version 2 caster answers with "HTTP/1.1 200 OK" and
                // chunked data.
                out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                stream(s, in, out);
            }
            out.flush();
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void stream(Socket s, final InputStream in, OutputStream out) throws IOException {
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    String line;
                    while ((line = readLine(in)) != null)
                        if (!line.isEmpty())
                            clientLines.add(line);
                } catch (IOException ignored) {
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (System.currentTimeMillis() < deadline && !s.isClosed()) {
            // The same fixed bytes are repeated on every interval whatever position the client
            // reports, instead of live corrections.
            out.write(corrections);
            out.flush();
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
