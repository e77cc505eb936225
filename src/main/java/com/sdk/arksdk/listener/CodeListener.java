/*
 * Single-method callback that delivers an int code to its receiver.
 */
package com.sdk.arksdk.listener;

public interface CodeListener {

    void onCode(int code);

}
