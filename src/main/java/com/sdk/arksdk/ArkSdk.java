/*
 * Gives the game one shared entry point for setting up and driving the SDK. Setup has two steps
 * that must run in order: init with the Application, then initialize with an Activity. initialize
 * throws if init has not run, and each step returns early on repeat calls. Calls for login, pay,
 * the user center, the float view and role info are passed to SdkCore. Listener setters pass
 * callbacks to CallbackManager, and activity launches go through ActivityRedirector.
 */
package com.sdk.arksdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.bean.UCOrientation;
import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.listener.ArkAuthenticationListener;
import com.sdk.arksdk.listener.ArkInitListener;
import com.sdk.arksdk.listener.ArkLoginListener;
import com.sdk.arksdk.listener.ArkLogoutListener;
import com.sdk.arksdk.listener.ArkPayListener;
import com.sdk.arksdk.manager.ArkServerApi;
import com.sdk.arksdk.manager.CallbackManager;
import com.sdk.arksdk.manager.SdkCore;
import com.sdk.arksdk.manager.thirdparty.AppLogReporter;
import com.sdk.arksdk.manager.thirdparty.ReyunReporter;
import com.sdk.arksdk.utils.ArkLog;
import com.sdk.arksdk.utils.ParamSerializer;
import com.sdk.arksdk.utils.SdkStartup;
import com.sdk.arksdk.utils.launch.ActivityRedirector;

public class ArkSdk {
    /**
     * Set by the first init call. It stops repeat init calls, makes initialize throw while false,
     * and decides whether setLogEnabled uses its argument.
     */
    private boolean sdkInitialized = false;
    private static ArkSdk instance;
    /**
     * Set only once initialize passes its checks; after that every initialize call returns at
     * once.
     */
    private boolean initStarted = false;

    private ArkSdk() {
    }

    /**
     * The instance is created on the first call, with a second null check inside the class lock.
     */
    public static ArkSdk getInstance() {
        if (instance == null) {
            synchronized (ArkSdk.class) {
                if (instance == null) {
                    instance = new ArkSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 渠道初始化
     */
    public void init(Application application, UCOrientation orientation) {
        // The version logged is GameConfig's, not BuildConfig's.
        Log.d("ArkClubSDK", "版本号：" + GameConfig.SDK_VERSION);
        Log.d("ArkClubSDK", "版本简介：" + GameConfig.BASE_PACKAGE_NAME);
        // Only the first call goes past here; the two log lines above are still written on every
        // call, including repeats.
        if (!sdkInitialized) {
            sdkInitialized = true;
        } else {
            return;
        }
        ParamSerializer.setContext(application);
        Utils.init(application);
        // Orientation is handed to SdkCore before its init call, and the context setup above runs
        // before both.
        SdkCore.getInstance().setOrientation(orientation);
        SdkCore.getInstance().init(application);
    }
    /**
     * 设置日志开关
     *
     * @param enabled 是否开启
     */
    public void setLogEnabled(boolean enabled) {
        // Once init has run, the argument is ignored and logging is switched off, so the value
        // only takes effect when this is called before init.
        if (sdkInitialized){
            ArkLog.setEnabled(false);
        }else {
            ArkLog.setEnabled(enabled);
        }

    }


    /**
     * Set by initialize before its checks, so a call that then throws still leaves it set; null
     * before any initialize call.
     */
    private Activity activity;

    /**
     * 初始化
     */
    public void initialize(Activity activity, ArkInitListener initListener) {
        // The flag is set after the checks below, so a call that throws can be retried.
        if (initStarted) {
            return;
        }
        this.activity = activity;
        // Keeps the Application context from init when one is set; the Activity is used only when
        // no context exists yet.
        if (ParamSerializer.getContext() == null){
            ParamSerializer.setContext(activity);
        }
        // Runs before the checks below, so it also runs on a call that then throws.
        ArkServerApi.getInstance().init();

        if (!sdkInitialized) {
            throw new java.lang.RuntimeException("请优先进行Application初始化");
        }
        if (activity == null) {
            throw new NullPointerException("初始化Activity为空");
        }
        initStarted = true;
        // The init listener is registered before any startup step below runs, so it is already in
        // place when those steps start.
        CallbackManager.getInstance().setInitListener(initListener);
        SdkCore.getInstance().start();
        // The float button's start position is reset to x 0, y 200 before startup begins.
        GameConfig.floatButtonX = 0;
        GameConfig.floatButtonY = 200;
        SdkStartup.start();
        SdkCore.getInstance().beginStartup();
    }

    /**
     * 在onResume方法中调用
     *
     * @param activity 当前Activity
     */
    public void onActivityResumed(Activity activity) {
        // Only AppLogReporter is told; onActivityPaused is the matching pause call.
        AppLogReporter.resume(activity);
    }

    /**
     * 在onPause方法中调用
     *
     * @param activity 当前Activity
     */
    public void onActivityPaused(Activity activity) {
        AppLogReporter.pause(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 切换角色
     */
    public void login() {
        // Logs in with the stored account, or by device when none is stored.
        SdkCore.getInstance().autoLogin();
    }

    /**
     * 统一支付
     */
    public void pay(ArkPayParam payParams) {
        SdkCore.getInstance().pay(payParams);
    }

    /**
     * 用户中心
     */
    public void openUserCenter() {
        SdkCore.getInstance().openUserCenter();
    }

    /**
     * 设置为测试模式
     *
     * @param testMode 测试模式开关
     */
    public void setTestMode(boolean testMode) {
        // Writes the static GameConfig.debugMode directly, with no init check, so it can be called
        // at any time.
        GameConfig.debugMode = testMode;
    }

    /**
     * 渠道销毁
     */
    public void destroy() {
        // Removes the float view and ends Reyun reporting; the init flags stay set, so init and
        // initialize still return early afterwards.
        SdkCore.getInstance().destroyFloatView();

        ReyunReporter.exit();
    }

    public Activity getCurrentActivity() {
        // Gives the same result as getActivity: the stored Activity, or null before initialize.
        if (activity != null) {
            return activity;
        }
        return null;
    }

    /**
     * 显示悬浮窗
     */
    public void showFloater() {
        SdkCore.getInstance().showFloatView();
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloater() {
        SdkCore.getInstance().hideFloatView();
    }

    /**
     * 打开Activity
     *
     * @param targetActivity 被打开的Activity
     */
    public void openActivity(Class<?> targetActivity) {
        // Uses the Activity stored by initialize, which is null if initialize has not run.
        launchActivity(activity, targetActivity);
    }

    /**
     * 登录回调
     */
    public void setLoginListener(ArkLoginListener aHandler) {
        CallbackManager.getInstance().setLoginListener(aHandler);
    }

    /**
     * 退出回调
     */
    public void setLogoutListener(ArkLogoutListener aHandler) {
        CallbackManager.getInstance().setLogoutListener(aHandler);
    }

    /**
     * 充值回调
     */
    public void setPayListener(ArkPayListener aHandler) {
        CallbackManager.getInstance().setPayListener(aHandler);
    }

    /**
     * 实名回调
     */
    public void setAuthenticationListener(ArkAuthenticationListener aHandler) {
        CallbackManager.getInstance().setAuthListener(aHandler);
    }

    /**
     * 设置角色信息
     *
     * @param obj 信息对象
     */
    public void setRoleInfo(ArkRoleInfo obj) {
        SdkCore.getInstance().reportRoleInfo(obj);
    }







    // 封装的方法用于启动 Activity
    public static void launchActivity(Activity activity, Class<?> targetClass) {
        // Static, so a caller can launch without the singleton; the given Activity is the one the
        // launch starts from.
        ActivityRedirector.getInstance().startActivity(activity, targetClass);
    }

    // 封装的方法用于启动带有 Intent 的 Activity
    public static void launchActivityWithIntent(Activity activity, Class<?> targetClass, Intent intent) {
        ActivityRedirector.getInstance().startActivityWithIntent(activity, targetClass, intent);
    }

    /**
     * Does nothing; it and onActivityStopped can be called from lifecycle hooks without effect.
     */
    public void onActivityStarted(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {

    }

}
