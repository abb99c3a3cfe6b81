/*
 * Stand-in for the device vendor SDK that reads a handheld's built-in serial number and product
 * id. This host is not such a handheld, so it reports no device (no serial, no product id) and
 * RegisterClient2 falls back to the phone's own identity (IMEI or Wi-Fi MAC).
 */
package com.garnovex.sdk;

import android.content.Context;

public class SdkRegisterManage {
    public SdkRegisterManage(Context context) {
    }

    public String getSN() {
        return null;
    }

    public String getPID() {
        return null;
    }
}
