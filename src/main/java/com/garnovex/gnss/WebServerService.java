/*
 * Background service that runs a WebSocketHelper server on port 9527 and reacts to its connection
 * state. When a client connects, it sends that client the current Bluetooth link address if the
 * commander status is SUCCESS, and an empty message otherwise. 500 ms later heartbeatTask
 * disconnects the client. onDestroy cancels the pending task and detaches the listener before
 * disconnecting and stopping the server.
 */
package com.garnovex.gnss;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.garnovex.gnss.network.WebSocketHelper;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;

public class WebServerService extends Service implements WebSocketHelper.StateListener {
    private WebSocketHelper socketHelper;
    private Handler handler;
    private int port = 9527;

    /**
     * Posted 500 ms after each connection, and ends the client session.
     */
    Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            socketHelper.disconnect();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        handler = new Handler();
        socketHelper = new WebSocketHelper();
        socketHelper.setListener(this);

        socketHelper.startServer(port);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removing the pending task first keeps a delayed disconnect from running after the helper
        // has been shut down.
        handler.removeCallbacks(heartbeatTask);

        socketHelper.clearListener();
        socketHelper.disconnect();
        socketHelper.stopServer();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public void onStateChanged(WebSocketHelper.ConnectState state) {
        if(state == WebSocketHelper.ConnectState.CONNECTED) {
            String message = "";
            if(TopDeviceManager.getInstance(this).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS && TopDeviceManager.getInstance(this).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
                message = TopDeviceManager.getInstance(this).getLinkerAddress();
            }

            // Example: "A|B" becomes "A", the text before the last "|"; text without any "|" is
            // sent whole.
            if(message.contains("|")) {
                message = message.substring(0, message.lastIndexOf("|"));
            }

            socketHelper.sendMessage(message);

            handler.postDelayed(heartbeatTask, 500);
        }
    }
}
