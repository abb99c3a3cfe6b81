/*
 * Gives NtripClient a TCP connection with the same connect, send and read-thread flow as
 * RawSocketClient, but failures end in a closed socket: a failed connect closes it, and a send or
 * read error goes through disconnect. Each result reaches the single StreamListener as a state
 * report.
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

public class SocketClient {
    private String host = "";
    private  int port = 0;
    private Socket socket = null;
    private InputStream input;
    private OutputStream output;
    NetworkState state = NetworkState.NETWORK_STATE_NULL;
    StreamListener listener = null;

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

        // Closing here is what makes isConnected report false after a failed attempt, since that
        // check looks only at isClosed.
        if(state == NetworkState.NETWORK_STATE_CONNECT_FAILLD && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(listener != null)
            listener.onStateChanged(state);

        if(true == socket.isConnected()){
           new Thread(readLoop).start();
        }
    }

    public void setListener(StreamListener listener){
        this.listener = listener;
    }

    /**
     * Converts the text to bytes with the platform default charset now, then writes on
     * TaskExecutor; returns silently before the first connect.
     */
    public void send(final String msg){
        if(socket == null)
            return;
        final byte[]  buf = msg.getBytes();
        TaskExecutor.getInstance().execute(new Runnable() {
           @Override
           public void run() {
               try {
                   // A closed socket reports NULL; a write exception goes through disconnect(),
                   // so the listener sees DISCONNECT_SUCCEED.
                   if(!socket.isClosed()){
                       output.write(buf);
                       output.flush();
                       state = NetworkState.NETWORK_STATE_TXD;
                       listener.onStateChanged(state);
                   }
                   else {
                       state = NetworkState.NETWORK_STATE_NULL;
                       listener.onStateChanged(state);
                   }
               } catch (final Exception e) {
                   Log.i("Show", e.toString());
                   e.printStackTrace();
                   disconnect();
               }
           }
       });

    }

    public void setAddress(String address, int port){
        this.host = address;
        this.port = port;
    }

    Runnable readLoop = new Runnable() {
        @Override
        public void run() {
          // Continues only after a chunk of data; end of stream or an error ends the thread after
          // one pass.
          while (true == socket.isConnected()){
            try {
                int len = 0;
                // A fresh 1024-byte array per read, so listeners may keep it.
                byte[] buf = new byte[1024];
                if(input != null)
                    len =  input.read(buf);
                // len below 1 means end of stream (-1) or no input stream; the socket is closed
                // and SERVER_DISCONNECT reported unless it is already closed.
                if (len > 0){
                    // server data to receive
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
                disconnect();
            }

            break;
          }
        }
    };

    /**
     * False before the first connect and after any close; true as soon as a socket object exists,
     * even while a connect is still pending.
     */
    public boolean isConnected(){
        return socket != null ? !socket.isClosed() : false;
    }

    /**
     * Returns early when already closed, which keeps repeated calls from the read loop and from
     * send errors from reporting twice.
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
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
