/*
 * Event types carrying a position fix with satellite count, several status flags, and short texts;
 * GpsPublisher creates and posts them. Fields are set only through constructors and are
 * package-private, so any value without a getter stays readable only inside this package.
 */
package com.garnovex.gnss.event;

public class GpsEvents {
    /**
     * valid has no getter, so subscribers outside this package cannot read it;
     * GpsPublisher.publishFix always sets it to true.
     */
    public static class MachineStatusEvent {
        boolean valid = false;
        double latitude = 0.0;
        double longitude = 0.0;
        double altitude = 0.0;
        int satellites = 0;

        /**
         * Note the parameter order: satellites, an int, sits between latitude and longitude. No
         * units are enforced here.
         */
        public MachineStatusEvent(boolean valid, double latitude, int satellites, double longitude, double altitude) {
            this.valid = valid;
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.satellites = satellites;

        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getAltitude() {
            return altitude;
        }

        public int getSatellites() {
            return satellites;
        }
    }

    public static class DeviceParamEvent {
        boolean enabled = false;

        public DeviceParamEvent(boolean enable) {
            enabled = enable;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class LanguageSetEvent {
        boolean enabled = false;
        String text;

        public LanguageSetEvent(boolean enable, String messageValue) {
            enabled = enable;
            text = messageValue;
        }

        public String getText() {
            return text;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class SnScanEvent {
        boolean enabled = false;
        String text;

        public SnScanEvent(boolean enable, String message) {
            enabled = enable;
            text = message;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The message text has no getter, so only the flag is visible outside this package;
     * SelfCheckEvent is the same.
     */
    public static class RegisterStatusEvent {
        boolean enabled = false;
        String text;

        public RegisterStatusEvent(boolean enable, String message) {
            enabled = enable;
            text = message;

        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    /**
     * enabled and active are independent booleans, and both have getters.
     */
    public static class SoundStateEvent {
        boolean enabled = false;
        boolean active= false;

        public SoundStateEvent(boolean enable, boolean switchstate) {
            enabled = enable;
            active =switchstate;

        }

        public boolean getActive() {
            return active;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class SelfCheckEvent {
        boolean enabled = false;
        String text;

        public SelfCheckEvent(boolean enable, String message) {
            enabled = enable;
            text = message;

        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class ParamSetEvent {
        boolean enabled = false;

        public ParamSetEvent(boolean enable) {
            enabled = enable;

        }

        public boolean getEnabled() {
            return enabled;
        }
    }


    public static class DeviceStatusEvent {
        boolean enabled = false;

        public DeviceStatusEvent(boolean enable) {
            enabled = enable;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

}
