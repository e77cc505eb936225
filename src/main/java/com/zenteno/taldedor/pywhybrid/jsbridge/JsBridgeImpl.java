package com.zenteno.taldedor.pywhybrid.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenteno.taldedor.pywhybrid.localsource.IResourceManager;
import com.zenteno.taldedor.pywhybrid.service.NativeService;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js桥接接口的实现
 */
class JsBridgeImpl implements IJsBridge, IResourceManager {

    private IResourceManager resourceManager;
    private static JsBridgeImpl instance;
    private Context context;

    public JsBridgeImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call creates the instance; the context passed on later calls is ignored.
     */
    public static JsBridgeImpl getInstance(Context context) {
        if (instance == null) {
            instance = new JsBridgeImpl(context);
        }
        return instance;
    }

    @Override
    public void setResourceManager(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    @Override
    public boolean requestService(String url, Callback callback) {
        try {
            Uri uri = Uri.parse(url);
            if ("pywapp".equalsIgnoreCase(uri.getScheme())) {
                if ("nativeapi".equalsIgnoreCase(uri.getHost())) {
                    String serverName = uri.getQueryParameter("serverName");
                    String callbackId = uri.getQueryParameter("callbackId");
                    String data = uri.getQueryParameter("data");
                    return turnToService(serverName, callbackId, data, callback);
                }
            }
        } catch (Throwable t) {
            Log.e("JsBridgeImpl", "requestService: ", t);
        }
        return false;
    }

    private boolean turnToService(String serverName, String callbackId, String data, Callback callback) {
        try {
            // An empty or missing serverName returns false. A service that throws still counts as
            // handled: its stack trace goes to the page as a fail result in an errorInfo field,
            // and true is returned.
            if (!TextUtils.isEmpty(serverName)) {
                NativeService.requestService(context, serverName, data, new CallbackAdapter(callbackId, callback), this);
                return true;
            }
        } catch (Throwable t) {
            Log.e("JsBridgeImpl", "turnToService: ", t);
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            callback.callback(callbackId, "fail", toJson("errorInfo", stringWriter.toString()));
            return true;
        }
        return false;
    }

    private class CallbackAdapter implements NativeService.ICallback {
        private final String callbackId;
        private final Callback callback;

        public CallbackAdapter(String callbackId, Callback callback) {
            this.callbackId = callbackId;
            this.callback = callback;
        }

        @Override
        public void onProgress(float progress) {
            // Progress is sent as a JSON string field, so 0.5f becomes {"percent":"0.5"}, while
            // success results pass through unwrapped.
            callback.callback(callbackId, "progress", toJson("percent", String.valueOf(progress)));
        }

        @Override
        public void onSuccess(String result) {
            callback.callback(callbackId, "success", result);
        }

        @Override
        public void onError(String errInfo) {
            callback.callback(callbackId, "fail", toJson("errorInfo", errInfo));
        }
    }

    private static String toJson(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public Activity getRootActivity() {
        return resourceManager == null ? null : resourceManager.getRootActivity();
    }

    @Override
    public Object call(Object param) {
        if (resourceManager != null) {
            return resourceManager.call(param);
        }
        return null;
    }
}
