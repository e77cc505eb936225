package com.taldedor.sdk.utils;

import com.zenteno.taldedor.pywhybrid.localsource.utils.StringUtil;

/**
 * The same two checks as localsource's StringUtil, which holds them.
 */
public class StringUtils2 {

	public static boolean isEmpty(String str) {
		return StringUtil.isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return StringUtil.isBlank(str);
	}
}
