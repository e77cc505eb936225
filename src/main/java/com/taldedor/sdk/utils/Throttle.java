/*
 * Rate-limits an action by comparing the current time with a last time stored in TimeStore under
 * the app's key. saveCurrentTime records that time, and isAllowed is true once intervalMillis has
 * passed since it.
 */
package com.taldedor.sdk.utils;

import com.taldedor.sdk.data.AppContext;
import com.taldedor.sdk.storage.TimeStore;

public class Throttle {
	
	public static long intervalMillis;
	
	public static void setIntervalMinutes(String intervalMinutesStr) {
		if (intervalMinutesStr == null) {
			return;
		}
		try {
			long intervalMinutes = Long
					.parseLong(intervalMinutesStr);
			// For example, "5" gives 5 × 60 × 1000 = 300000 ms. Unparseable text leaves the
			// previous value in place.
			intervalMillis = intervalMinutes * 60L * 1000L;
			isIntervalElapsed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isAllowed() {
		return isIntervalElapsed();
	}
	
	private static boolean isIntervalElapsed() {
		try {
			long lastTime = TimeStore.getLastTime(AppContext.getTimeStoreKey());
			long now = System.currentTimeMillis();
			// A stored time of 0 is treated as never run, so the first call is allowed.
			if (lastTime == 0) {
				return true;
			}
			if (now - lastTime >= intervalMillis) {
				return true;
			}
		} catch (Exception e) {
			// Any failure while reading the store counts as not allowed.
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public static void saveCurrentTime() {
		TimeStore.saveLastTime(AppContext.getTimeStoreKey(), System.currentTimeMillis());
	}
}
