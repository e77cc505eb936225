/*
 * Caches one wrapper per SharedPreferences file name in a static map, so repeat lookups reuse the
 * same object. Each wrapper opens its file in private mode through the context returned by
 * ParamSerializer.getApp() and offers typed get and put pairs. Writes use apply(), which updates
 * the in-memory values at once and saves to disk in the background, returning no result. The
 * getters without a default use "", 0, -1L, -1f, false or an empty set.
 */
package com.sdk.arksdk.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.arksdk.utils.ParamSerializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SpUtils {
    private SharedPreferences prefs;
    /**
     * Maps a file name to its wrapper; entries are never removed.
     */
    private static Map<String, SpUtils> instances = new HashMap<>();

    public static SpUtils getInstance() {
        return getInstance("");
    }

    public static SpUtils getInstance(final String name) {
        String spName = name;
        // A null or whitespace-only name, such as "" or "  ", falls back to "spUtils", so
        // getInstance() and getInstance("  ") share one file.
        if (isBlank(spName)) spName = "spUtils";
        SpUtils spUtils = instances.get(spName);
        if (spUtils == null) {
            spUtils = new SpUtils(spName);
            instances.put(spName, spUtils);
        }
        return spUtils;
    }

    private SpUtils(final String spName) {
        // The preferences file is opened once per name, here in the constructor.
        prefs = ParamSerializer.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void putString(final String key, final String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(final String key) {
        return getString(key, "");
    }

    public String getString(final String key, final String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(final String key, final int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(final String key) {
        return getInt(key, 0);
    }

    public int getInt(final String key, final int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(final String key, final long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(final String key) {
        // Missing long and float keys default to -1, not 0 as for int.
        return getLong(key, -1L);
    }

    public long getLong(final String key, final long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putFloat(final String key, final float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public float getFloat(final String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(final String key, final float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public void putBoolean(final String key, final boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putStringSet(final String key, final Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public Set<String> getStringSet(final String key) {
        // The default is Collections.emptySet(), which cannot be changed.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(final String key,
                                    final Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean contains(final String key) {
        return prefs.contains(key);
    }

    public void remove(final String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this file only; other names keep their own wrappers and files.
        prefs.edit().clear().apply();
    }

    /**
     * True for null, for an empty string, and for strings made only of whitespace according to
     * Character.isWhitespace.
     */
    private static boolean isBlank(String s) {
        if (null == s)
            return true;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
