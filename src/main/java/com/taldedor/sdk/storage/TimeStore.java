package com.taldedor.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * Times and choices the SDK keeps across starts, in SharedPreferences.
 */
public class TimeStore {

	/**
	 * One private preferences file holds every entry; renaming it loses what was stored.
	 */
	private static final String PREFS = "taldedor_time";

	private static final String AGREEMENT_CHECKED = "agreement_checked_";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static long getLastTime(String key) {
		// 0 when the key was never saved.
		return prefs(Utils.getApp()).getLong(key, 0);
	}

	public static void saveLastTime(String key, long time) {
		// apply writes to disk in the background; a read right after already sees the new value.
		prefs(Utils.getApp()).edit().putLong(key, time).apply();
	}

	/** Whether the agreement box is ticked, one entry per agreement mode. */
	public static void saveAgreementChecked(Context context, boolean checked, int mode) {
		// The key is the prefix plus the mode: mode 2 gives agreement_checked_2.
		prefs(context).edit().putBoolean(AGREEMENT_CHECKED + mode, checked).apply();
	}
}
