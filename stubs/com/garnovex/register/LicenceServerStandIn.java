/*
 * Stand-in for the vendor's licence and registration server (TCP "#sic,,online.regi" requests of
 * RegisterClient and RegisterClient2, which cannot be had). It listens on 127.0.0.1 (free port),
 * reads each request line, checks its "*XX" checksum, decodes the Base64 payload and keeps it
 * (received), and ALWAYS refuses: it answers
 * "@SIC,,ONLINE.REGI,AUTHORIZATION,<client>|0|0|Registration refused|\r\n" and closes. It never
 * hands out a registration code or a version record. It stops by itself after five minutes.
 */
package com.garnovex.register;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class LicenceServerStandIn implements Runnable {
    /** Decoded payloads ("clientId|type|lat|lon|..."), one per request with a valid checksum. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final ServerSocket serverSocket;
    private final long stopAt = System.currentTimeMillis() + 5 * 60 * 1000L;

    public LicenceServerStandIn() throws IOException {
        serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        serverSocket.setSoTimeout(1000);
        Thread thread = new Thread(this, "LicenceServerStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed() && System.currentTimeMillis() < stopAt) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(5000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String line = reader.readLine();
                String client = "";
                if (line != null && checksumOk(line) && line.toLowerCase().startsWith("#sic,,online.regi,")) {
                    String base64 = line.substring(18, line.lastIndexOf('*'));
                    String payload = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
                    received.add(payload);
                    client = payload.split("\\|", -1)[0];
                }
                OutputStream out = socket.getOutputStream();
                out.write(("@SIC,,ONLINE.REGI,AUTHORIZATION," + client + "|0|0|Registration refused|\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (java.net.SocketTimeoutException e) {
                // poll the stop time
            } catch (Exception e) {
                if (serverSocket.isClosed()) {
                    break;
                }
            }
        }
        close();
    }

    /** XOR of every character after the leading '#' up to '*', as two hex digits after '*'. */
    private static boolean checksumOk(String line) {
        int star = line.lastIndexOf('*');
        if (star < 2 || line.length() < star + 3) {
            return false;
        }
        byte check = (byte) line.charAt(1);
        for (int i = 2; i < star; i++) {
            check ^= (byte) line.charAt(i);
        }
        return String.format("%02X", check).equalsIgnoreCase(line.substring(star + 1, star + 3));
    }
}
