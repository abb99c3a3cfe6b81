/*
 * A process-wide singleton caches the IMEIs of SIM slots 0 and 1. The getters return empty strings
 * until refresh() has run, and each refresh reads both slots again.
 */
package com.garnovex.register;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * IMEIs of a dual-SIM phone, read per slot from TelephonyManager. refresh() reads them again.
 */
public class CTelephoneInfo {
    private static CTelephoneInfo instance;
    private final Context context;
    private String primaryImei = "";
    private String secondaryImei = "";

    private CTelephoneInfo(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CTelephoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new CTelephoneInfo(context);
        }
        return instance;
    }

    public void refresh() {
        primaryImei = readImei(0);
        secondaryImei = readImei(1);
    }

    private String readImei(int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei(slot);
            return imei == null ? "" : imei.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public String getPrimaryImei() {
        return primaryImei;
    }

    public String getSecondaryImei() {
        return secondaryImei;
    }
}
