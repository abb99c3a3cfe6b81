/*
 * Posts ListEvents objects on the default EventBus, one new event per call, each method posting
 * the class of the same name. publishItems passes its array through without copying it, and a null
 * array is delivered as null.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class ListPublisher {

    public static void publishEntry(boolean enabled, String text) {
        EventBus.getDefault().post(new ListEvents.Entry(enabled, text));
    }

    public static void publishWarning(boolean enabled, String text) {
        EventBus.getDefault().post(new ListEvents.Warning(enabled, text));
    }

    public static void publishInfo(boolean enabled, String text) {
        EventBus.getDefault().post(new ListEvents.Info(enabled, text));
    }

    public static void publishNotice(boolean enabled, String text) {
        EventBus.getDefault().post(new ListEvents.Notice(enabled, text));
    }

    public static void publishItems(String[] items) {
        EventBus.getDefault().post(new ListEvents.Items(items));
    }
}
