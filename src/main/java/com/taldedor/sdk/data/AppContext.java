package com.taldedor.sdk.data;

/**
 * Values the SDK keeps for the running app.
 */
public class AppContext {

	/** TimeStore key of the last time Throttle let something through. */
	private static final String TIME_STORE_KEY = "throttle_last_time";

	/** Verification type of the last code sent, empty when none. */
	private static String verifyType = "";

	public static String getTimeStoreKey() {
		return TIME_STORE_KEY;
	}

	public static String getVerifyType() {
		return verifyType;
	}

	/**
	 * Static, so the value is shared by the whole process and lost when the process ends.
	 */
	public static void setVerifyType(String type) {
		verifyType = type;
	}
}
