package com.garnovex.ftplib;

import android.content.Context;

/**
 * Holds the application context while the FTP screen is open, so the server can read the Wi-Fi
 * address it listens on.
 */
public class FtpContextHolder {
    private static Context context;

    public static void attach(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void detach() {
        context = null;
    }

    static Context getContext() {
        return context;
    }
}
