/*
 * Holds the single flag-only event type that MarkerPublisher posts.
 */
package com.garnovex.gnss.event;

public class MarkerEvents {
    public static class Marker {
        boolean enabled = false;

        public Marker(boolean enable) {
            enabled = enable;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
