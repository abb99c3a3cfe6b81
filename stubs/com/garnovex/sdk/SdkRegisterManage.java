/*
 * Stand-in for the device vendor SDK that reads a handheld's built-in serial number and product
 * id. This host is no such handheld, so it reports no device (no serial, no product id) and
 * RegisterClient2 falls back to the phone's own identity (IMEI or Wi-Fi MAC), unless the host
 * says it is one: the system properties garnovex.sdk.sn and garnovex.sdk.pid then give its serial
 * and product id (a serial holding "NH" is the vendor's own handheld).
 */
package com.garnovex.sdk;

import android.content.Context;

public class SdkRegisterManage {
    public SdkRegisterManage(Context context) {
    }

    public String getSN() {
        return System.getProperty("garnovex.sdk.sn");
    }

    public String getPID() {
        return System.getProperty("garnovex.sdk.pid");
    }
}
