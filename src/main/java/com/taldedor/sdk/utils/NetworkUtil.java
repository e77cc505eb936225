/*
 * Classifies the active connection as "unknown", "wifi", "2G" or "3G" using ConnectivityManager
 * and TelephonyManager. Any result other than "unknown" counts as available.
 */
package com.taldedor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return !"unknown".endsWith(NetworkUtil.getNetworkType(context));
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		try {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
		}
		// No active network, or an exception while asking for it, gives "unknown".
		if (networkInfo == null) {
			return "unknown";
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}

		// A connection that is not Wi-Fi is classified by the telephony network type. Every type
		// outside the listed 2G ones, newer ones included, falls into "3G".
		int subType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();

		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		default:
			return "3G";
		}
	}
}
