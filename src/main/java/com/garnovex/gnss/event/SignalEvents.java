/*
 * Defines an event with no data, whose class alone serves as the signal.
 */
package com.garnovex.gnss.event;

public class SignalEvents {
    public static class Signal {
        public Signal() {
        }
    }
}
