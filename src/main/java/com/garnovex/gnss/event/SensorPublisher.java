/*
 * Posts SensorEvents objects on the default EventBus, creating a new event on every call. Each
 * method posts the class it is named after, with arguments in the same order. Handlers for Count
 * never see publishCountFlag posts, and CountFlag handlers never see publishCount posts, even
 * though both classes carry an int. publishTriple keeps the first, second, third order it is
 * given.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class SensorPublisher {

    public static void publishLabel(boolean enabled, String text) {
        EventBus.getDefault().post(new SensorEvents.Label(enabled, text));
    }

    public static void publishCount(boolean enabled, int count) {
        EventBus.getDefault().post(new SensorEvents.Count(enabled, count));
    }

    public static void publishReset(boolean enabled) {
        EventBus.getDefault().post(new SensorEvents.Reset(enabled));
    }

    public static void publishTriple(boolean enabled, double first, double second, double third) {
        EventBus.getDefault().post(new SensorEvents.Triple(enabled, first, second, third));
    }

    public static void publishMeasure(boolean enabled, double value) {
        EventBus.getDefault().post(new SensorEvents.Measure(enabled, value));
    }

    public static void publishNamed(boolean enabled, String text) {
        EventBus.getDefault().post(new SensorEvents.Named(enabled, text));
    }

    public static void publishEnable(boolean enabled) {
        EventBus.getDefault().post(new SensorEvents.Enable(enabled));
    }

    public static void publishRatio(boolean enabled, double value) {
        EventBus.getDefault().post(new SensorEvents.Ratio(enabled, value));
    }

    public static void publishValueFlag(boolean enabled, double value) {
        EventBus.getDefault().post(new SensorEvents.ValueFlag(enabled, value));
    }

    public static void publishCountFlag(boolean enabled, int count) {
        EventBus.getDefault().post(new SensorEvents.CountFlag(enabled, count));
    }
}
