package com.garnovex.gnss.customwidget;

import com.garnovex.gnss.event.SignalEvents;
import com.garnovex.gnss.event.TextEvents;

import de.greenrobot.event.EventBus;

/**
 * Checks the GNSS device link each time a screen comes to the front (CustomActivity.onResume).
 * It follows the device manager's connect results and disconnects; when the device was lost since
 * the last check, the screens are told through a SignalEvents.Signal.
 */
public class CustomWidgetHelper {
    private boolean connected = false;
    private boolean lost = false;

    public CustomWidgetHelper() {
        EventBus.getDefault().register(this);
    }

    public void onEvent(TextEvents.Result result) {
        connected = result.getEnabled();
    }

    public void onEvent(TextEvents.Toggle toggle) {
        lost |= connected;
        connected = false;
    }

    public void checkDevice() {
        if (lost) {
            lost = false;
            EventBus.getDefault().post(new SignalEvents.Signal());
        }
    }
}
