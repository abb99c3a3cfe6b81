/*
 * Posts a new MarkerEvents.Marker with the given flag on the default EventBus.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class MarkerPublisher {

    public static void publishMarker(boolean enabled) {
        EventBus.getDefault().post(new MarkerEvents.Marker(enabled));
    }
}
