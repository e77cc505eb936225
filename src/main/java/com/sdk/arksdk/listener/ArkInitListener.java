/*
 * Passed to ArkSdk.initialize; reports init success, or failure with a message.
 */
package com.sdk.arksdk.listener;

public interface ArkInitListener {

    void initSuccess();

    void initFailed(String errorMessage);
}
