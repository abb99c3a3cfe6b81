/*
 * Event types for text messages and simple signals, posted by TextPublisher. Most pair an enabled
 * flag with a string. Name and Path2 carry only a string, Toggle only a flag, and Heartbeat
 * nothing. The only getters are for Message2's text, Name's name, and the flags of Result and
 * Toggle; everything else is package-private.
 */
package com.garnovex.gnss.event;

public class TextEvents {

    public static class Message2 {
        boolean enabled = false;
        /**
         * The constructor overwrites this empty-string default, so null text still arrives as
         * null.
         */
        String text = new String();

        public Message2(boolean enable, String value) {
            enabled = enable;
            text = value;
        }
        public String getText() {
            return text;
        }
    }

    public static class Info {
        boolean enabled = false;
        String text = new String();

        public Info(boolean enable, String value) {
            enabled = enable;
            text = value;
        }

    }

    public static class Warning {
        boolean enabled = false;
        String text = new String();

        public Warning(boolean enable, String value) {
            enabled = enable;
            text = value;
        }

    }

    public static class Name {
        String name = new String();

        public Name(String value) {
            name = value;
        }
        public String getName() {
            return name;
        }
    }

    /**
     * This nested class shadows java.lang.Error inside TextEvents, so code here that means the JDK
     * type must write java.lang.Error.
     */
    public static class Error {
        boolean enabled = false;
        String text = new String();

        public Error(boolean enable, String value) {
            enabled = enable;
            text = value;
        }

    }

    public static class Result {
        boolean enabled = false;
        String text = new String();

        public Result(boolean enable, String value) {
            enabled = enable;
            text = value;
        }
        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * BluetoothScanFragment posts this when it declines to start a scan because GPS is off;
     * subscribers react to its arrival alone.
     */
    public static class Heartbeat {
        public Heartbeat() {
        }


    }

    public static class Toggle {
        boolean enabled = false;

        public Toggle(boolean enable) {
            enabled = enable;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class Path2 {
        String path = new String();

        public Path2(String value) {
            path = value;
        }
    }
}
