/*
 * Static helpers used by the packet and dispatch code for null and empty checks, and for writing a
 * long as plain decimal text.
 */
package com.garnovex.online;

import android.text.TextUtils;

import java.math.BigDecimal;

public class Checks {

	public static boolean isEmpty(CharSequence str) {
		return TextUtils.isEmpty(str);
	}
	
	
	public static boolean isNotNull(Object object) {
		return !isNull(object);
	}
	
	public static boolean isNull(Object object) {
		return object == null;
	}
	
	public static String formatLong(long time) {
		return new BigDecimal(Long.toString(time)).toPlainString();
	}
}
