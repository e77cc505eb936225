package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;

import com.zenteno.taldedor.pywhybrid.localsource.IResourceManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service
 */
public class NativeService {
    /**
     * Service names are resolved in this package only. For example, "ReadCacheService" loads
     * com.zenteno.taldedor.pywhybrid.service.ReadCacheService.
     */
    private static final String SERVICE_FEATURE_PACKAGE = "com.zenteno.taldedor.pywhybrid.service";

    /**
     * The callback
     */
    public interface ICallback {
        /**
         * On success.
         *
         * @param data the raw data
         */
        void onSuccess(String data);

        /**
         * On error.
         *
         * @param error the error
         */
        void onError(String error);

        /**
         * On progress.
         *
         * @param progress the progress
         */
        void onProgress(float progress);
    }

    /**
     * Request service.
     *
     * @param context the context
     * @param serviceName the service name
     * @param param the param
     * @param callback the callback
     * @param delegate the delegate
     * @throws Throwable the throwable
     */
    public static void requestService(Context context, String serviceName,
                                      String param,
                                      ICallback callback,
                                      IResourceManager delegate) throws Throwable {
        try {
            // Exceptions thrown by the service itself pass through unchanged. Only reflection
            // failures are wrapped below.
            IHService service = (IHService) Class.forName(SERVICE_FEATURE_PACKAGE + "." + serviceName).newInstance();
            service.onHybridService(context, param, callback, delegate);
        } catch (ClassNotFoundException e) {
            // All three reflection failures surface as ServiceNotFoundException with the original
            // cause attached.
            throw new ServiceNotFoundException("service [" + serviceName +
                    "] was not found", e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new ServiceNotFoundException("service [" + serviceName +
                    "] was not found",  e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new ServiceNotFoundException("service [" + serviceName +
                    "] was not found",  e);
        }
    }

    /**
     * Gets the json.
     *
     * @param fieldName the field name
     * @param value the value
     * @return the val
     */
     static JSONObject getJson(String fieldName, Object value) {
        // If put fails, the error is only printed and an empty object is returned.
        JSONObject object = new JSONObject();
        try {
            object.put(fieldName, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Gets the file, kept inside the app's files folder.
     *
     * @param context the context
     * @param path the path
     * @return the file
     * @throws IOException the IO exception
     */
    static File getFile(Context context, String path) throws IOException {
        // A relative path resolves against the process working directory, not the files folder.
        File file = new File(path);
        String folder = context.getFilesDir().getCanonicalPath() + File.separator;
        // Canonical paths collapse ".." and links before the check. Adding a separator to both
        // sides lets the files folder itself pass while a sibling such as "/x/files2" fails
        // against "/x/files/".
        if (!(file.getCanonicalPath() + File.separator).startsWith(folder)) {
            throw new SecurityException("path [" + path + "] is outside the app's files");
        }
        return file;
    }
}
