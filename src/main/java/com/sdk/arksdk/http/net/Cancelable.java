/*
 * Single cancel hook: ProgressHandler calls it when its dialog is cancelled, and
 * ResponseSubscriber implements it by unsubscribing.
 */
package com.sdk.arksdk.http.net;

public interface Cancelable {
    void cancel();
}
