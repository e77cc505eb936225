package com.zalnevex.plugin;

import android.app.Activity;
import android.content.Context;

import com.zalnevex.plugin.qk.QKChannel;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Creates the channel plug-in and calls it for the activity it was made for.
 */
public class PYWPluginExecutor {

    public interface executeCallback {
        void onExecutionSuccess(Object result);

        void onExecutionFailure(int code, String msg);
    }

    public interface Callback {
        void onCallback(Object result);
    }

    private final Activity mActivity;
    /**
     * Always a QKChannel; getPlugin hands it out as a PYWPlugin.
     */
    private final QKChannel mPlugin;

    public PYWPluginExecutor(Activity activity) {
        mActivity = activity;
        mPlugin = new QKChannel();
        // The plug-in is made together with the executor, for this one activity.
        mPlugin.onCreate(activity);
    }

    public PYWPlugin getPlugin() {
        return mPlugin;
    }

    /**
     * Calls the plug-in's method of that name, (Context, HashMap, executeCallback). A method that
     * is missing or throws is answered as a failure (code -1).
     */
    public void execute(String method, HashMap<String, Object> params, executeCallback callback) {
        try {
            // Lookup uses the exact parameter types, so the plug-in's public method must be
            // declared with (Context, HashMap, executeCallback).
            mPlugin.getClass().getMethod(method, Context.class, HashMap.class, executeCallback.class)
                    .invoke(mPlugin, mActivity, params, callback);
        } catch (Exception e) {
            // Unwraps what the plug-in method threw, so the message names that exception and not
            // the reflection wrapper.
            Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
            // With a null callback a failure is silently dropped.
            if (callback != null) {
                callback.onExecutionFailure(-1, String.valueOf(t));
            }
        }
    }

    /**
     * The plug-in reports a logout or an account switch through this callback.
     */
    public void setCallback(Callback callback) {
        mPlugin.setCallback(mActivity, callback);
    }
}
