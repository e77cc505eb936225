package com.sdk.arksdk.utils.storage;

public class FloatViewStore {

    public static void put(String key, Object value) {
        if (value instanceof String) {
            SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).putString2(key, (String) value);
        } else if (value instanceof Boolean) {
            SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).putBoolean2(key, (Boolean) value);
        } else if (value instanceof Integer) {
            SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).putInt2(key, (Integer) value);
        }
    }
    public static String getString(String key) {
        return SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return SpUtils.getInstance(StorageKeys.arkClubFloatViewSpName).getBoolean(key, false);
    }

}
