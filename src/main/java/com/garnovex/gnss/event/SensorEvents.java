/*
 * Event types that SensorPublisher posts, each an enabled flag plus a label, a count, a single
 * value or three values. Several share a shape and differ only in class, which is how subscribers
 * select them: Count and CountFlag, then Measure, Ratio and ValueFlag, then Enable and Reset.
 * Payloads without a getter, such as Triple's values, Ratio's ratio, Count's count and Named's
 * name, are readable only inside this package.
 */
package com.garnovex.gnss.event;

public class SensorEvents {
    public static class Label {
        /**
         * The constructor replaces this default, so a null label is posted as null.
         */
        String text = new String();
        boolean enabled = false;

        public Label(boolean enable, String value) {
            enabled = enable;
            text = value;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public String getText() {
            return text;
        }
    }

    public static class Count {
        boolean enabled = false;
        int count = 0;

        public Count(boolean enable, int number) {
            enabled = enable;
            count = number;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * Three independent doubles, with no units or ordering enforced here; only the flag has a
     * getter.
     */
    public static class Triple {
        boolean enabled = false;
        double first = 0.0;
        double second = 0.0;
        double third = 0.0;

        public Triple(boolean enable, double firstValue, double secondValue, double thirdValue) {
            enabled = enable;
            first = firstValue;
            second = secondValue;
            third = thirdValue;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class Measure {
        boolean enabled = false;
        double measure = 0.0;

        public Measure(boolean enable, double value) {
            enabled = enable;
            measure = value;
        }

        public boolean getEnabled() {
            return enabled;
        }

        /**
         * Returns the field named measure, so the getter's name differs from the field's.
         */
        public double getValue() {
            return measure;
        }
    }

    public static class Named {
        boolean enabled = false;
        String name = null;

        public Named(boolean enable, String value) {
            enabled = enable;
            name = value;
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

    public static class Reset {
        boolean enabled = false;

        public Reset(boolean enable) {
            enabled = enable;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class Ratio {
        boolean enabled = false;
        double ratio = 0.0;

        public Ratio(boolean enable, double rate) {
            enabled = enable;
            ratio = rate;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * Unlike Count, this class exposes its number through getCount.
     */
    public static class CountFlag {
        boolean enabled = false;
        int count = 0;

        public CountFlag(boolean enable, int number) {
            enabled = enable;
            count = number;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public int getCount() {
            return count;
        }
    }

    public static class ValueFlag {
        boolean enabled = false;
        double value = 0.0;

        public ValueFlag(boolean enable, double scaled) {
            enabled = enable;
            value = scaled;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public double getValue() {
            return value;
        }
    }
}
