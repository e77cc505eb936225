package com.sdk.arksdk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.sdk.arksdk.entity.ArkLoginUserInfo;
import com.sdk.arksdk.entity.ArkLoginUserInfoEntity;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the SDK's context and serializes request params (the text the request signature covers)
 * and cuts a login result down to what the game is given.
 */
public class ParamSerializer {
    private static Context context;

    public static void setContext(Context value) {
        context = value;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApp() {
        // setContext has to be called first.
        return context.getApplicationContext();
    }

    /**
     * Serialized JSON of the params, keys in sorted order; null values are left out, as Retrofit
     * leaves them out of the form.
     */
    public static String serialize(Map<String, String> params) {
        // TreeMap sorts the keys, so the same params give the same text and the same signature
        // whatever the map order. For example, {b=2, a=1} gives {"a":"1","b":"2"}.
        return new Gson().toJson(new TreeMap<>(params));
    }

    /**
     * The part of a login result the game is given: user id and token.
     */
    public static ArkLoginUserInfo toLoginUserInfo(ArkLoginUserInfoEntity entity) {
        // Only the user id and token are copied; the rest of the reply stays inside the SDK.
        ArkLoginUserInfo userInfo = new ArkLoginUserInfo();
        userInfo.setUser_id(entity.getUser_id());
        userInfo.setToken(entity.getToken());
        return userInfo;
    }
}
