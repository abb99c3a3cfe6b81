/*
 * Opens a plain TCP connection and reports everything through one StreamListener. connect blocks
 * for up to 10 seconds, reports the result and, on success, starts a thread that reads 1024-byte
 * chunks until end of stream or an error. send writes on TaskExecutor and returns at once. A
 * failed send or read reports NULL rather than a disconnect state.
 */
package com.garnovex.gnss.network;

import android.util.Log;

import com.garnovex.util.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class RawSocketClient {
    private String host = "";
    private  int port = 0;
    private Socket socket = null;
    private InputStream input;
    private OutputStream output;
    NetworkState state = NetworkState.NETWORK_STATE_NULL;
    StreamListener listener = null;

    /**
     * Runs on the caller's thread. Besides unreachable or unresolvable hosts, an out-of-range port
     * such as 70000 makes InetSocketAddress throw IllegalArgumentException, which the last catch
     * turns into CONNECT_FAILLD.
     */
    public void connect(){
        state = NetworkState.NETWORK_STATE_CONNECT_ING;

        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 10000);
            input= socket.getInputStream();
            output = socket.getOutputStream();
            state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
        } catch (UnknownHostException e) {
            state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
            e.printStackTrace();
        }catch (IOException e) {
            state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
            e.printStackTrace();
        }catch (Exception e) {
            state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
            e.printStackTrace();
        }

        if(listener != null)
            listener.onStateChanged(state);

        // A failed connect leaves isConnected false, so no read thread starts.
        if(true == socket.isConnected()){
            new Thread(readLoop).start();
        }
    }

    public void setListener(StreamListener listener){
        this.listener = listener;
    }

    public void setAddress(String address, int port){
        this.host = address;
        this.port = port;
    }

    /**
     * Returns silently before the first connect; otherwise the write happens later on
     * TaskExecutor, so the caller learns the outcome only through TXD or NULL reports.
     */
    public void send(final String msg){
        if(socket == null)
            return;

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(socket.isClosed()){
                        state = NetworkState.NETWORK_STATE_NULL;
                        listener.onStateChanged(state);
                        return;
                    }
                    byte[]  buf = msg.getBytes();
                    output.write(buf);
                    output.flush();
                    state = NetworkState.NETWORK_STATE_TXD;
                    listener.onStateChanged(state);
                }  catch (Exception e) {
                    e.printStackTrace();
                    state = NetworkState.NETWORK_STATE_NULL;
                    listener.onStateChanged(state);
                    Log.i("test", e.toString());
                }
            }
        });
    }

    /**
     * Loops only through continue after data; any other outcome, end of stream or an error, leaves
     * through break after one pass.
     */
    Runnable readLoop = new Runnable() {
        @Override
        public void run() {
            while (true == socket.isConnected()){
                try {
                    int len = 0;
                    // A new array per read, so a listener may keep the buffer it was given.
                    byte[] buf = new byte[1024];
                    if(input != null)
                        len =  input.read(buf);
                    // read returns -1 at end of stream, and len stays 0 when input is null; both
                    // close the socket and report SERVER_DISCONNECT unless it is already closed.
                    if (len > 0){
                        // receive server data
                        state = NetworkState.NETWORK_STATE_RXD;
                        listener.onStateChanged(state);
                        listener.onData(len, buf);
                        continue;
                    }
                    else if(!socket.isClosed()) {
                        socket.close();

                        if(input != null) {
                            input.close();
                            input = null;
                        }
                        if(output != null) {
                            output.close();
                            output = null;
                        }

                        state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
                        listener.onStateChanged(state);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        socket.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    state = NetworkState.NETWORK_STATE_NULL;
                    listener.onStateChanged(state);
                    Log.i("test", e.toString());
                }

                break;
            }
        }
    };

    /**
     * Closing the socket first unblocks the read thread; the listener gets DISCONNECT_SUCCEED from
     * here.
     */
    public void disconnect(){
        if(socket == null || socket.isClosed())
            return;

        try {
            socket.close();

            if(input != null) {
                input.close();
                input = null;
            }
            if(output != null) {
                output.close();
                output = null;
            }

            state = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
            listener.onStateChanged(state);
            Thread.interrupted();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
