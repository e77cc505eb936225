/*
 * Static switch around android.util.Log, with several aliases that all route to i or e.
 */
package com.sdk.arksdk.utils;

import android.util.Log;

/**
 * SDK log, written only while enabled.
 */
public class ArkLog {
    /**
     * Off by default, so nothing is logged until setEnabled(true).
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * info and log are aliases of i, and error of e, so all of them obey the same switch.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
