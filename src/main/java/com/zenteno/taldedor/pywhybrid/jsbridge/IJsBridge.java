/*
 * Contract for the native side of the JavaScript bridge: requestService takes a page URL and
 * replies through Callback with a callback id, a status and a result string, and Builder hands out
 * the shared JsBridgeImpl.
 */
package com.zenteno.taldedor.pywhybrid.jsbridge;

import android.content.Context;

import com.zenteno.taldedor.pywhybrid.localsource.IResourceManager;

/**
 * JsBridge接口
 */

public interface IJsBridge {

    String TAG = "IJsBridge";

    void setResourceManager(IResourceManager resourceManager);

    interface Callback {
        void callback(String callbackId, String status, String result);
    }

    boolean requestService(String url, Callback callback) throws Throwable;

    class Builder {
        public static IJsBridge getJsBridge(Context context) {
            return JsBridgeImpl.getInstance(context);
        }
    }

}
