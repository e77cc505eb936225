/*
 * Stores the exit dialog settings sent by the page in static fields, which last across calls, and
 * answers with an empty JSON object.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;

import org.json.JSONObject;

/**
 * 读取退出框配置
 *
 */
public class ExitConfigService extends HServiceImpl {
     //方法，返回值JSONObject
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
	@Override
	public JSONObject onHybridService(final Context context, final JSONObject param,
                                         final NativeService.ICallback callback) throws Throwable {
        //参数param解析
        if(param!=null) {
            // getString and getInt throw when their keys are missing, which ends the call after
            // any earlier field was already set. The click URL is optional and becomes an empty
            // string.
            EXIT_URL = param.getString("exit_dialog_url");
            CLICKABLE = (param.getInt("clickable_exit_dialog_url")==1);
            GO_URL = param.optString("exit_dialog_click_url");
        }
        return new JSONObject();
    }

    public static String EXIT_URL = "" ;
    public static boolean CLICKABLE  = false ;
    public static String  GO_URL = "";

}
