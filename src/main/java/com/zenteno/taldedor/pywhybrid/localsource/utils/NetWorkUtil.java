/*
 * Classifies the current connection as wifi, 2G, 3G or unknown using ConnectivityManager and
 * TelephonyManager. The availability check and the cmwap check are both built on that result.
 * getNetworkType is the single method both of them call, and the NetworkType constants are the
 * strings it returns.
 */
package com.zenteno.taldedor.pywhybrid.localsource.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    private NetWorkUtil() {
    }

    /**
     * Available for any type except UNKNOWN, because "unknown".endsWith gives false for "wifi",
     * "2G" and "3G".
     */
    public static boolean isNetworkAvailable(Context context) {
        return !NetworkType.UNKNOWN.endsWith(getNetworkType(context));
    }

    public static String getNetworkType(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        // A failure to read the active network is treated like having no network and yields
        // UNKNOWN.
        try {
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
        }

        if (info == null) {
            return NetworkType.UNKNOWN;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any mobile type other than the five listed, later generations included, is reported as
        // NET_3G.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NET_2G;

            default:
                return NetworkType.NET_3G;

        }
    }

    /**
     * Checked only on 2G: true when the connected mobile network's extra info equals "cmwap",
     * ignoring case. Any exception gives false.
     */
    public static boolean isCmwap(Context context) {
        if (NetworkType.NET_2G.equals(getNetworkType(context))) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo info = cm
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (info != null && info.isConnected()) {
                        if (NetworkType.NET_CMWAP.equalsIgnoreCase(info
                                .getExtraInfo())) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

        return false;
    }

    public static class NetworkType {// 设备网络类型
        public static final String WIFI = "wifi";
        public static final String NET_2G = "2G";

        /**
         * 该网络类型是指无线网络类型除wifi和2g外，其余网络类型归为3G
         */
        public static final String NET_3G = "3G";
        public static final String NET_CMNET = "cmnet";
        public static final String NET_CMWAP = "cmwap";

        public static final String UNKNOWN = "unknown";
    }
}
