/*
 * Base for the bridge services: it parses the raw parameter string as JSON, passes it to the
 * subclass's JSONObject overload, and reports the returned object as text through onSuccess.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;

import com.zenteno.taldedor.pywhybrid.localsource.IResourceManager;

import org.json.JSONObject;

public abstract class HServiceImpl implements IHService {
    @Override
    public void onHybridService(final Context context, final String param,
                                      final NativeService.ICallback callback,
                                      final IResourceManager delegate) throws
            Throwable {
        // Malformed JSON, or an exception from the subclass, goes to the caller and onSuccess is
        // not reached. The resource manager is not passed on.
        JSONObject object = new JSONObject(param);
        JSONObject cb = onHybridService(context, object, callback);
        callback.onSuccess(cb.toString());
    }

    /**
     * @param context
     *            the context
     * @param param
     *            the param
     * @param callback
     *            the callback
     * @return the JSON object
     * @throws Throwable
     *             the throwable
     */
    public abstract JSONObject onHybridService(Context context, JSONObject param,
                                                  NativeService.ICallback callback) throws Throwable;
}
