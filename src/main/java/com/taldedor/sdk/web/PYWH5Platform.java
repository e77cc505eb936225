/*
 * Bridges page calls to the channel plug-in for one activity. A page call is moved to the UI
 * thread, its JSON object turned into a flat map, handed to PYWPluginExecutor under the same
 * method name, and the outcome posted back to the attached web view under the page's callback id.
 * setDepartmentCode must come before reset, which sends it with the plug-in's init; attachWebview
 * must come before any answer, which is otherwise dropped. The host activity forwards its
 * lifecycle calls so the plug-in sees them.
 */
package com.taldedor.sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.zalnevex.plugin.PYWPluginExecutor;
import com.zenteno.taldedor.pywhybrid.jsweb.PYWWebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The platform between the game page and the channel plug-in. The page sees it as
 * window.AndroidTaldeDor: login, pay, getRoleMessage and logout take a callback id and their
 * parameters as JSON. Login and pay are answered through window.Callback(id, status, json); the
 * role report is not answered, and logout's result is the game's reload.
 */
public class PYWH5Platform {

    /**
     * Tied to one activity: getInstance replaces it for another activity and onDestroy clears it.
     */
    private static PYWH5Platform instance;
    private final Activity mActivity;
    private final PYWPluginExecutor mExecutor;
    private PYWWebView mWebview;
    private HybridCallback mHybridCallback;
    private String mDepartmentCode;
    private String mKey;
    /**
     * False from reset until init succeeds; a failed init leaves it false.
     */
    private boolean mInit;

    private PYWH5Platform(Activity activity) {
        mActivity = activity;
        // Building the executor creates the channel plug-in and runs its onCreate with this
        // activity.
        mExecutor = new PYWPluginExecutor(activity);
    }

    public static PYWH5Platform getInstance(Activity activity) {
        // A new activity gets a fresh platform and plug-in; the key, web view and callbacks of the
        // old one are not carried over.
        if (instance == null || instance.mActivity != activity) {
            instance = new PYWH5Platform(activity);
        }
        return instance;
    }

    public void setDepartmentCode(String departmentCode) {
        mDepartmentCode = departmentCode;
    }

    /**
     * Starts over: not ready until the plug-in's init succeeds; its logout or account switch
     * restarts the game through HybridCallback.onLogout.
     */
    public void reset() {
        mInit = false;
        // getKey returns null until setKey runs again.
        mKey = null;
        mExecutor.setCallback(new PYWPluginExecutor.Callback() {
            @Override
            public void onCallback(Object result) {
                if (mHybridCallback != null) {
                    mHybridCallback.onLogout();
                }
            }
        });
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Read now, so a department code set after reset is not sent.
        params.put("departmentCode", mDepartmentCode);
        mExecutor.execute("init", params, new PYWPluginExecutor.executeCallback() {
            @Override
            public void onExecutionSuccess(Object result) {
                mInit = true;
            }

            @Override
            public void onExecutionFailure(int code, String msg) {
            }
        });
    }

    public void attachWebview(PYWWebView webview) {
        mWebview = webview;
    }

    public void setHybridCall(HybridCallback hybridCallback) {
        mHybridCallback = hybridCallback;
    }

    /**
     * The game's key: the first parameter of the game address.
     */
    public void setKey(String key) {
        mKey = key;
    }

    @JavascriptInterface
    public String getKey() {
        return mKey;
    }

    public boolean isInit() {
        return mInit;
    }

    /**
     * Leaving the game once the platform is ready: the plug-in's own exit.
     */
    public void exitOnly() {
        // No callback is passed, so the executor reports no failure either.
        mExecutor.execute("gameExit", new HashMap<String, Object>(), null);
    }

    @JavascriptInterface
    public void login(String callbackId, String params) {
        call("login", callbackId, params);
    }

    @JavascriptInterface
    public void pay(String callbackId, String params) {
        call("pay", callbackId, params);
    }

    @JavascriptInterface
    public void getRoleMessage(String callbackId, String params) {
        call("getRoleMessage", callbackId, params);
    }

    @JavascriptInterface
    public void logout(String callbackId, String params) {
        call("logout", callbackId, params);
    }

    /**
     * Page calls arrive off the UI thread: the plug-in is called on it.
     */
    private void call(final String method, final String callbackId, final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                try {
                    // Keys are copied one level deep: '{"amount":6,"roleId":"r1"}' gives amount →
                    // 6 and roleId → "r1", and a nested object stays a JSONObject. Text that is
                    // not a JSON object is answered as fail with code -1 and the exception text,
                    // and the plug-in is not called.
                    JSONObject object = new JSONObject(json);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        params.put(key, object.get(key));
                    }
                } catch (Exception e) {
                    answer(callbackId, "fail", error(-1, String.valueOf(e)));
                    return;
                }
                mExecutor.execute(method, params, new PYWPluginExecutor.executeCallback() {
                    @Override
                    public void onExecutionSuccess(Object result) {
                        // A null result is answered as "{}"; any other result is turned into JSON
                        // by Gson from its fields.
                        answer(callbackId, "success", result == null ? "{}" : new Gson().toJson(result));
                    }

                    @Override
                    public void onExecutionFailure(int code, String msg) {
                        answer(callbackId, "fail", error(code, msg));
                    }
                });
            }
        });
    }

    /**
     * Posted to the UI thread because plug-in callbacks may come from any thread; runOnUiThread
     * runs at once when already on it.
     */
    private void answer(final String callbackId, final String status, final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebview != null) {
                    mWebview.callback(callbackId, status, json);
                }
            }
        });
    }

    private static String error(int code, String msg) {
        // Shape of every fail answer: error(-1, msg) gives {"code":-1,"errorInfo":msg}.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("errorInfo", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void onStart() {
        // These forwarders must be called from the matching Activity callbacks; they pass this
        // platform's activity, not a caller's.
        mExecutor.getPlugin().onStart(mActivity);
    }

    public void onRestart() {
        mExecutor.getPlugin().onRestart(mActivity);
    }

    public void onResume() {
        mExecutor.getPlugin().onResume(mActivity);
    }

    public void onPause() {
        mExecutor.getPlugin().onPause(mActivity);
    }

    public void onStop() {
        mExecutor.getPlugin().onStop(mActivity);
    }

    public void onDestroy() {
        mExecutor.getPlugin().onDestroy(mActivity);
        // Cleared only if still current, so an older activity's destroy does not drop a newer
        // activity's platform.
        if (instance == this) {
            instance = null;
        }
    }

    public void newIntent(Intent intent) {
        mExecutor.getPlugin().onNewIntent(intent);
    }

    public void configurationChanged(Configuration newConfig) {
        mExecutor.getPlugin().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mExecutor.getPlugin().onActivityResult(requestCode, resultCode, intent);
    }
}
