/*
 * Writes text from the request as UTF-8 into a file inside the app's files folder, replacing what
 * was there, and answers with an empty object.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

final class SaveToTxtFileService extends HServiceImpl {
    /**
     * The Constant JSON_FIELD_PATH.
     */
    private static final String JSON_FIELD_PATH = "path";

    /**
     * The Constant JSON_FIELD_DATA.
     */
    private static final String JSON_FIELD_DATA = "data";

    /**
     * The Constant ENCODE.
     */
    private static final String ENCODE = "UTF-8";

    @Override
    public JSONObject onHybridService(Context context,
                                      final JSONObject param,
                                      NativeService.ICallback callback) throws Throwable {
        String path = "";
        String data = "";

        if (param != null) {
            path = param.optString(JSON_FIELD_PATH, "");
            data = param.optString(JSON_FIELD_DATA, "");
        }

        // Both fields must be non-empty, so an empty data string is rejected rather than producing
        // an empty file.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(data)) {
            throw new NullPointerException("path or content is empty");
        }

        // getFile rejects a path that resolves outside the app's files folder. The parent folder
        // is not created here and must already exist.
        File file = NativeService.getFile(context, path);
        file.createNewFile();
        // Opening without append truncates the file, so the new text replaces all earlier
        // contents.
        FileOutputStream os = new FileOutputStream(file);
        os.write(data.getBytes(ENCODE));
        os.flush();
        os.close();
        return new JSONObject();
    }
}
