/*
 * Returns the IMEI that DeviceInfo reads with the context, as {"imei": value}, and ignores the
 * parameters. The class name is the service name a page requests.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;

import com.zenteno.taldedor.util.DeviceInfo;

import org.json.JSONObject;

final class PhoneIMEIService extends HServiceImpl {

    /**
     * The Constant JSON_FIELD_IMEI.
     */
    private static final String JSON_FIELD_IMEI = "imei";

    @Override
    public JSONObject onHybridService(Context context,
                                      final JSONObject param,
                                      NativeService.ICallback callback) throws Throwable {
        return NativeService.getJson(JSON_FIELD_IMEI, DeviceInfo.getImei(context));
    }
}
