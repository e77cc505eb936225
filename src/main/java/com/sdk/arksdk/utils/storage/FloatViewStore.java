/*
 * Static typed access to the float-view preferences file through SpUtils. put stores only String,
 * Boolean and Integer values and ignores any other type, including null; the getters return "" or
 * false for keys that are missing.
 */
package com.sdk.arksdk.utils.storage;

public class FloatViewStore {

    public static void put(String key, Object value) {
        if (value instanceof String) {
            SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).putString(key, (String) value);
        } else if (value instanceof Boolean) {
            SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).putInt(key, (Integer) value);
        }
    }
    public static String getString(String key) {
        return SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).getBoolean(key, false);
    }

}
