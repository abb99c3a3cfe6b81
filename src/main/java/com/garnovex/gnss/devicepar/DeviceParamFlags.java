package com.garnovex.gnss.devicepar;

/**
 * Which receiver pages the advanced settings offer, and whether the main screen reconnects a
 * dropped Bluetooth receiver.
 */
public class DeviceParamFlags {
    public static boolean showAboutMachine = true;
    public static boolean showSatelliteControl = true;
    public static boolean showSatelliteMonitor = true;
    public static boolean autoReconnect = false;
}
