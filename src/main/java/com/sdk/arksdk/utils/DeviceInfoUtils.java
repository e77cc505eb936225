package com.sdk.arksdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.NetworkUtils;
import com.sdk.arksdk.utils.storage.SpUtils;
import com.sdk.arksdk.utils.storage.StorageKeys;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers sent with device login, activation and login reports.
 */
public class DeviceInfoUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceSystem() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's Android id, or the SDK's own device id where there is none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceNo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to getUniqueId when the system gives no Android id; that value is empty until
        // AppInitializer has run.
        return TextUtils.isEmpty(androidId) ? getUniqueId() : androidId;
    }

    /**
     * The SDK's own device id, prepared by AppInitializer.
     */
    public static String getUniqueId() {
        return SpUtils.getInstance(StorageKeys.arkClubIdInfo).getString(StorageKeys.uuid);
    }

    /**
     * Hardware address of wlan0, "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address are skipped, and so is every interface
                // other than wlan0. The method returns "" when there is no wlan0.
                if (mac == null || !"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Two lower-case hex digits per byte, joined by colons. For example, bytes
                    // 0x0a and 0x1b give "0a:1b".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIpAddress(Context context) {
        // true asks for an IPv4 address.
        return NetworkUtils.getIPAddress(true);
    }

    /**
     * The WebView user agent, kept in prefs "ArkClubIDInfo" once read.
     */
    public static String getUserAgent(Context context) {
        SpUtils idInfo = SpUtils.getInstance(StorageKeys.arkClubIdInfo);
        String ua = idInfo.getString(StorageKeys.ua);
        // Read once and kept. getDefaultUserAgent can throw, for example when there is no WebView,
        // and the system http.agent is used instead.
        if (TextUtils.isEmpty(ua)) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                ua = System.getProperty("http.agent", "");
            }
            // The fallback is stored too. An empty value counts as missing, so the next call tries
            // again.
            idInfo.putString(StorageKeys.ua, ua);
        }
        return ua;
    }
}
