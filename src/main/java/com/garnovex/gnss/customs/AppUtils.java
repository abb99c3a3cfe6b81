/*
 * Static helpers and constants shared across the app. They cover delay and status values,
 * preference keys for the chosen Bluetooth and Wi-Fi devices, dp-to-pixel conversion, SHA-1 hex
 * digests, a fixed list of server endpoints, and a confirmation dialog that resets the connected
 * device. The fields are public and non-final, so any class can read or change them.
 */
package com.garnovex.gnss.customs;

import android.content.Context;
import android.content.DialogInterface;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.customwidget.CustomWidgetHelper;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.southgnssserver.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class AppUtils {
    public static String gpsDeviceType = "android_gpsdevice";
    public static Boolean enabledFlag = true;
    public static Boolean visibleFlag = true;
    public static CustomWidgetHelper customWidgetHelper = new CustomWidgetHelper();
    public static int shortDelayMs = 3000;
    public static int longDelayMs = 62000;
    public static int mediumDelayMs = 18000;
    public static int noSelection = -1;
    public static int statusNormal = 0;
    public static int statusConnecting = 1;
    public static int statusError = 2;
    public static int pollIntervalMs = 300;
    public static String bluetoothSelectNameKey = "BlueEquiSelectItemName";
    public static String bluetoothSelectAddressKey = "BlueEquiSelectItemAddress";
    public static int scanDelayMs = 500;
    public static int retryDelayMs = 600;
    public static String wifiSelectItemKey = "WifiEquiSelectItem";
    public static String wifiSelectIndexKey = "WifiEquiSelectItemIndex";

    public static String languageChangedAction = "LanguageChanged";

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 11 dp at density 1.5 gives
     * 16.5 + 0.5 = 17.0, which becomes 17.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 对一个字符串进行SHA1加密
     *
     */
    public static String sha1(String sourceStr) {
        // Hashes the string's bytes in the platform default charset and hex-encodes the 20-byte
        // digest into 40 characters. If SHA-1 is unavailable, bytes stays null and toHexString
        // returns null.
        MessageDigest md = null;
        byte[] bytes = null;

        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(sourceStr.getBytes());
            bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return toHexString(bytes);
    }

    /**
     * 将字符数组转换成十六机制表示
     *
     */
    public static String toHexString(byte[] bytes) {
        // Each byte becomes two uppercase hex digits, so {0x0A, 0xFF} yields "0AFF". Null or empty
        // input returns null rather than an empty string.
        String hexString = "";

        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                hexString += String.format("%02X", bytes[i]);
            }
        } else {
            hexString = null;
        }

        return hexString;
    }

    public static ArrayList<String> getServerAddresses(){
        // A new list is built on every call, so a caller can change its copy without affecting
        // later calls. Entries are host:port strings in a fixed order.
        ArrayList<String> serverAddresses = new ArrayList<>();
        serverAddresses.add("203.0.113.10:2010");
        serverAddresses.add("203.0.113.11:2018");
        serverAddresses.add("203.0.113.12:2010");
        serverAddresses.add("relay.caster.example:2010");
        return serverAddresses;
    }

    public static void showResetDialog(Context context){
        // Only the positive button does anything: it resets the device through the device config
        // singleton. The negative button's empty handler just lets the dialog close.
        CustomAlertDialog.CustomAlertDialogBuilder customAlertDialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(context);
        customAlertDialogBuilder.setTitleText(context.getString(R.string.global_tip));
        customAlertDialogBuilder.setMessageText(context.getString(R.string.SureCloseDeviceReset));
        customAlertDialogBuilder.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DeviceConfigManager.getInstance().resetDevice();
            }
        });
        customAlertDialogBuilder.setNegativeButtonId(R.string.global_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        customAlertDialogBuilder.show();
    }
}
