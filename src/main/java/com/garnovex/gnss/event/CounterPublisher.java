/*
 * Wraps its arguments in CounterEvents objects and posts them on the default EventBus, one new
 * event per call. Each method maps to the event class of the same name, except publishText, which
 * posts Text2.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class CounterPublisher {

    public static void publishText(boolean enabled, String text) {
        EventBus.getDefault().post(new CounterEvents.Text2(enabled, text));
    }

    public static void publishCount(boolean enabled, int count) {
        EventBus.getDefault().post(new CounterEvents.Count(enabled, count));
    }

    public static void publishActivation(boolean enabled) {
        EventBus.getDefault().post(new CounterEvents.Activation(enabled));
    }

    public static void publishIndex(boolean enabled, int index) {
        EventBus.getDefault().post(new CounterEvents.Index(enabled, index));
    }

    public static void publishNamed(boolean enabled, String text) {
        EventBus.getDefault().post(new CounterEvents.Named(enabled, text));
    }

    public static void publishLabel(boolean enabled, String text) {
        EventBus.getDefault().post(new CounterEvents.Label(enabled, text));
    }

}
