/*
 * Runs one shared NTRIP session over a SocketClient, using one host and port for two kinds of
 * request. connectSource sends a root request, gathers the whole reply as text until the server
 * closes, then parses it into mount point names. connectMount requests one mount point, waits for
 * the caster's reply line and then passes the stream to the data sink; every chunk outside source
 * mode also goes to the top device's decoder. In connectMode 1 no request is sent and each chunk
 * goes to the sink at once.
 */
package com.garnovex.gnss.network;

import android.os.Handler;
import android.util.Base64;

import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.event.StatusPoster;
import com.garnovex.gnss.topdevice.DataLinker;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.register.RegisterClient2;

import java.util.ArrayList;
import java.util.Locale;

public class NtripClient {
    static NtripClient instance;
    SocketClient socketClient = null;
    MountPointList mountPointList = null;
    /**
     * True from connectSource until the next connectMount; it selects the root request, text
     * gathering and list events instead of streaming and active events.
     */
    private boolean sourceMode = false;
    /**
     * Set once the caster answers with success or 401; until then only connectMode 1 forwards data
     * to the sink.
     */
    private boolean responseReceived = false;
    private int connectMode  = 0; // 0: NTRIP caster, 1: raw stream without handshake
    private String pendingData = "";

    private String host = "";
    private int port = 0;
    private String username = "";
    private String password = "";
    private String mountPoint = "";
    private DataLinker dataSink = null;
    private String keepAliveMessage = "";
    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, and the
     * keep-alive task runs there.
     */
    Handler handler = new Handler();

    /**
     * Builds the instance once, wires the socket listener and loads host, port, credentials, mount
     * point and connect type from ConnectionConfig; later calls return the same object without
     * reloading settings.
     */
    public static NtripClient getInstance() {
        if (instance == null) {
            instance = new NtripClient();
            instance.socketClient = new SocketClient();
            instance.mountPointList = new MountPointList();
            instance.setupListener();
            instance.configure(ConnectionConfig.getInstance(null).getNtripIp(),
                    ConnectionConfig.getInstance(null).getNtripPort(),
                    ConnectionConfig.getInstance(null).getNtripUserName(),
                    ConnectionConfig.getInstance(null).getNtripPassword(),
                    ConnectionConfig.getInstance(null).getNtripMountPoint());
            instance.setConnectMode(ConnectionConfig.getInstance(null).getNetConnectType());
        }
        return instance;
    }

    private void setupListener() {
        if (socketClient == null) {
            return;
        }

        socketClient.setListener(new StreamListener() {
            @Override
            public void onData(int len, byte[] buf) {
                // Source replies are only gathered here; nothing reaches the sink or the decoder
                // until the connection closes and the text is parsed.
                if (sourceMode) {
                    pendingData += new String(buf, 0, len);
                }
                else {
                    // The flag is checked before this chunk is inspected, so the chunk carrying
                    // the caster's reply line is not written to the sink; only later chunks are.
                    if (dataSink != null && responseReceived ||
                            dataSink != null && connectMode == 1)
                        dataSink.write(len, buf);

                    // Matching looks at this chunk alone, at most 1024 bytes. Success posts the
                    // keep-alive task, which then repeats every 10 seconds; a 401 also ends the
                    // wait, but with a failed toggle and no keep-alive.
                    if (connectMode == 0 && !responseReceived) {
                        String s = new String(buf, 0, len);
                        if (s.indexOf("ICY 200 OK") >= 0) {
                            handler.post(keepAliveTask);
                            responseReceived = true;
                            StatusPoster.postToggle(true);
                        }
                        else if (s.indexOf("401 Unauthorized") >= 0) {
                            responseReceived = true;
                            StatusPoster.postToggle(false);
                        }
                    }
                    //just writte Ntrip Source RTCM data to topdevice
                    if (TopDeviceManager.getInstance(null) != null)
                        TopDeviceManager.getInstance(null).decodeData(buf,len);
                }
            }

            @Override
            public void onStateChanged(NetworkState state) {
                String res = "";
                switch (state) {
                    // A failed mode 0 source request posts only an empty-list event; a failed
                    // mount connection or a mode 1 failure posts an inactive event.
                    case NETWORK_STATE_CONNECT_FAILLD:
                        if (connectMode == 0) {
                            if (sourceMode){
                                StatusPoster.postList(false,true,null);
                                break;
                            }
                        }
                        else
                            res = "CONNECT_FAILD";
                        StatusPoster.postActive(false);
                        break;

                    case NETWORK_STATE_CONNECT_ING:
                        res = "CONNECTING";
                        break;

                    // In mode 0 the request is sent as soon as the socket opens; source
                    // connections skip the active event because their result comes later as a list
                    // event.
                    case NETWORK_STATE_CONNECT_SUCCEED:
                        if (connectMode == 0) {
                            socketClient.send(buildRequest());
                            if (!sourceMode){
                                StatusPoster.postActive(true);
                            }
                        }
                        else
                            StatusPoster.postActive(true);
                        res = "CONNECT_SUCCED";
                        break;

                    case NETWORK_STATE_DISCONNECT_SUCCEED:
                        if (connectMode == 0) {
                            handler.removeCallbacks(keepAliveTask);
                            if (!sourceMode){
                                StatusPoster.postMode(true);
                            }
                            res = "DISCONNECTION";
                        }
                        else
                            StatusPoster.postMode(true);
                        break;

                    // A server close ends a source request: gathered text is parsed and posted as
                    // a list, or an empty-list failure is posted if nothing came. A mount or mode
                    // 1 connection posts an inactive event instead.
                    case NETWORK_STATE_SERVER_DISCONNECT:
                        if (connectMode == 0) {
                            handler.removeCallbacks(keepAliveTask);
                            if (sourceMode && pendingData.length() != 0) {
                                mountPointList.parse(pendingData);
                                pendingData = "";
                                StatusPoster.postList(true,true,getMountPointNames());
                            }
                            else if (sourceMode){
                                StatusPoster.postList(false,true,null);
                            }
                            if (sourceMode) {
                                res = "DISCONNECTION";
                                break;
                            }
                        }
                        StatusPoster.postActive(false);
                        res = "DISCONNECTION";
                        break;
                }
                res.length();
            }
        });
    }

    /**
     * Reschedules itself every 10000 ms until a mode 0 disconnect state removes it; sending is
     * skipped in source mode or with an empty message, but the timer keeps running.
     */
    Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            if(!sourceMode && keepAliveMessage.length()>0)
                socketClient.send(keepAliveMessage);
            handler.postDelayed(this, 10000);
        }
    };

    public void setConnectMode(int mode){
        connectMode = mode;
    }

    public void setDataSink(DataLinker dataSink){
        this.dataSink = dataSink;
    }

    public void setKeepAliveMessage(String msg) {
        keepAliveMessage = msg;
    }

    public void configure(String host, int port, String username, String password, String mountPoint) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.mountPoint = mountPoint;
    }

    /**
     * Credentials go as Basic auth, Base64 of "user:password" without line breaks; user "u" and
     * password "p" give "dTpw". The Authorization line has no line break of its own, so the final
     * "\r\n\r\n" ends it and adds the blank line that closes the header block.
     */
    public String buildRequest() {
        String encodedString = username + ":" + password;
        String stringEncodedByte = Base64.encodeToString(encodedString.getBytes(), Base64.NO_WRAP);

        String request = "";
        if (sourceMode) {
            request += "GET / HTTP/1.1\r\n";
        }
        else {
            request += "GET /" + mountPoint + " HTTP/1.1\r\n";
        }
        String appName = "1_00_150805";
        request += String.format(Locale.ENGLISH, "User-Agent: NTRIP %s_%s_%s\r\n", appName, "android_gpsdevice", RegisterClient2.getInstance(null).getMachineId());
        request += "Accept: */*\r\n";
        request += "Connection: close\r\n";
        if (!sourceMode) {
            request += "Authorization: Basic " + stringEncodedByte;
        }
        else {
            if (stringEncodedByte.isEmpty()) {
                // no encoded credentials; use the built-in ones
                request += "Authorization: Basic MDE5MzowNzEw";
            }
            else
                request += "Authorization: Basic " + stringEncodedByte;
        }
        request += "\r\n\r\n";
        return request;
    }

    public boolean isConnected() {
        if(socketClient == null)
            return false;

        return socketClient.isConnected();
    }

    public void disconnect() {
        if (socketClient == null)
            return;

        socketClient.disconnect();
    }

    /**
     * Any open connection is dropped before host and port are checked, so bad settings still leave
     * the client disconnected. connect runs on its own thread because it blocks for up to 10
     * seconds.
     */
    public void connectSource() {
        if (socketClient == null)
            return;

        if (socketClient.isConnected()) {
            socketClient.disconnect();
        }

        if (host.length() == 0 || port <= 0) {
            return;
        }

        // Source requests need the caster handshake, so mode 1 is overridden to 0, and it is not
        // restored afterwards.
        connectMode = 0;
        sourceMode = true;
        pendingData = "";
        socketClient.setAddress(host, port);
        new Thread(new Runnable() {
            @Override
            public void run() {
                socketClient.connect();
            }
        }).start();
    }

    public void connectMount() {
        if (socketClient == null)
            return;

        if (connectMode == 0 && mountPoint.length() == 0) {
            return;
        }

        if (socketClient.isConnected()) {
            socketClient.disconnect();
        }

        if (host.length() == 0 || port <= 0) {
            return;
        }

        sourceMode = false;
        socketClient.setAddress(host, port);
        // Reset so the new stream waits again for the caster's reply before data goes to the sink.
        responseReceived = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                socketClient.connect();
            }
        }).start();
    }

    public ArrayList<String> getMountPointNames(){
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < mountPointList.size(); i++) {
            result.add(mountPointList.getMountPoint(i).name);
        }
        return result;
    }
}
