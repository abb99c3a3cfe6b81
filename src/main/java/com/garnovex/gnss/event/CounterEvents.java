/*
 * Event classes that CounterPublisher posts, each an enabled flag plus at most one text or int
 * payload set by the constructor. Text2, Named and Label hold the same two fields but are distinct
 * classes, so a handler for one never receives the others. Label exposes only its flag; its text
 * can be read only within this package.
 */
package com.garnovex.gnss.event;

public class CounterEvents {

    public static class Text2 {
        boolean enabled = false;
        String text = null;

        public Text2(boolean enable, String value) {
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

    public static class Named {
        boolean enabled = false;
        String text = null;

        public Named(boolean enable, String value) {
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

    public static class Activation {
        boolean enabled = false;

        public Activation(boolean enable) {
            enabled = enable;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class Label {
        boolean enabled = false;
        String text = null;

        public Label(boolean enable, String value) {
            enabled = enable;
            text = value;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * count, like Index's index, is a plain int that is not range-checked here, so negative values
     * pass through unchanged.
     */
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

        public int getCount() {
            return count;
        }
    }

    public static class Index {
        boolean enabled = false;
        int index = 0;

        public Index(boolean enable, int value) {
            enabled = enable;
            index = value;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public int getIndex() {
            return index;
        }
    }
}
