/*
 * Looks up four system services through the application returned by Utils.getApp().
 */
package com.sdk.arksdk.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

/**
 * System services of the application.
 */
public class AppContextProvider {

    /**
     * Each getter asks for the service again and casts it; nothing is cached.
     */
    public static ActivityManager getActivityManager() {
        return (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static KeyguardManager getKeyguardManager() {
        return (KeyguardManager) Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static SensorManager getSensorManager() {
        return (SensorManager) Utils.getApp().getSystemService(Context.SENSOR_SERVICE);
    }

    public static WindowManager getWindowManager() {
        // This is the application-context WindowManager, not one tied to an activity.
        return (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    }
}
