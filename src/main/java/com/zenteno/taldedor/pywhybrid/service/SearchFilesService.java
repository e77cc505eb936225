package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchFilesService extends HServiceImpl {
    /**
     * The Constant JSON_FIELD_FILES.
     */
    private static final String JSON_FIELD_FILES = "files";

    /**
     * The Constant JSON_FIELD_FILE.
     */
    private static final String JSON_FIELD_FILE = "file";

    /**
     * The Constant JSON_FIELD_LENGTH.
     */
    private static final String JSON_FIELD_LENGTH = "length";

    /**
     * The Constant JSON_FIELD_ISDIR.
     */
    private static final String JSON_FIELD_ISDIR = "isDirectory";

    @Override
    public JSONObject onHybridService(Context context,
                                      final JSONObject param,
                                      NativeService.ICallback callback) throws Throwable {
        String path = "";

        if (param != null) {
            // The "/" default applies only when param exists but lacks "path".
            path = param.optString("path", "/");
        }

        // The path must resolve inside the app's files folder.
        File file = NativeService.getFile(context, path);
        File[] children = file.listFiles();
        JSONArray files = new JSONArray();

        // Lists direct children only, not recursively, each with its absolute path.
        for (File f : children) {
            JSONObject info = getFileInfo(f.getAbsolutePath(), f.length(), f.isDirectory());
            files.put(info);
        }

        return NativeService.getJson(JSON_FIELD_FILES, files);
    }

    /**
     * Gets the file info.
     *
     * @param file the file
     * @param length the length
     * @param isDir the is dir
     * @return the file info
     * @throws JSONException the jSON exception
     */
    private static JSONObject getFileInfo(final String file, final long length, final boolean isDir)
            throws JSONException {
        // Each entry looks like {"file": "/x/files/a.txt", "length": 12, "isDirectory": false}.
        JSONObject object = NativeService.getJson(JSON_FIELD_FILE, file);
        object.put(JSON_FIELD_LENGTH, length);
        object.put(JSON_FIELD_ISDIR, isDir);
        return object;
    }

}
