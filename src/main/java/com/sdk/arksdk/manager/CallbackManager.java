/*
 * Acts as the single process-wide relay between SDK events and the game's listeners. Each setter
 * stores one listener per event kind and replaces any earlier one. Each on-method forwards to that
 * listener only if one is set, so events raised before registration are dropped. Init success is
 * the only event delivered at most once.
 */
package com.sdk.arksdk.manager;

import com.sdk.arksdk.entity.ArkLoginUserInfo;
import com.sdk.arksdk.listener.ArkAuthenticationListener;
import com.sdk.arksdk.listener.ArkInitListener;
import com.sdk.arksdk.listener.ArkLoginListener;
import com.sdk.arksdk.listener.ArkLogoutListener;
import com.sdk.arksdk.listener.ArkPayListener;

public class CallbackManager {

    private ArkInitListener initListener;//初始化监听
    private ArkLoginListener loginListener;//登录监听
    private ArkPayListener payListener;//支付监听
    private ArkLogoutListener logoutListener;//退出账号监听
    private ArkAuthenticationListener authListener;//认证账号监听

    //方法只调一次
    private static boolean initNotified = false;

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * JVM class initialization makes that creation happen exactly once.
     */
    private static class CallbackManagerHolder {
        private static final CallbackManager INSTANCE = new CallbackManager();
    }

    public static CallbackManager getInstance() {
        return CallbackManagerHolder.INSTANCE;
    }

    private CallbackManager() {
    }

    /**
     * 初始化失败回调
     */
    public void onInitFailed(String error) {
        // Failure is not limited to one delivery; every call reaches the current listener.
        if (initListener != null) {
            initListener.initFailed(error);
        }
    }

    /**
     * 初始化成功回调
     */
    public void onInitSuccess() {
        if (initListener != null) {
            // The static flag is checked and set under the class lock, so concurrent callers
            // deliver initSuccess once per process. The check sits inside the listener null test,
            // so a call made before setInitListener leaves the flag unset, and a later call can
            // still notify.
            synchronized (CallbackManager.class) {
                if (initNotified) {
                    return;
                }
                initNotified = true;
                initListener.initSuccess();
            }
        }
    }

    /**
     * 登录成功回调
     */
    public void onLoginSuccess(ArkLoginUserInfo userInfo, int code) {
        if (loginListener != null) {
            loginListener.loginSuccess(userInfo, code);
        }
    }

    /**
     * 登录失败回调
     */
    public void onLoginError(String error, int code) {
        if (loginListener != null) {
            loginListener.loginError(error, code);
        }
    }

    /**
     * 退出账号回调
     */
    public void onLogoutSuccess() {
        if (logoutListener != null) {
            logoutListener.logoutSuccess();
        }
    }

    /**
     * 退出账号失败回调
     */
    public void onLogoutError(String error) {
        if (logoutListener != null) {
            logoutListener.logoutError(error);
        }
    }

    /**
     * 支付成功回调
     */
    public void onPaySuccess() {
        if (payListener != null) {
            payListener.paySuccess();
        }
    }

    /**
     * 支付失败回调
     */
    public void onPayFailed(String error) {
        if (payListener != null) {
            payListener.payFailed(error);
        }
    }

    /**
     * 实名认证成功回调
     */
    public void onAuthSuccess() {
        if (authListener != null) {
            authListener.authenticationSuccess();
        }
    }

    /**
     * 实名认证强制认证回调
     */
    public void onForceAuth() {
        if (authListener != null) {
            authListener.forceAuthentication();
        }
    }

    /**
     * 设置初始化回调
     */
    public void setInitListener(ArkInitListener initListener) {
        // Replaces any previous listener; passing null makes the init on-methods drop their
        // events.
        this.initListener = initListener;
    }

    /**
     * 设置登录回调
     */
    public void setLoginListener(ArkLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 设置支付成功回调
     */
    public void setPayListener(ArkPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * 设置退出账号回调
     */
    public void setLogoutListener(ArkLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }


    /**
     * 设置实名认证回调
     */
    public void setAuthListener(ArkAuthenticationListener authenticationListener) {
        this.authListener = authenticationListener;
    }

}
