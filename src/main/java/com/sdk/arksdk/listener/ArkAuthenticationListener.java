/*
 * Callback set through ArkSdk.setAuthenticationListener, with authentication success and
 * forced-authentication hooks.
 */
package com.sdk.arksdk.listener;

public interface ArkAuthenticationListener {

    void authenticationSuccess();

    void forceAuthentication();

}
