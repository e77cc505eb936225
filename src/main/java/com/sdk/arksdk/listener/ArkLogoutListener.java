/*
 * Registered through ArkSdk.setLogoutListener; reports logout success, or an error message.
 */
package com.sdk.arksdk.listener;

public interface ArkLogoutListener {

    void logoutSuccess();

    void logoutError(String msg);
}
