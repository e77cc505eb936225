/*
 * Relays SDK listener events to one app-wide callback held in a static field and shared by every
 * instance.
 */
package com.zalnevex.event;

import android.content.Context;
import android.os.Bundle;

import com.taldedor.sdk.open.OnSDKEventListener;

public class SdkEventForwarder implements OnSDKEventListener {
    private static SdkEventCallback callback;

    private Context context;

    public SdkEventForwarder(Context context) {
        this.context = context;
    }

    public static void setCallback(SdkEventCallback cb) {
        callback = cb;
    }

    @Override
    public void onEvent(int eventType, Bundle eventExtras) {
        // The local copy avoids a null call if the callback is cleared during the check; events
        // with no callback set are dropped.
        SdkEventCallback cb = callback;
        if (cb != null) {
            cb.onEvent(eventType, eventExtras);
        }
    }
}
