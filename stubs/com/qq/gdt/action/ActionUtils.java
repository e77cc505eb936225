package com.qq.gdt.action;

import android.util.Log;

/**
 * Stand-in for Tencent's GDT user-action reporting helper, which cannot be had here: it logs the
 * actions to logcat (once GDTAction.init has run) instead of sending them.
 */
public class ActionUtils {

    public static void onAddPaymentChannel(String channel, boolean isSuccess) {
        log("add payment channel " + channel + " success=" + isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        log("login success=" + isSuccess);
    }

    public static void onRegister(String method, boolean isSuccess) {
        log("register success=" + isSuccess);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean isSuccess) {
        log("purchase " + id + " " + name + " x" + num + " " + value + currency + " via " + channel
                + " success=" + isSuccess);
    }

    private static void log(String action) {
        if (GDTAction.userActionSetId != null) {
            Log.d(GDTAction.TAG, action);
        }
    }
}
