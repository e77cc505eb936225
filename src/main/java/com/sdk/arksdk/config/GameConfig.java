/*
 * Holds process-wide SDK settings in static fields: fixed constants, plus mutable flags, a float
 * button position and background image paths that other classes read and set at runtime.
 */
package com.sdk.arksdk.config;

import android.os.Environment;

public class GameConfig {

    public static final String TAG = "ArkClubSDK";
    public static final String SDK_VERSION = "2.1.9";//SDK版本
    public static boolean debugMode = false;
    public static boolean permissionCheckEnabled; //是否先弹出权限提示
    public static boolean realNameRequired;
    public static boolean autoLoginEnabled;
    public static final String BASE_PACKAGE_NAME = "基础包"; //基础包
    public static int floatButtonX;
    public static int floatButtonY;
    public static String noCardValue = "nocard";

    public static int targetApiLevel = 28;
    public static final String API_URL = "https://api.gamehub.example/";//服务器接口地址
    public static final String API_HOST = "https://api.gamehub.example";//服务器接口地址
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    public static final int TIMEOUT_MS = 60 * 60 * 1000;

    /**
     * Evaluated once, when the class loads, from the external storage root. DEVICE_ID_FILE is
     * built from it at that same moment, so reassigning ROOT_DIR later does not move
     * DEVICE_ID_FILE.
     */
    public static String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DeviceArk/";
    public static String DEVICE_ID_FILE = GameConfig.ROOT_DIR + "ArkDeviceID.txt";

    /**
     * An empty path makes SdkCore.setBackground load only the bundled drawable.
     */
    public static String landscapeBackgroundPath = "";
    public static String portraitBackgroundPath = "";
}
