/*
 * Looks up a string in the private "hybrid" preferences that SaveCacheService writes, and returns
 * it.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

final class ReadCacheService extends HServiceImpl {
    /**
     * The Constant JSON_FIELD_KEY.
     */
    private static final String JSON_FIELD_KEY = "key";

    /**
     * The Constant DBNAME.
     */
    static final String DBNAME = "hybrid";

    @Override
    public JSONObject onHybridService(Context context, final JSONObject param,
                                      NativeService.ICallback callback) throws Throwable {
        String key = "";

        if (param != null) {
            key = param.optString(JSON_FIELD_KEY, "");
        }

        SharedPreferences pref = context.getSharedPreferences(DBNAME, Context
                .MODE_PRIVATE);
        // An absent key reads as an empty string. The value comes back under the field name "key",
        // so key "token" holding "abc" returns {"key":"abc"}.
        String result = pref.getString(key, "");

        return NativeService.getJson(JSON_FIELD_KEY, result);
    }
}
