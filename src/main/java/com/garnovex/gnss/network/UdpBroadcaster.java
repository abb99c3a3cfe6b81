/*
 * Sends single UDP datagrams to the configured broadcast address, and listens on a port, passing
 * each received datagram to the sink given at construction.
 */
package com.garnovex.gnss.network;

import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.topdevice.DataSink;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpBroadcaster {
    DataSink receiver = null;

    public UdpBroadcaster(DataSink sink){
        receiver = sink;
    }

    /**
     * Opens a fresh socket per call and closes it on each return path. Returns false only when the
     * socket cannot be opened or the address cannot be resolved; a failed send is printed but
     * still returns true.
     */
    public static boolean broadcast(int port, String message){
        DatagramSocket socket;
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }

        InetAddress host;
        try {
            // This is the limited broadcast address unless set otherwise, so the packet reaches only
            // the local network segment.
            host = InetAddress.getByName(ConnectionConfig.getInstance(null).getBroadcastAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
            socket.close();
            return false;
        }

        // The length is the byte count of the encoded message, so multi-byte characters are sent
        // whole.
        byte[] data = message.getBytes();
        DatagramPacket packet = new DatagramPacket(data, data.length, host, port);
        try {
            socket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            socket.close();
        }

        return true;
    }

    /**
     * Blocks the calling thread in a receive loop; returns false both when the port cannot be
     * bound and after a receive error ends the loop.
     */
    public boolean listen(int port){
        byte[] message = new byte[1024];

        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(port);
            socket.setBroadcast(true);

        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }

        // One packet and one 1024-byte buffer serve every receive, so the sink gets the same array
        // each time and must copy what it keeps; longer datagrams are cut to fit.
        DatagramPacket packet = new DatagramPacket(message, message.length);

        try {
            while (true){
                socket.receive(packet);
                receiver.onData(packet.getLength(), packet.getData());
            }
        } catch (IOException e) {
            e.printStackTrace();
            socket.close();
        }
        return false;
    }
}
