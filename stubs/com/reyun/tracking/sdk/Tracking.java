package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Reyun (TrackingIO) analytics SDK, which cannot be had here: it logs the events
 * it is given to logcat instead of sending them.
 */
public class Tracking {
    private static final String TAG = "TrackingStandIn";
    private static String appKey;

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
        Log.d(TAG, "init appKey=" + key + " channel=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        log("login " + accountId);
    }

    public static void setOrder(String orderId, String currency, float amount) {
        log("order " + orderId + " " + amount + " " + currency);
    }

    public static void setPayment(String orderId, String paymentType, String currency, float amount) {
        log("payment " + orderId + " " + amount + " " + currency + " via " + paymentType);
    }

    public static void exitSdk() {
        log("exit");
        appKey = null;
    }

    private static void log(String event) {
        if (appKey != null) {
            Log.d(TAG, event);
        }
    }
}
