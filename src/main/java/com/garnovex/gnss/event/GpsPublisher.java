/*
 * Posts GpsEvents objects on the default EventBus, creating a new one for each call. Method names
 * do not match the classes they post. publishFlag sends ParamSetEvent, publishLevel
 * DeviceParamEvent, publishMessage LanguageSetEvent and publishNotice RegisterStatusEvent.
 * publishPair sends SoundStateEvent, publishAlert SelfCheckEvent, publishToggle DeviceStatusEvent
 * and publishTextFlag SnScanEvent. Subscribers therefore have to follow the class, not the method
 * name.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class GpsPublisher {

    public static void publishFlag(boolean enabled) {
        EventBus.getDefault().post(new GpsEvents.ParamSetEvent(enabled));
    }

    public static void publishLevel(boolean enabled) {
        EventBus.getDefault().post(new GpsEvents.DeviceParamEvent(enabled));
    }

    public static void publishMessage(boolean enabled, String text) {
        EventBus.getDefault().post(new GpsEvents.LanguageSetEvent(enabled, text));
    }

    public static void publishNotice(boolean enabled, String text) {
        EventBus.getDefault().post(new GpsEvents.RegisterStatusEvent(enabled, text));
    }

    public static void publishPair(boolean enabled, boolean active) {
        EventBus.getDefault().post(new GpsEvents.SoundStateEvent(enabled, active));
    }

    /**
     * Always marks the fix valid, and forwards the arguments in the latitude, satellites,
     * longitude, altitude order the constructor expects.
     */
    public static void publishFix(double latitude, int satellites, double longitude, double altitude) {
        EventBus.getDefault().post(new GpsEvents.MachineStatusEvent(true, latitude, satellites, longitude, altitude));
    }

    public static void publishAlert(boolean enabled, String text) {
        EventBus.getDefault().post(new GpsEvents.SelfCheckEvent(enabled, text));
    }

    public static void publishToggle(boolean enabled) {
        EventBus.getDefault().post(new GpsEvents.DeviceStatusEvent(enabled));
    }

    public static void publishTextFlag(boolean enabled, String text) {
        EventBus.getDefault().post(new GpsEvents.SnScanEvent(enabled, text));
    }

}
