/*
 * Reads a whole file inside the app's files folder into memory, reporting progress through the
 * callback, and returns its UTF-8 text and length.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

final class ReadTxtFromFileService extends HServiceImpl {
    /**
     * The Constant JSON_FIELD_PATH.
     */
    private static final String JSON_FIELD_PATH = "path";

    /**
     * The Constant JSON_FIELD_DATA.
     */
    private static final String JSON_FIELD_DATA = "data";

    /**
     * The Constant BUFFER_MAX_SIZE.
     */
    private static final int BUFFER_MAX_SIZE = 4096;


    /**
     * The Constant JSON_FIELD_LENGTH.
     */
    private static final String JSON_FIELD_LENGTH = "lenght";
    @Override
    public JSONObject onHybridService(Context context,
                                      final JSONObject param,
                                      NativeService.ICallback callback) throws Throwable {
        String path = "";

        if (param != null) {
            path = param.optString(JSON_FIELD_PATH, "");
        }

        // Null params or a missing path give an empty string, which fails here.
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("path is empty");
        }

        // getFile throws SecurityException for a path that resolves outside the app's files
        // folder.
        File file = NativeService.getFile(context, path);
        double total = file.length();
        double index = 0;
        FileInputStream is = new FileInputStream(file);
        ByteArrayOutputStream stream = new ByteArrayOutputStream(BUFFER_MAX_SIZE);
        byte[] buff = new byte[BUFFER_MAX_SIZE];
        int len = 0;

        while ((len = is.read(buff)) != -1) {
            stream.write(buff, 0, len);
            index += len;
            // Progress is the fraction of bytes read so far: a 10000-byte file reports 0.4096,
            // 0.8192 and then 1.0. An empty file reports nothing because the first read returns
            // -1.
            float progress = (float) (index / total);

            // A failing progress callback is only printed, so it cannot stop the read.
            try {
                callback.onProgress(progress);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        stream.flush();
        is.close();
        String data = new String(stream.toByteArray(), "UTF-8");
        JSONObject json = NativeService.getJson(JSON_FIELD_DATA, data);
        // The length is the character count of the decoded text, which is smaller than the byte
        // count when the text has multi-byte UTF-8 characters.
        json.put(JSON_FIELD_LENGTH, data.length());
        return json;
    }
}
