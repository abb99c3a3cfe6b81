/*
 * Keeps one RawSocketClient connected to the upload server: on connect it sends the static request
 * built by setCredentials, and once a reply contains "ICY 200 OK" it registers a sink that
 * forwards each device data chunk to the server as text. A read or write error reports NULL, which
 * reconnects straight away; disconnect clears the static client first so those reports find
 * nothing to reconnect.
 */
package com.garnovex.gnss.network;

import android.util.Base64;
import android.util.Log;

import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.topdevice.DataSink;
import com.garnovex.gnss.topdevice.TopDeviceManager;

// Connects to the upload server (a setting, 203.0.113.10:3000 unless set) and, once it answers
// "ICY 200 OK", relays device data to it
public class NtripManager {
    static NtripManager instance;
    static RawSocketClient client;
    private static String request = "";

    private volatile boolean connected = false;
    private boolean logEnabled = false;

    /**
     * Rebuilds both instance and client when either is null, so the first call after disconnect
     * returns a fresh manager with its own listener and connected flag.
     */
    public static NtripManager getInstance(){
        if(null == instance || null == client){
            instance = new NtripManager();
            client = new  RawSocketClient();
            instance.setupListeners();
        }
        return instance;
    }

    private void setupListeners(){
        logEnabled = ConnectionConfig.getInstance(null).getCloudSendDevice();

        if(null == client)
            return;
        client.setListener(new StreamListener() {
            @Override
            public void onData(int len, byte[] buf) {
                String reply = new String(buf, 0, len);
                if (logEnabled){
                    Log.i("Show", reply);
                    TopDeviceManager.getInstance(null).sendText(reply);
                }

                // Each chunk containing the reply registers the forwarding sink on the top device
                // again.
                if (reply.contains("ICY 200 OK")) {
                    TopDeviceManager.getInstance(null).setDataListener(new DataSink(){
                        @Override
                        public void onData(int len, byte[] buf) {
                            String deviceText = new String(buf, 0, len);
                            if(client != null)
                                client.send(deviceText);
                        }
                    });
                }
            }

            @Override
            public void onStateChanged(NetworkState state) {
                switch (state) {
                    // connect blocks here, on the thread that reported NULL: the read thread or
                    // the send task.
                    case NETWORK_STATE_NULL:
                        connected = false;
                        RawSocketClient current = client;
                        if(current != null)
                            current.connect();
                        break;

                    case NETWORK_STATE_CONNECT_FAILLD:
                    case NETWORK_STATE_DISCONNECT_SUCCEED:
                    case NETWORK_STATE_SERVER_DISCONNECT:
                        connected = false;
                        break;

                    // Falls through to the TXD and RXD cases, so a successful connect also sets
                    // connected.
                    case NETWORK_STATE_CONNECT_SUCCEED:
                        if (client != null)
                            client.send(request);
                        Log.i("Show", "Request sent");
                    case NETWORK_STATE_TXD:
                    case NETWORK_STATE_RXD:
                        connected = true;
                        break;
                }
            }
        });
    }

    Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (client != null)
                client.connect();
        }
    };

    public void setLogEnabled(Boolean enabled){
        logEnabled = enabled;
    }

    /**
     * Leaves the request unchanged when the device has no serial number; call it before connect,
     * since the request is sent as soon as the socket opens.
     */
    public void setCredentials(String id, String password){
        String serialString = DeviceConfigManager.getInstance().getSerialNumber();
        if(serialString.isEmpty())
            return;

        String auth = id + ":" + password;
        // NO_WRAP keeps the encoded value on one line, with no trailing line break.
        auth = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

        request = "GET / HTTP/1.1\r\n" +
                "Accept: */*\r\n" +
                "User-Agent: NTRIP " + serialString + "\r\n" +
                "Authorization: Basic " + auth + "\r\n\r\n";
    }

    /**
     * The address is read from ConnectionConfig on each call; the connect runs on a new thread
     * because it blocks for up to 10 seconds.
     */
    public void connect(){
        if(null != client)
            client.setAddress(ConnectionConfig.getInstance(null).getCloudUploadIp(), ConnectionConfig.getInstance(null).getCloudUploadPort());

        new Thread(reconnectTask).start();
    }

    public void disconnect(){
        Thread.interrupted();

        if(null == client)
            return;

        // Closing the socket makes the pending read fail and report NULL; the static client is
        // already null by then, so that report does not reconnect.
        RawSocketClient old = client;
        client = null;
        old.disconnect();
    }

    public boolean isConnected() { return connected; }
}
