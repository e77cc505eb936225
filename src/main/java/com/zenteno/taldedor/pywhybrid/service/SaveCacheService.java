/*
 * Stores a string under a key in the private "hybrid" preferences that ReadCacheService reads, and
 * answers with an empty object.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

final class SaveCacheService extends HServiceImpl {
    /**
     * The Constant JSON_FIELD_KEY.
     */
    private static final String JSON_FIELD_KEY = "key";

    /**
     * The Constant JSON_FIELD_DATA.
     */
    private static final String JSON_FIELD_DATA = "data";

    @Override
    public JSONObject onHybridService(Context context,
                                      final JSONObject param,
                                      NativeService.ICallback callback) throws Throwable {
        String key = "";
        String data = "";

        if (param != null) {
            // Absent fields become empty strings, so a request without a key writes under the
            // empty key.
            key = param.optString(JSON_FIELD_KEY, "");
            data = param.optString(JSON_FIELD_DATA, "");
        }

        SharedPreferences pref = context.getSharedPreferences(ReadCacheService.DBNAME,
                Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk in the background, so the reply does not
        // wait for the disk.
        pref.edit().putString(key, data).apply();
        return new JSONObject();
    }
}
