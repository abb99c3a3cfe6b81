/*
 * Runs a UDP session with one server. connect opens a connected datagram socket and starts a
 * receive thread. login and requestParams each send a request and poll a shared reply object until
 * the receive thread marks it ready. After a successful login, a timer sends a keep-alive packet
 * every second. The receive thread finds frames that begin with three '$' bytes and routes them by
 * packet type into the shared replies or a broadcast, and it posts event codes to a main-looper
 * handler that calls the listener. Calls must go connect, then login, then requestParams.
 */
package com.garnovex.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 連接管理功能
 *
 */
public class ConnectionManager {
    private DatagramSocket socket;

    private ReceiveThread receiver;
    private Timer heartbeatTimer;
    /**
     * Volatile so that the receive thread sees the flag when stopReceiver clears it from another
     * thread.
     */
    private volatile boolean running = false;
    /**
     * Shared with the receive thread: login waits on its ready flag, and its state decides
     * isLoggedIn.
     */
    private LoginReply loginReply = new LoginReply(); 			// 登入回複消息
    private ParamTableReply paramTableReply = new ParamTableReply(); // 參數表消息
    private PointListPacket positionQuery = null;		// 坐标请求
    /**
     * Holds the text of the last type 3 packet; logout empties it.
     */
    private InfoText coordInfo = new InfoText();		// 坐标返回消息

    private List<PointListPacket> queries = new ArrayList<PointListPacket>();
    
    private long lastTime = 0;

    private int pendingCount = 0;

    private EventHandler eventHandler;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set when the network receiver is registered; reset to -1 when connectivity is lost.
     */
    private int networkType = -1;

    private String host, userName, password;
    private int port;
    
    private Context context;
    
    private ConnectionListener listener;

    /**
     * 连接状态监听
     */
    public interface ConnectionListener {
        void onLoginSuccess();

        void onNetworkChanged();

        void onServerClosed();

        void onError();

        void onDisconnected();

        void onSessionReset();
    }


    /**
     * Seconds between keep-alive packets; startHeartbeat multiplies it by 1000 for both the first
     * delay and the period.
     */
    private static int heartbeatInterval = 1;

    private static ConnectionManager instance;

    /**
     * Creates the shared instance on first use; later calls ignore the Context they pass.
     */
    public static ConnectionManager getInstance(Context context) {
        if(instance == null) {
            instance = new ConnectionManager(context);
        }
        return instance;
    }

    /**
     * Only reads the network type and builds the receiver and handler; nothing is registered or
     * opened until connect and login.
     */
    public ConnectionManager(Context ctx) {
        context = ctx;
        networkType = NetworkUtil.getNetworkType(context);
        networkReceiver = new NetworkChangeReceiver();
        createEventHandler();
    }

    private void registerNetworkReceiver() {
        try {
            networkType = NetworkUtil.getNetworkType(context);
            if (networkReceiver != null) {
                context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        } catch (Exception ex) {
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
            }
        } catch (Exception ex) {
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * States 1, 3 and 4 count as logged in. The receive thread sets the state from the first byte
     * of a login reply, and logout or a type -1 packet resets it to 0.
     */
    public boolean isLoggedIn() {
        int state = loginReply.getData().getState();
        return state == 1
                || state == 3
                || state == 4;
    }

    /**
     * Returns false for an empty host or any failure while resolving or opening the socket, and
     * leaves socket null in that case. Unless the state is 5, the current session is logged out
     * first, which stops the heartbeat and the receiver.
     */
    public boolean connect(String ip, int port) {
        if (Checks.isEmpty(ip))
            return false;
        if(loginReply.getData().getState() != 5)
            logout();
        this.host = ip;
        this.port = port;
        try {
            InetAddress ipAddress = InetAddress.getByName(ip);
            InetSocketAddress sockAdd = new InetSocketAddress(ipAddress, port);
            closeSocket();
            socket = new DatagramSocket();
            // The 100 ms timeout makes the blocking receive wake often, so the loop can notice
            // that running was cleared; the loop catches the timeout exception.
            socket.setSoTimeout(100);
            // Connecting the socket lets later sends use packets that carry no address.
            socket.connect(sockAdd);

            startReceiver();
            return true;
        } catch (Exception ex) {
            socket = null;
        }
        return false;
    }

    /**
     * The credentials are kept for the parameter, logout and heartbeat packets. If connect has not
     * succeeded, socket is null, the send throws, and the catch returns false.
     */
    public boolean login(String userName, String password) {
        if (Checks.isEmpty(userName) || Checks.isEmpty(password))
            return false;
        this.userName = userName;
        this.password = password;
        loginReply.setText(userName);
        loginReply.setNote(password);
        try {
            loginReply.setReady(false);
            // Clearing ready and state first means only a reply decoded after this point can end
            // the wait.
            loginReply.getData().setState(0);
            byte[] buf = loginReply.encode();
            DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);
            // Starting the counter at 3 means the loop runs once: one send, then a wait of up to
            // 10 seconds polled every 10 ms.
            int state = 3;
            while (!loginReply.isReady() && state <= 3) {
                state += 1;
                socket.send(packet);
                long now = System.currentTimeMillis();
                while (!loginReply.isReady() && System.currentTimeMillis() - now < 10000) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ex) {
                    }
                }
            }
            // Succeeds only if a reply arrived with state 1, 3 or 4; otherwise neither the network
            // receiver nor the heartbeat is started.
            if (!loginReply.isReady() || !isLoggedIn())
                return false;
            Log.i("yq", "发送心跳包1");
            registerNetworkReceiver();
            startHeartbeat();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    public void createEventHandler() {
        // Binding to the main looper makes every listener callback run on the UI thread.
        eventHandler = new EventHandler(context.getMainLooper());
    }


    public LoginReply getLoginData() {
        return loginReply;
    }

    /**
     * 參數表請求/回復
     *
     */
    public boolean requestParams() {
        try {
            paramTableReply = new ParamTableReply(userName, password);
            byte[] buf = paramTableReply.encode();
            DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);
            int state = 1;
            while (!paramTableReply.isReady() && state <= 3) {
                state += 1;
                socket.send(packet);
                long now = System.currentTimeMillis();
                while (!(paramTableReply.isReady()) && System.currentTimeMillis() - now < 10000) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ex) {
                    }
                }
            }
            return paramTableReply.isReady();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public ParamTable getParams() {
        return paramTableReply.getData();
    }


    public void logout() {
        // The heartbeat and receiver are stopped first, so no keep-alive goes out on the socket
        // that is about to close.
        stopHeartbeat();
        stopReceiver();
        if (socket != null) {
            byte[] buf = new LogoutRequest(userName, password).encode();
            DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);
            try {
                socket.send(packet);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            closeSocket();
        }
        coordInfo.reset();
        // State 0 makes isLoggedIn false until a new login reply arrives.
        loginReply.getData().setState(0);
    }

    public void disconnect() {
        // Also unregisters the network receiver, which logout alone leaves registered.
        logout();
        unregisterNetworkReceiver();
    }

    private void startReceiver() {
        // Does nothing while a receiver is still marked running or no socket exists.
        if (socket != null && !running) {
            running = true;
            receiver = new ReceiveThread();
            receiver.start();
        }
    }

    private void stopReceiver() {
        running = false;

        if (receiver != null) {
            try {
                // Waits up to 200 ms for the loop to end. Any exception from join or stop is
                // swallowed, and the reference is dropped either way.
                receiver.join(200);
                receiver.stop();
            } catch (Exception ex) {
            }
            receiver = null;
        }
    }

    private void closeSocket() {
        try {
            if (socket != null)
                socket.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        socket = null;
    }

    private void startHeartbeat() {
        // Cancelling any earlier timer first keeps a single timer sending keep-alives; each tick
        // encodes a fresh EmptyPacket with the stored credentials.
        stopHeartbeat();

        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] buf = new EmptyPacket(userName, password).encode();
                DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);
                try {
                    socket.send(packet);
                    Log.i("yq", "发送心跳包2");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, (heartbeatInterval * 1000), (heartbeatInterval * 1000));
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Reads a 4-byte body length at offset, using the false order, and adds 10 fixed bytes. A body
     * of 20 gives a frame of 30. Returns 0 unless at least five bytes remain from offset.
     */
    private static int frameLength(byte[] data, int offset) {
        if (data.length > offset + 4) {
            // 数据体长度
            int len = ByteUtil.readInt(data, offset, false);
            return len + 10;
        }
        return 0;
    }

    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            if (socket == null)
                return;
            // One 4096-byte buffer is reused, and getData returns that same array, so the header
            // scan covers the whole buffer, including old bytes beyond packet.getLength().
            byte[] frame = new byte[4096];
            receiving:
            while (running) {
                DatagramPacket packet = new DatagramPacket(frame, frame.length);
                try {
                    socket.receive(packet);
                    byte[] buf = packet.getData();
                    // 查找头（连续三个 '$'）
                    int i = 0, start = -1, count = 0;
                    while (true) {
                        if (i < buf.length) {
                            if (start == -1 && buf[i] == '$') {
                                start = i;
                                count = 1;
                                i++;
                                continue;
                            }
                            if (buf[i] != '$') {
                                start = -1;
                                count = 0;
                                i++;
                                continue;
                            }
                            if (++count != 3) {
                                i++;
                                continue;
                            }
                        }
                        // Reaching the end of the buffer with no '$' pending drops this datagram.
                        if (start == -1)
                            continue receiving;
                        // The length field begins 5 bytes after the first '$'.
                        int length = frameLength(buf, start + 5);
                        // Drops a frame that claims more bytes than the datagram holds after
                        // start. With start 0 and a 30-byte datagram, a length of 30 passes and 31
                        // is dropped.
                        if (length < 0 || length > packet.getLength() - start)
                            break;
                        byte[] data = new byte[length];
                        System.arraycopy(buf, start, data, 0, length);
                        switch (PacketFactory.parseType(data)) {
                            case 1:
                                // Decoding into the shared loginReply and setting ready ends
                                // login's wait loop.
                                loginReply.decode(data);
                                loginReply.setReady(true);
                                break;
                            case -1:
                                EGStarLoginData state = (loginReply.getData());
                                state.setState(0);
                                if (eventHandler != null) {
                                    // Code 16 reaches the listener as onDisconnected.
                                    eventHandler.obtainMessage(16).sendToTarget();
                                }
                                break;
                            case -3:
                                // disconnect stops this receiver and closes the socket, so the
                                // thread returns instead of looping; code 17 becomes
                                // onSessionReset.
                                disconnect();
                                if (eventHandler != null)
                                    eventHandler.obtainMessage(17).sendToTarget();
                                return;
                            case 2:
                                // Fills the shared paramTableReply, which ends requestParams's
                                // wait.
                                paramTableReply.decode(data);
                                paramTableReply.setReady(true);
                                break;
                            case 3:
                                TextReply reply = (TextReply) PacketFactory.parse(data);
                                coordInfo.setText(reply.getData().getText());
                                Intent intent = new Intent();
                                intent.setAction("action_coord_info");
                                intent.putExtra("info", reply.getData().toString());
                                // Broadcasts the decoded text under action "action_coord_info"
                                // with extra "info".
                                context.sendBroadcast(intent);
                                break;
                            case 5:
                            case 8:
                                // 获取返回坐标数
                                Log.i("yq", "获取返回的坐标数据1");
                                PointListPacket pointList = (PointListPacket) PacketFactory.parse(data);
                                // Marks only this freshly parsed object as ready.
                                pointList.setReady(true);
                                break;
                        }
                        // Only the first frame found in each datagram is handled.
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Translates posted codes into listener calls on the main looper; unknown codes are ignored,
     * and so is any code while no listener is set.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (listener != null)
                        listener.onLoginSuccess();
                    break;
                case 15:
                    if (listener != null)
                        listener.onNetworkChanged();
                    break;
                case 1:
                    if (listener != null)
                        listener.onServerClosed();
                    break;
                case 255:
                    if (listener != null)
                        listener.onError();
                    break;
                case 17:
                    if (listener != null)
                        listener.onSessionReset();
                    break;
                case 16:
                    if (listener != null)
                        listener.onDisconnected();
                    break;
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
                return;

            int type = NetworkUtil.getNetworkType(ConnectionManager.this.context);

            // The condition reduces to "no network is available", so a change of network type
            // while still connected does not log out. Code 1 becomes onServerClosed.
            if ((!NetworkUtil.isNetworkAvailable(ConnectionManager.this.context) || type != networkType)
                    && !NetworkUtil.isNetworkAvailable(ConnectionManager.this.context)) {
                networkType = -1;
                logout();
                if (eventHandler != null)
                    eventHandler.obtainMessage(1).sendToTarget();
            }
        }
    }

}
