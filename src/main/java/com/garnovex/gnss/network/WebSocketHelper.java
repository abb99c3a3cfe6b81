/*
 * Runs an AndroidAsync HTTP server that accepts WebSocket clients on the path "/id" and reports
 * their connect and close to one StateListener. Only the latest client is kept, so sendMessage and
 * disconnect act on it alone.
 */
package com.garnovex.gnss.network;

import android.util.Log;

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

    private com.koushikdutta.async.http.WebSocket socket;
    private com.koushikdutta.async.http.server.AsyncHttpServer server;

    public WebSocketHelper() {
        className = this.getClass().getName();
    }

    public void clearListener(){
        this.listener = null;
    }

    /**
     * Calling it again stops the running server first, so the port can change between calls.
     */
    public void startServer(int port){
        if (null != server)
            server.stop();

        server = new com.koushikdutta.async.http.server.AsyncHttpServer();
        com.koushikdutta.async.http.server.AsyncHttpServer.WebSocketRequestCallback wc = new com.koushikdutta.async.http.server.AsyncHttpServer.WebSocketRequestCallback() {
            @Override
            public void onConnected(com.koushikdutta.async.http.WebSocket webSocket, com.koushikdutta.async.http.server.AsyncHttpServerRequest request) {
                Log.d("LOG_TAG", "WebSocketConnect");
                // A second client replaces the first here; the first one's close callback then
                // no longer reports DISCONNECT to the listener.
                socket = webSocket;
                // Captured so the close callback can compare it with the field at close time.
                final com.koushikdutta.async.http.WebSocket current = webSocket;
                socket.setClosedCallback(new com.koushikdutta.async.callback.CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        if(listener!=null && socket == current)
                            listener.onStateChanged(ConnectState.DISCONNECT);
                        Log.d("LOG_TAG", "WebSocketDisConnect");
                    }
                });
                // Reported for every accepted client, including one that replaces an earlier
                // client.
                if(listener!=null)
                    listener.onStateChanged(ConnectState.CONNECTED);
            }
        };
        server.websocket("/id", wc);
        server.listen(port);
    }

    public void setListener(StateListener listener){
        this.listener = listener;
    }

    /**
     * Dropped silently until a client has connected; after that, the latest client gets it.
     */
    public void sendMessage(String msg){
        if(null == socket)
            return;

        socket.send(msg);
    }

    /**
     * Closing fires the socket's close callback, which reports DISCONNECT if it is still the
     * latest client.
     */
    public void disconnect(){
        if(null == this.socket)
            return;

        this.socket.close();
    }

    public void stopServer(){
        server.stop();
    }

    /**
     * Reports CONNECTING, then sets connecting; this task is the only place the flag is written.
     */
    Runnable connectingNotifier = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onStateChanged(ConnectState.CONNECTING);
            connecting = true;
        }
    };
}
