/*
 * Login result callback; both outcomes carry an int code, and an error also carries a message.
 */
package com.sdk.arksdk.listener;

import com.sdk.arksdk.entity.ArkLoginUserInfo;

public interface ArkLoginListener {
    void loginError(String errorMessage, int code);

    void loginSuccess(ArkLoginUserInfo userInfo, int code);
}
