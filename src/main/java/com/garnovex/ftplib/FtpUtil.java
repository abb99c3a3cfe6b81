package com.garnovex.ftplib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.util.Locale;

/**
 * Settings of the phone's own FTP server: its port, the Wi-Fi address it listens on and the
 * folder it shares.
 */
public class FtpUtil {
    /** Above 1024, so an app without root may listen on it. */
    private static final int SERVER_PORT = 2121;

    /**
     * The port the server listens on (the FTP screen shows it as the port of the server address).
     */
    public static int getServerPort() {
        return SERVER_PORT;
    }

    /**
     * The phone's Wi-Fi IPv4 address, or null (every interface) when there is none.
     */
    static String getServerAddress() {
        Context context = FtpContextHolder.getContext();
        if (context == null)
            return null;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ip = (wm == null || wm.getConnectionInfo() == null) ? 0 : wm.getConnectionInfo().getIpAddress();
        if (ip == 0)
            return null;
        // The address is held little-endian: the first octet is the lowest byte.
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /** The shared folder: the phone's storage. */
    static String getRootDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
