/*
 * Wraps android.util.Log so that messages are written only while the shared static isDebug flag is
 * on, using the tag "Log" unless one is passed.
 */
package com.zenteno.taldedor.pywhybrid.localsource.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "Log";
	private static boolean isDebug = true;

	public static boolean isDebug() {
		return isDebug;
	}

	public static void setDebug(boolean isDebug) {
		LogUtil.isDebug = isDebug;
	}

	public static void d(String str) {
		if (isDebug)
			Log.d(TAG, str);
	}

	public static void d(String tag, String str) {
		if (isDebug)
			Log.d(tag, str);
	}

	public static void e(String str) {
		if (isDebug)
			Log.e(TAG, str);
	}

	public static void e(String tag, String str) {
		if (isDebug)
			Log.e(tag, str);
	}
}
