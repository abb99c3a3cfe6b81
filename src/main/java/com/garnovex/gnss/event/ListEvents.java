/*
 * Event types that ListPublisher posts: four flag-plus-text classes and one class that carries a
 * string array. Of the text classes, only Entry exposes its text; Warning, Notice and Info keep it
 * in a package-private field with no getter.
 */
package com.garnovex.gnss.event;

public class ListEvents {

    public static class Entry {
        boolean enabled = false;
        String text = null;

        public Entry(boolean enable, String value) {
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

    public static class Items {
        /**
         * Public, and it references the caller's array itself. Changes made to that array after
         * posting are seen by subscribers, and a subscriber that changes it affects what later
         * subscribers see.
         */
        public String[] items = null;

        public Items(String[] value) {
            items = value;
        }
    }

    public static class Warning {
        boolean enabled = false;
        String text = null;

        public Warning(boolean enable, String value) {
            enabled = enable;
            text = value;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class Notice {
        boolean enabled = false;
        String text = null;

        public Notice(boolean enable, String value) {
            enabled = enable;
            text = value;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
    public static class Info {
        boolean enabled = false;
        String text = null;

        public Info(boolean enable, String value) {
            enabled = enable;
            text = value;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
