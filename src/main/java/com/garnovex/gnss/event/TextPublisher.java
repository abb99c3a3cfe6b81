/*
 * Posts TextEvents objects on the default EventBus, one new event per call. Two names cross over:
 * publishError posts Message2 while publishMessage posts Error, so subscribers have to follow the
 * class. BluetoothScanFragment calls publishHeartbeat when discovery cannot start without GPS.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class TextPublisher {

    public static void publishError(boolean enabled, String text) {
        // Message2 is the only text event here whose text has a public getter.
        final TextEvents.Message2 event = new TextEvents.Message2(enabled, text);
        EventBus.getDefault().post(event);
    }

    public static void publishName(String value) {
        final TextEvents.Name event = new TextEvents.Name(value);
        EventBus.getDefault().post(event);
    }

    public static void publishMessage(boolean enabled, String text) {
        final TextEvents.Error event = new TextEvents.Error(enabled, text);
        EventBus.getDefault().post(event);
    }

    public static void publishWarning(boolean enabled, String text) {
        final TextEvents.Warning event = new TextEvents.Warning(enabled, text);
        EventBus.getDefault().post(event);
    }

    public static void publishInfo(boolean enabled, String text) {
        final TextEvents.Info event = new TextEvents.Info(enabled, text);
        EventBus.getDefault().post(event);
    }

    public static void publishResult(boolean enabled, String text) {
        final TextEvents.Result event = new TextEvents.Result(enabled, text);
        EventBus.getDefault().post(event);
    }

    public static void publishToggle(boolean enabled) {
        final TextEvents.Toggle event = new TextEvents.Toggle(enabled);
        EventBus.getDefault().post(event);
    }

    public static void publishHeartbeat() {
        final TextEvents.Heartbeat event = new TextEvents.Heartbeat();
        EventBus.getDefault().post(event);
    }

    public static void publishPath(String text) {
        final TextEvents.Path2 event = new TextEvents.Path2(text);
        EventBus.getDefault().post(event);
    }
}
