/*
 * Retained fragment that holds an alarm's PendingIntent and AlarmManager together with a scheduled
 * flag. Retaining the instance keeps these across configuration changes, and onDestroy cancels the
 * alarm through cancelAlarm, which acts only when the flag is set and both references are
 * non-null.
 */
package com.garnovex.tasks;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.os.Bundle;

public class AlarmRetainFragment extends Fragment {
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private boolean scheduled = false;

    public void cancelAlarm() {
        if (!scheduled || pendingIntent == null || alarmManager == null) {
            return;
        }
        alarmManager.cancel(pendingIntent);
        // Clearing the flag makes any later call, such as the one from onDestroy after an explicit
        // cancel, return early.
        scheduled = false;
    }

    public void handleAttach(Activity activity) {
        if (scheduled || activity == null)  {
            return;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        handleAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        cancelAlarm();
        super.onDestroy();
    }
}
