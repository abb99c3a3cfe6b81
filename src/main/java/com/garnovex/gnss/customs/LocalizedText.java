/*
 * Translates protocol keywords such as connection types, base station modes, work modes, data
 * links and status codes into the app's string resources, and also offers static helpers that
 * decode hex into text and build an NFC text record. One shared object holds the application
 * context and a reverse cache. localizeWorkMode records each string it returns together with its
 * keyword, so restoreOriginal can turn displayed text back into the keyword. The other two
 * localize methods do not fill the cache. When the context is null, every localize method returns
 * its input unchanged.
 */
package com.garnovex.gnss.customs;

import android.content.Context;
import android.nfc.NdefRecord;

import com.garnovex.southgnssserver.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedText {

    /**
     * Created lazily without locking, and the application context from the first call is kept for
     * the life of the process.
     */
    private static LocalizedText instance = null;
    /**
     * Maps a displayed string to the keyword it came from. Only localizeWorkMode adds entries, and
     * clearCache empties the map.
     */
    private Map<String, String> textCache = null;

    Context context = null;
    public static LocalizedText getInstance(Context context) {
        if (null == instance) {
            instance = new LocalizedText();
            instance.textCache = new HashMap<String, String>();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Matches ignoring case, so "wifi" and "WIFI" both resolve to the Wi-Fi resource. Unknown
     * input comes back unchanged, and "UNKNOWN" becomes the literal "None" rather than a resource
     * string.
     */
    public String localizeConnectionType(String connectionType) {
        if (context == null)
            return connectionType;
            
        int resId = 0;
        if (0 == connectionType.compareToIgnoreCase("WIFI"))
            resId = R.string.main_page_connection_type_wifi;
        else if (0 == connectionType.compareToIgnoreCase("BLUETOOTH"))
            resId = R.string.main_page_connection_type_blue;
        else if (0 == connectionType.compareToIgnoreCase("SERIALPORT"))
            resId = R.string.main_page_connection_type_serial;
        else if (0 == connectionType.compareToIgnoreCase("LOCAL"))
            resId = R.string.main_page_connection_type_local;
        else if (0 == connectionType.compareToIgnoreCase("CLOUD"))
            resId = R.string.network_service;
        else if (0 == connectionType.compareToIgnoreCase("DEMO"))
            resId = R.string.main_page_connection_type_demo;
        else if (0 == connectionType.compareToIgnoreCase("UNKNOWN"))
            connectionType = "None";

        return (0 != resId)?context.getString(resId):connectionType;
    }

    /**
     * Matches case-sensitively. Unlike localizeConnectionType, an unknown mode returns "" rather
     * than the input, and a null mode throws NullPointerException from the switch.
     */
    public String localizeBaseStationMode(String baseStationMode) {
        if (context == null)
            return baseStationMode;
        
        int resId = 0;
        switch (baseStationMode) {
            case "SINGLE":
                resId = R.string.setting_rtk_base_station_mode_single;
                break;
            case "REPEAT":
                resId = R.string.setting_rtk_base_station_mode_repeat;
                break;
            case "SMART":
                resId = R.string.setting_rtk_base_station_mode_smart;
                break;
            case "SLINK":
                resId = R.string.setting_rtk_base_station_mode_slink;
                break;
            case "MANUAL":
                resId = R.string.setting_rtk_base_station_mode_manual;
                break;
        }
        return (0 != resId)?context.getString(resId):"";
    }

    /**
     * Matches exact case only. An unknown keyword is returned as it is and cached as mapping to
     * itself, so restoreOriginal gives it back unchanged.
     */
    public String localizeWorkMode(String keyword) {
        if (context == null)
            return keyword;
        int resId = 0;
        switch (keyword) {
            case "STATIC":
                resId = R.string.work_mode_static;
                break;
            case "BASE":
                resId = R.string.work_mode_base;
                break;
            case "ROVER":
                resId = R.string.work_mode_rover;
                break;
            case "CELLULAR_NET":
                resId = R.string.data_link_cellularnet;
                break;
            case "UHF":
                resId = R.string.data_link_uhf;
                break;
            case "EXT":
                resId = R.string.data_link_ext;
                break;
            case "BLUETOOTH":
                resId = R.string.data_link_bluetooth;
                break;
            case "WIFI":
                resId = R.string.data_link_wifi;
                break;
            case "DUAL":
                resId = R.string.data_link_dual;
                break;
            case "NO_DATALINK":
                resId = R.string.data_link_null;
                break;
            case "BEACON":
                resId = R.string.BEACON;
                break;
            case "ST_INVALID_FIX":
                resId = R.string.ST_INVALID_FIX;
                break;
            case "ST_GPS_FIX":
                resId = R.string.ST_GPS_FIX;
                break;
            case "ST_DGPS_FIX":
                resId = R.string.ST_DGPS_FIX;
                break;
            case "ST_FRTK_FIX":
                resId = R.string.ST_FRTK_FIX;
                break;
            case "ST_RTK_FIX":
                resId = R.string.ST_RTK_FIX;
                break;
            case "ST_FIXEDPOS_FIX":
                resId = R.string.ST_FIXEDPOS_FIX;
                break;
            case "ST_RTX_FIX":
                resId = R.string.ST_RTX_FIX;
                break;
            case "DISCONNECTION":
                resId = R.string.DISCONNECTION;
                break;
            case "CONNECTING":
                resId = R.string.CONNECTING;
                break;
            case "CONNECT_SUCCED":
                resId = R.string.CONNECT_SUCCED;
                break;
            case "CONNECT_FAILD":
                resId = R.string.CONNECT_FAILD;
                break;
            case "LOGIN_SUCCED":
                resId = R.string.LOGIN_SUCCED;
                break;
            case "LOGIN_FAILD":
                resId = R.string.LOGIN_FAILD;
                break;
            case "VALIDATE_FAILD":
                resId = R.string.VALIDATE_FAILD;
                break;
            case "MOUNTPOINT_INEXISTENT":
                resId = R.string.MOUNTPOINT_INEXISTENT;
                break;
            case "MOUNTPOINT_EXIST":
                resId = R.string.MOUNTPOINT_EXIST;
                break;
            case "REGISTER_OVER_TIME":
                resId = R.string.RegisterDialogOverTime;
                break;
            case "SLINK":
                resId = R.string.SLINK;
                break;
            case "SERIALPORT":
                resId = R.string.main_page_connection_type_serial;
                break;
            case "LOCAL":
                resId = R.string.main_page_connection_type_local;
                break;
            case "CLOUD":
                resId = R.string.network_service;
                break;
            case "CHINESE":
                resId = R.string.language_chainses;
                break;
            case "OEM":
                resId = R.string.setting_rtk_data_oem;
                break;
        }

        String localizedText = (0 != resId)?context.getString(resId):keyword;
        // The first keyword stored for a given text wins. If two keywords resolve to the same
        // resource text, restoreOriginal keeps returning the one that was localized first.
        if (!textCache.containsKey(localizedText))
            textCache.put(localizedText, keyword);
        return localizedText;
    }

    /**
     * Text that localizeWorkMode never produced, or produced before clearCache ran, is returned as
     * passed.
     */
    public String restoreOriginal(String text) {
        if (context == null)
            return text;
            
        return textCache.containsKey(text)?textCache.get(text):text;
    }

    public void clearCache() {
        textCache.clear();
    }

    /**
     * Holds only uppercase digits, so each input character is uppercased before lookup and
     * lowercase hex works too.
     */
    private static String hexDigits = "0123456789ABCDEF";

    /**
     * Accepts exactly 30 hex characters, giving 15 bytes, and returns null for any other length.
     * The bytes are turned into a String with the platform default charset.
     */
    public static String hexToText(String hex) {
        if (hex.length() != 30)
            return null;

        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(hex.length() / 2);
        int byteValue = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            // The first character of each pair is the high nibble. For example, "1F" gives (1 <<
            // 4) | 15 = 31.
            byteValue = (hexDigits.indexOf(Character.toUpperCase(hex.charAt(i))) << 4) | hexDigits.indexOf(Character.toUpperCase(hex.charAt(i + 1)));
            byteOutput.write(byteValue);
        }

        return new String(byteOutput.toByteArray());
    }

    /**
     * Builds the NFC Forum Text record payload, which is one status byte, then the language code
     * in US-ASCII, then the text bytes.
     */
    public static NdefRecord createNdefTextRecord(String text, Locale locale, boolean encodeInUtf8) {
        byte[] langBytes = locale.getLanguage().getBytes(Charset.forName("US-ASCII"));
        Charset utfEncoding = encodeInUtf8 ? Charset.forName("UTF-8") : Charset.forName("UTF-16");
        byte[] textBytes = text.getBytes(utfEncoding);

        // Bit 7 of the status byte marks UTF-16; it stays clear for UTF-8.
        int utfMask = encodeInUtf8 ? 0 : (1 << 7);

        // The low bits hold the length of the language code. For "en" the status byte is 0x02 with
        // UTF-8 or 0x82 with UTF-16.
        char utfCodeMask = (char) (utfMask + langBytes.length);

        // For example, language "en" with a 3-byte UTF-8 text gives 1 + 2 + 3 = 6 bytes.
        byte[] payload = new byte[1+langBytes.length + textBytes.length];

        payload[0] = (byte) utfCodeMask;
        System.arraycopy(langBytes, 0, payload, 1, langBytes.length);
        System.arraycopy(textBytes, 0, payload, 1 + langBytes.length, textBytes.length);

        // A well-known record of type Text, with an empty id.
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_TEXT,
                new byte[0],
                payload);
    }
}
