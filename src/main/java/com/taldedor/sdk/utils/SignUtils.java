package com.taldedor.sdk.utils;

import java.util.UUID;

public class SignUtils {

	/** A new transaction id for one request: 32 hex digits. */
	public static String createTid() {
		// Dropping the four dashes of the UUID leaves its 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The sign source of a request: its tid followed by the app key. */
	public static String signWithKey(String tid, String key) {
		// Plain concatenation, no hashing; a null part becomes "null".
		return tid + key;
	}
}
