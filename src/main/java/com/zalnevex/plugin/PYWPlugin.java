/*
 * Declares what every plug-in must supply: its category, name and version, and a handler for each
 * activity lifecycle step, activity result and new intent, which the host forwards in turn.
 */
package com.zalnevex.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * A plug-in (for example a channel) that PYWPluginExecutor creates and drives through the
 * activity's life.
 */
public abstract class PYWPlugin {

    public abstract String getCategory(Context c);

    public abstract String getName(Context c);

    public abstract int getVersion(Context c);

    /**
     * PYWPluginExecutor's constructor calls this with the activity before any other call.
     */
    public abstract void onCreate(Context c);

    public abstract void onStart(Context c);

    public abstract void onRestart(Context c);

    public abstract void onResume(Context c);

    public abstract void onPause(Context c);

    public abstract void onStop(Context c);

    public abstract void onDestroy(Context c);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onNewIntent(Intent intent);
}
