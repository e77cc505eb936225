package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent's GDT user-action SDK, which cannot be had here: init only notes the
 * action set; ActionUtils logs the actions to logcat instead of sending them.
 */
public class GDTAction {
    static final String TAG = "GDTActionStandIn";
    static String userActionSetId;

    public static void init(Context context, String actionSetId, String appSecretKey, String channelId) {
        userActionSetId = actionSetId;
        Log.d(TAG, "init actionSet=" + actionSetId + " channel=" + channelId);
    }
}
