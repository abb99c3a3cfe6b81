/*
 * Posts ConfigEvents objects on the default EventBus, creating a new one for each call.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class ConfigPublisher {

    /**
     * Arguments pass through in order, so config becomes the event's path, dir its label, id its
     * mode and feature its debug flag.
     */
    public static void publishConfig(boolean enabled, boolean active, String name, int value, String config, String dir, int id, boolean verbosity, boolean feature) {
        EventBus.getDefault().post(new ConfigEvents.Config(enabled, active, name, value, config, dir, id, verbosity, feature));
    }

    public static void publishCode(int value) {
        EventBus.getDefault().post(new ConfigEvents.Code(value));
    }

}
