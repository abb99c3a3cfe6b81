/*
 * Starts the app's splash activity after the device finishes booting, but only when the auto-start
 * preference stored under the "AddToAuto" key is on.
 */
package com.garnovex.gnss.customs;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 开机时自动启动应用。
 */

public class AddToAutoBroadcastReceiver extends BroadcastReceiver {

    private SharedPreferences prefs = null;

    private String splashActivityName = "com.garnovex.mappingstar.EGStarSplash";

    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = context.getSharedPreferences("southgnssserver", Context.MODE_PRIVATE);

        // Only the boot-completed broadcast is acted on, and any other action is ignored. The
        // preference defaults to false, so auto-start stays off until something writes true.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            boolean powerShowCheckboxStr = prefs.getBoolean("AddToAuto", false);
            if (powerShowCheckboxStr) {
                Intent mainActivityIntent = Intent.makeMainActivity(new ComponentName(context.getPackageName(),
                        splashActivityName));
                // A receiver's context has no activity task of its own, so the new-task flag is
                // needed to launch an activity from it.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainActivityIntent);
            }
        }
    }
}
