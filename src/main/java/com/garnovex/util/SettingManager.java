package com.garnovex.util;

import com.garnovex.basiccommon.AppPreferences;

/**
 * Read-only view of the display settings the coordinate code asks for. The coordinate display
 * type lives in AppPreferences ("Config_ShowCoordType": 1 plane, 0 geographic).
 */
public class SettingManager {
    private static SettingManager instance;
    private final Settings settings = new Settings();

    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        private final CoordinateSettings coordinateSettings = new CoordinateSettings();

        public CoordinateSettings getCoordinateSettings() {
            return coordinateSettings;
        }
    }

    public static class CoordinateSettings {
        public boolean isGeographic() {
            AppPreferences pref = AppPreferences.getInstance(null);
            return pref != null && pref.getCoordType() == 0;
        }
    }
}
