package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the ByteDance AppLog game event helper, which cannot be had here: it logs the
 * events to logcat instead of sending them.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.d(AppLog.TAG, "register method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.d(AppLog.TAG, "purchase " + id + " " + name + " x" + num + " " + amount + currency
                + " via " + channel + " success=" + isSuccess);
    }
}
