/*
 * Registered through ArkSdk.setPayListener; reports payment success, or failure with a message.
 */
package com.sdk.arksdk.listener;

public interface ArkPayListener {

    void paySuccess();

    void payFailed(String msg);

}
