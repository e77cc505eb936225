/*
 * Forwards debug messages unchanged to LogUtil.d.
 */
package com.taldedor.framework.util;

import com.zenteno.taldedor.pywhybrid.localsource.utils.LogUtil;

public class Logger {

	public static void debug(String tag, String msg) {
		LogUtil.d(tag, msg);
	}
}
