/*
 * Answers a page request with the network type from DeviceInfo under the key "networktype" and
 * ignores the request parameters.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;

import com.zenteno.taldedor.util.DeviceInfo;

import org.json.JSONObject;

public class GetNetTypeService extends HServiceImpl {

    @Override
    public JSONObject onHybridService(Context context, JSONObject param, NativeService.ICallback callback) throws Throwable {
        JSONObject json=new JSONObject();
        json.put("networktype", DeviceInfo.getNetworkType(context));
        return json;
    }

}
