/*
 * Returns the system version from DeviceInfo as {"phoneSystemVersion": value} and ignores the
 * parameters. A page requests it by this class name.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;

import com.zenteno.taldedor.util.DeviceInfo;

import org.json.JSONObject;

final class PhoneSystemVersionService extends HServiceImpl {
	/**
	 * The Constant JSON_FIELD_SYSTEM_VERSION.
	 */
	private static final String JSON_FIELD_SYSTEM_VERSION = "phoneSystemVersion";
	@Override
	public JSONObject onHybridService(Context context, final JSONObject param,
			NativeService.ICallback callback) throws Throwable {
		return NativeService.getJson(JSON_FIELD_SYSTEM_VERSION, DeviceInfo.getSystemVersion());
	}

}
