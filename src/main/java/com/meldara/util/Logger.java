/*
 * Sends info messages to logcat under the tag joined to the suffix, "ZHD-" by default, while
 * enabled is set.
 */
package com.meldara.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志一般的记录工具，用于控制日志的输出行为
 */
public final class Logger {
    public static String tag    = "ZHD";
    public static String suffix = "";

    static  boolean enabled = true;

    public static String getFullTag() {
        return tag + "-" + suffix;
    }

    public static void log(String msg) {
        // Null or empty text logs a placeholder message instead.
        if(TextUtils.isEmpty(msg)){

        	 log("MESSAGE IS EMPTY");
        }else{

        	if (enabled)  {
                Log.i(getFullTag(), msg);
            }
        }
    }
}
