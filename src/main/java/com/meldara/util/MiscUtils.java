/*
 * Small static helpers for timestamps, string joining, null and empty checks, and external storage
 * state.
 */
package com.meldara.util;

import android.os.Environment;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 程序中附加功能，日期、字符、字符串等各类格式化转换
 */
public class MiscUtils {
    public static String currentTimestamp() {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String formatLong(long value) {
        // Gives plain decimal digits with no exponent, e.g. 12345 gives "12345".
        return new BigDecimal(Long.toString(value)).toPlainString();
    }

    public static String concat(String... elements) {
        StringBuffer buf = new StringBuffer();
        for (String ele : elements) {
            // A null element is appended as the text "null".
            buf.append(ele);
        }
        return buf.toString();
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isSdCardMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }
}
