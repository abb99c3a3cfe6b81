package com.garnovex.gnss.devicepar;

/**
 * Set when a receiver link has come up.
 */
public class DeviceState {
    public static boolean connected = false;
}
