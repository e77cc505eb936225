package com.zenteno.taldedor.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sdk.arksdk.utils.DeviceInfoUtils;
import com.zalnevex.hyrbird.game.AppUtils;
import com.zenteno.taldedor.pywhybrid.localsource.utils.NetWorkUtil;

/**
 * Device facts for the page's native services. What the Ark SDK
 * already reads comes from its DeviceInfoUtils.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * {promo code, promo channel}, as AppUtils.getChannel.
     */
    public static String[] getPromoInfo(Context context) {
        // May be null or hold only the code; see AppUtils.getChannel.
        return AppUtils.getChannel(context);
    }

    /**
     * "" when the phone does not give it (no permission, or API 29+).
     */
    public static String getImei(Context context) {
        try {
            // Only SecurityException is caught; a missing permission and API 29+ both end there
            // and give "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * "" when the phone does not give it.
     */
    public static String getPhoneNumber(Context context) {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            // Null becomes "", so callers never receive null.
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIpAddress(Context context) {
        return DeviceInfoUtils.getIpAddress(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceInfoUtils.getMacAddress(context);
    }

    public static String getNetworkType(Context context) {
        return NetWorkUtil.getNetworkType(context);
    }

    public static String getSystemVersion() {
        return DeviceInfoUtils.getDeviceSystem();
    }

    public static String getPhoneBrand() {
        // Read directly from Build, not through DeviceInfoUtils.
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return DeviceInfoUtils.getDeviceModel();
    }
}
