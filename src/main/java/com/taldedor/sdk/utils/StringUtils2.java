package com.taldedor.sdk.utils;

public class StringUtils2 {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Null, empty or only whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
