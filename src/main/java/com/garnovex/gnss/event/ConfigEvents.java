/*
 * Event types for configuration messages. Config copies nine constructor arguments into fields
 * whose names differ from the parameters: text goes to name, value to level, context to path, tag
 * to label, mask to mode, triggered to verbose and triggerable to debug. active, mode and debug,
 * and Code's code, have no getters, so they are readable only inside this package.
 */
package com.garnovex.gnss.event;

public class ConfigEvents {

    public static class Code {
        int code = 0;

        public Code(int value) {
            code = value;
        }
    }

    public static class Config {
        boolean enabled = false;
        boolean active = false;
        /**
         * These empty-string defaults are always overwritten by the constructor, so a null
         * argument reaches subscribers as null.
         */
        String name = new String();
        String label = new String();
        String path = new String();
        int level = 0;
        int mode = 0;
        boolean verbose = false;
        boolean debug = false;

        public Config(boolean enable, boolean flag, String text, int value, String context, String tag, int mask, boolean triggered, boolean triggerable) {
            enabled = enable;
            active = flag;
            name = text;
            level = value;
            path = context;
            label = tag;
            mode = mask;
            verbose = triggered;
            debug = triggerable;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public String getPath() {
            return path;
        }

        public String getLabel() {
            return label;
        }

        public boolean getVerbose() {
            return verbose;
        }
    }
}
