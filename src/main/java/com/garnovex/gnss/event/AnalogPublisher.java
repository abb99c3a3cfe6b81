/*
 * Static helpers that wrap their arguments in a new AnalogEvents object and post it to the
 * process-wide default EventBus. Every call creates a fresh event, so posts never share an
 * instance. Which handlers run, and on which thread, depends on the event classes and thread modes
 * the subscribers registered. Each method posts the event class its name refers to, with arguments
 * in the same order.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class AnalogPublisher {

    public static void publishDisable(boolean enabled) {
        EventBus.getDefault().post(new AnalogEvents.Disable(enabled));
    }

    public static void publishDual(boolean enabled, boolean active) {
        EventBus.getDefault().post(new AnalogEvents.DualFlag(enabled, active));
    }

    public static void publishName(boolean enabled, String text) {
        EventBus.getDefault().post(new AnalogEvents.NamedValue(enabled, text));
    }

    public static void publishEnable(boolean enabled) {
        EventBus.getDefault().post(new AnalogEvents.Enable(enabled));
    }

    public static void publishScaled(boolean enabled, double value) {
        EventBus.getDefault().post(new AnalogEvents.ScaledValue(enabled, value));
    }

    public static void publishRatio(boolean enabled, double value) {
        EventBus.getDefault().post(new AnalogEvents.RatioValue(enabled, value));
    }

    public static void publishCount(boolean enabled, int value) {
        EventBus.getDefault().post(new AnalogEvents.CountValue(enabled, value));
    }

    public static void publishDoubleValue(boolean enabled, double value) {
        EventBus.getDefault().post(new AnalogEvents.DoubleValue(enabled, value));
    }

    /**
     * An int posted here reaches only IntValue handlers, never CountValue handlers, even though
     * both classes hold a flag and an int.
     */
    public static void publishIntValue(boolean enabled, int value) {
        EventBus.getDefault().post(new AnalogEvents.IntValue(enabled, value));

    }
}
