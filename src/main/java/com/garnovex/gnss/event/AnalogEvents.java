/*
 * Value types that AnalogPublisher posts on the EventBus, one class for each kind of message. Each
 * type pairs an enabled flag with up to two payload fields, which only the constructor sets.
 * Subscribers pick messages by the parameter class of their handler, so the class itself carries
 * the meaning. Fields are package-private, so payloads without a getter can be read only from code
 * in this package.
 */
package com.garnovex.gnss.event;

public class AnalogEvents {

    /**
     * The constructor takes the enabled flag first and the active flag second; both have getters.
     */
    public static class DualFlag {
        boolean active = false;
        boolean enabled = false;

        public DualFlag(boolean enable, boolean value) {
            enabled = enable;
            active = value;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public boolean getActive() {
            return active;
        }

    }

    public static class NamedValue {
        boolean enabled = false;
        String name = null;

        public NamedValue(boolean enable, String value) {
            enabled = enable;
            name = value;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * The scaled value has no getter, so outside this package only enabled can be read. IntValue,
     * RatioValue, CountValue and DoubleValue are the same in this respect.
     */
    public static class ScaledValue {
        boolean enabled = false;
        double value = 0.0;

        public ScaledValue(boolean enable, double scaled) {
            enabled = enable;
            value = scaled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * Disable and Enable have identical fields. Only their class tells a subscriber which one was
     * posted.
     */
    public static class Disable {
        boolean enabled = false;

        public Disable(boolean enable) {
            enabled = enable;
        }

        public boolean getEnabled() {
            return enabled;
        }

    }

    public static class IntValue {
        boolean enabled = false;
        int value = 0;

        public IntValue(boolean enable, int scaled) {
            enabled = enable;
            value = scaled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class Enable {
        boolean enabled = false;

        public Enable(boolean enable) {
            enabled = enable;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * Same shape as ScaledValue and DoubleValue; subscribers tell the three apart by class alone.
     */
    public static class RatioValue {
        boolean enabled = false;
        double ratio = 0.0;

        public RatioValue(boolean enable, double rate) {
            enabled = enable;
            ratio = rate;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class CountValue {
        boolean enabled = false;
        int count = 0;

        public CountValue(boolean enable, int number) {
            enabled = enable;
            count = number;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class DoubleValue {
        boolean enabled = false;
        double value = 0.0;

        public DoubleValue(boolean enable, double scaled) {
            enabled = enable;
            value = scaled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
