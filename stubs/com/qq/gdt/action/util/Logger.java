package com.qq.gdt.action.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the GDT action SDK's logger (ad-tracking SDK, not available): writes to android.util.Log.
 */
public class Logger {

    private static final String TAG = "GDTAction";

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void log(String msg, Object[] args) {
        Log.d(TAG, msg + " " + Arrays.toString(args));
    }
}
