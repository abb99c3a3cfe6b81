/*
 * Answers queries about the device's active network through ConnectivityManager. Both public
 * methods go through activeNetwork, which turns a null context or a missing service into null.
 */
package com.garnovex.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), or -1 when
	 * there is none.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? -1 : info.getType();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// An active network may still be connecting, so only isConnected counts as available.
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null)
			return null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
