package com.garnovex.gnss.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Uploads the receiver's data to the cloud caster through NtripManager while it runs; the
 * credentials are set on NtripManager before the service is started.
 */
public class SouthCloudManageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NtripManager.getInstance().connect();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        NtripManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
