/*
 * Stateless static helpers: digit extraction, date formatting and parsing, conversion of a ZXing
 * BitMatrix to an Android Bitmap, stream reading, hex dumps, a network check, string array
 * difference and a language mode lookup. Each date method builds its own SimpleDateFormat per
 * call, so no formatter is shared between threads, and every one of them uses the device's default
 * time zone.
 */
package com.garnovex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.zxing.common.BitMatrix;
import com.garnovex.basiccommon.AppPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Removes every non-digit character, so "ab12c3" gives 123 and "-5" gives 5. Text with no
     * digits gives 0, and more digits than an int holds make parseInt throw NumberFormatException.
     */
    public static int parseDigits(String str){
        String regEx="[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        str = m.replaceAll("").trim();
        if(str.isEmpty()||str=="")
        {
            str="0";
        }
        return Integer.parseInt(str);
    }

    /**
     * Returns Calendar.compareTo: negative when sourceTime is earlier, zero when equal, positive
     * when later. If a string fails to parse, its calendar keeps the current time from
     * getInstance.
     */
    public static  int compareDateTimes(String sourceTime,String targetTime){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = java.util.Calendar.getInstance();
        Calendar c2 = java.util.Calendar.getInstance();
        try {
            c1.setTime(df.parse(sourceTime));
            c2.setTime(df.parse(targetTime));
        } catch (ParseException e) {
            System.err.println("error");
        }
        int result = c1.compareTo(c2);

        if (result == 0)
            System.out.println("c1==c2");

        else if (result < 0)
            System.out.println("c1<c2");

        else

            System.out.println("c1>c2");

        return result;
    }

    /**
     * Set modules become opaque black and unset ones opaque white. The outer variable y walks
     * columns and the inner x walks rows, so each pixel lands at row*width+column, the layout
     * setPixels reads with stride width.
     */
    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < height; x++) {
                if (matrix.get(y, x)) {
                    pixels[x * width + y] = 0xff000000;
                } else {
                    pixels[x * width + y] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Zero and positive offsets get an explicit plus sign (8 gives "GMT+8", 0 gives "GMT+0");
     * negative offsets keep their own minus (-5 gives "GMT-5").
     */
    public static String formatGmtOffset(int offsetHours) {
        String strGmt = "GMT";
        if (offsetHours >= 0) {
            strGmt = strGmt + "+" + offsetHours;
        } else {
            strGmt = strGmt + offsetHours;
        }
        return strGmt;
    }

    public static String formatLastModified(File f) {
        Long lastModified = f.lastModified();
        Date d = new Date(lastModified);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(d);
    }

    /**
     * readLine strips line terminators, so lines are joined with no separator and "a\nb" returns
     * "ab". Bytes are decoded with the platform default charset. On IOException the text read so
     * far is returned.
     */
    public static String readStream(InputStream is) {
        String temp = "";
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            while ((temp = in.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static String formatTimestamp(Long lTimestamp) {
        Date d = new Date(lTimestamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(d);
    }

    /**
     * An empty pattern falls back to the 14-digit form; for example, timestamp 0 in a UTC+8 zone
     * gives 19700101080000.
     */
    public static String formatTimestampWithPattern(String strPattern, Long lTimestamp) {
        if (strPattern.isEmpty()) {
            strPattern = "yyyyMMddHHmmss";
        }
        Date d = new Date(lTimestamp);
        SimpleDateFormat format = new SimpleDateFormat(strPattern);
        return format.format(d);
    }

    /**
     * Each of the first length bytes becomes two uppercase hex digits plus a space, so {0x0A,
     * (byte)0xFF} gives "0A FF " with a trailing space; length must not exceed b.length.
     */
    public static String toHexString(byte[] b, int length) {
        String strResult = "";
        for (int i = 0; i < length; i++) {
            strResult += String.format("%02X ", b[i]);
        }
        return strResult;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the elements of b that are not in a. The result is as long as the longer array and
     * is filled from the front, so unused tail slots stay null: a = {"x","y"}, b = {"y","z"} gives
     * {"z", null}. When exactly one array is null, the other array itself is returned.
     */
    public static String[] difference(String[] a, String[] b) {
        if (a == null && b != null) {
            return b;
        }
        if (a != null && b == null) {
            return a;
        }

        String[] result = new String[(a.length >= b.length) ? a.length : b.length];
        int result_count = 0;

        for (int i = 0; i < b.length; i++) {
            boolean found = false;
            for (int j = 0; j < a.length; j++) {
                if (b[i].equals(a[j])) {
                    found = true;
                }
            }
            if (!found) {
                result[result_count] = b[i];
                ++result_count;
            }
        }
        return result;
    }

    public static String currentTimeFormatted(String pattern)
    {
        if (pattern.isEmpty()) {
            pattern = "yyyyMMddHHmmss";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date d = new Date(System.currentTimeMillis());
        return format.format(d);
    }

    /**
     * The stored language mode decides the result. Mode 0 follows the system locale, where a
     * language code ending in "zh" means Chinese; mode 1 forces Chinese; any other value means not
     * Chinese. In mode 0, a null context gives false.
     */
    public static boolean isChineseMode(Context context) {
        int nMode = AppPreferences.getInstance(null).getLanguageMode();
        boolean bEnChineseMode = false;
        if(context != null) {
            bEnChineseMode = context.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
        }

        switch (nMode) {
            case 0:
                return bEnChineseMode;
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * 把字符串前14位(yyyyMMddHHmmss)转化为时间戳，解析失败返回0
     */
    public static long parseDateTimeMillis(String str) {
        long mills = 0;
        String pattern = "yyyyMMddHHmmss";
        // Strings shorter than 14 characters throw StringIndexOutOfBoundsException here, before
        // any parsing; characters after the 14th are ignored.
        String time = str.substring(0, pattern.length());
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            mills = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mills;
    }
}
