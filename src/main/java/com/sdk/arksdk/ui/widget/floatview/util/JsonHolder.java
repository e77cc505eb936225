/*
 * Keeps one process-wide Gson instance, built lazily through a holder class, for turning objects
 * into JSON and back; HTML characters are written unescaped and non-static inner class instances
 * are left out of serialization.
 */
package com.sdk.arksdk.ui.widget.floatview.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 对象和Json之间转换
 *
 */

public class JsonHolder {

    private Gson gson = new GsonBuilder()
        .disableHtmlEscaping()
        .disableInnerClassSerialization()
        .create();

    /**
     * The holder class, and so the instance, is loaded only on the first getInstance call.
     */
    private static class SingletonHolder {
        private static JsonHolder instance = new JsonHolder();
    }

    private JsonHolder() {}

    public static JsonHolder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 返回Gson解析器
     */
    public Gson getJsonParser() {
        return gson;
    }

    /**
     * 对象转成json
     */
    public String toJson(Object target) {
        return gson.toJson(target);
    }

    /**
     * json转成类
     */
    public <T> T fromJson(String json, Class<T> target) {
        return gson.fromJson(json, target);
    }

}
