package com.garnovex.gnss.network;

import android.util.Log;

/**
 * Keeps at most one client socket: every connection on "/id" overwrites the field, so sendMessage
 * and disconnect reach only the latest client.
 */
public class WebSocketHelper {
    public interface StateListener {
         void onStateChanged(ConnectState state);
    }
    public enum ConnectState {
        CONNECTED,
        CONNECTING,
        DISCONNECT
    }

    private String className;
    private StateListener listener;

    private boolean connecting;

    private com.koushikdutta.async.http.e socket;
    private com.koushikdutta.async.http.server.a server;

    public WebSocketHelper() {
        className = this.getClass().getName();
    }

    public void clearListener(){
        this.listener = null;
    }

    public void startServer(int port){
        if (null != server)
            server.a();

        server = new com.koushikdutta.async.http.server.a();
        com.koushikdutta.async.http.server.a.b wc = new com.koushikdutta.async.http.server.a.b() {
            @Override
            public void a(com.koushikdutta.async.http.e webSocket, com.koushikdutta.async.http.server.b request) {
                Log.d("LOG_TAG", "WebSocketConnect");
                // A second client replaces the first here; the first one's close callback still
                // reports DISCONNECT to the same listener.
                socket = webSocket;
                socket.a(new com.koushikdutta.async.a.a() {
                    @Override
                    public void a(Exception ex) {
                        if(listener!=null)
                            listener.onStateChanged(ConnectState.DISCONNECT);
                        Log.d("LOG_TAG", "WebSocketDisConnect");
                    }
                });
                if(listener!=null)
                    listener.onStateChanged(ConnectState.CONNECTED);
            }
        };
        server.a("/id", wc);
        server.a(port);
    }

    public void setListener(StateListener listener){
        this.listener = listener;
    }

    public void sendMessage(String msg){
        // Before any client has connected there is nothing to send to, and the message is dropped.
        if(null == socket)
            return;

        socket.a(msg);
    }

    public void disconnect(){
        if(null == this.socket)
            return;

        this.socket.d();
    }

    public void stopServer(){
        // Call only after startServer; server is null until then.
        server.a();
    }

    Runnable connectingNotifier = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onStateChanged(ConnectState.CONNECTING);
            connecting = true;
        }
    };
}
