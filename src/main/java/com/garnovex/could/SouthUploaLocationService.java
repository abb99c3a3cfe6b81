package com.garnovex.could;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shares the phone's solved position with the cloud group while it runs: starting it starts
 * CloudAccountManager's 30 s upload loop, stopping it stops the loop.
 */
public class SouthUploaLocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!CloudAccountManager.getInstance(this).isPolling()) {
            CloudAccountManager.getInstance(this).startPolling();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CloudAccountManager.getInstance(this).stopPolling();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
