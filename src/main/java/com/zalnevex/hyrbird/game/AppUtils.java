/*
 * Reads the app's promo settings from its manifest meta-data and checks whether another package is
 * installed.
 */
package com.zalnevex.hyrbird.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    /**
     * The promo code and promo channel, from the application's meta-data PROMO_CODE and
     * PROMO_CHANNEL: {code, channel}, {code} without a channel, null without a code.
     */
    public static String[] getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An application with no meta-data at all gives a null bundle.
            if (meta == null || meta.get("PROMO_CODE") == null) {
                return null;
            }
            // String.valueOf keeps numeric meta-data usable: a PROMO_CODE given as 1001 becomes
            // "1001".
            String code = String.valueOf(meta.get("PROMO_CODE"));
            if (meta.get("PROMO_CHANNEL") == null) {
                return new String[]{code};
            }
            return new String[]{code, String.valueOf(meta.get("PROMO_CHANNEL"))};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when the package manager knows the package; getPackageInfo throws NameNotFoundException
     * for an unknown name, which maps to false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
