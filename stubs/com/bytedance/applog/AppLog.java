package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ByteDance AppLog (Ranger) analytics SDK, which cannot be had here: it logs the
 * session events it is given to logcat instead of sending them.
 */
public class AppLog {
    static final String TAG = "AppLogStandIn";
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.d(TAG, "init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void onResume(Activity activity) {
        if (config != null) {
            Log.d(TAG, "resume " + activity.getClass().getName());
        }
    }

    public static void onPause(Activity activity) {
        if (config != null) {
            Log.d(TAG, "pause " + activity.getClass().getName());
        }
    }
}
