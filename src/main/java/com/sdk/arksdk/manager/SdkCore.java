/*
 * Coordinates the SDK's lifecycle for the host game. init loads the game id, sign and reporting
 * keys from an assets properties file into shared preferences and starts two reporters. start
 * wires the floating button to the user center and shows the progress dialog. beginStartup
 * dismisses the dialog and, on its first call only, either opens the permission tips screen or
 * requests permissions, where grant, denial and exceptions all lead to finishStartup.
 * finishStartup runs once: it starts ReyunReporter, signals init success and schedules device
 * activation. The remaining methods route login, logout, payment and the user center through
 * real-name checks, and apply the configured orientation and backgrounds.
 */
package com.sdk.arksdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.bean.UCOrientation;
import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.http.net.Cancelable;
import com.sdk.arksdk.http.net.ProgressHandler;
import com.sdk.arksdk.manager.thirdparty.AppLogReporter;
import com.sdk.arksdk.manager.thirdparty.GdtReporter;
import com.sdk.arksdk.manager.thirdparty.ReyunReporter;
import com.sdk.arksdk.ui.activity.ArkAccountLoginActivity;
import com.sdk.arksdk.ui.activity.ArkPermissionTipsActivity;
import com.sdk.arksdk.ui.activity.ArkRealNameActivity;
import com.sdk.arksdk.ui.activity.ArkUserActivity;
import com.sdk.arksdk.ui.widget.floatview.listener.OnFloatViewListener;
import com.sdk.arksdk.ui.widget.floatview.view.AttachViewController;
import com.sdk.arksdk.utils.AppInitializer;
import com.sdk.arksdk.utils.ArkLog;
import com.sdk.arksdk.utils.ImageLoader;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.SpUtils;
import com.sdk.arksdk.utils.storage.StorageKeys;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class SdkCore {

    private Application application;
    /**
     * Non-null while a progress handler exists; dismissProgress clears it, so the next
     * showProgress builds a new one.
     */
    private ProgressHandler messageHandler;
    /**
     * Read from the properties file in init and used only later, when finishStartup starts
     * ReyunReporter.
     */
    private String tiAppKey;

    /**
     * The instance is created lazily on the first getInstance call through JVM class
     * initialization, so the constructor runs once.
     */
    private static class SdkCoreHolder {
        private static final SdkCore INSTANCE = new SdkCore();
    }

    public static SdkCore getInstance() {
        return SdkCoreHolder.INSTANCE;
    }

    private SdkCore() {
        // Because this runs on the first getInstance call, the first access from anywhere creates
        // the progress handler, bound to whatever activity ArkSdk reports at that moment.
        showProgress("初始化...");
    }

    /**
     * 屏幕方向，默认竖屏
     */
    private UCOrientation orientation = UCOrientation.Portrait;
    /**
     * startupFlowStarted lets beginStartup act only on its first call; startupDone lets
     * finishStartup act only on its first call.
     */
    private boolean startupFlowStarted = false;
    private boolean startupDone = false;

    public void setOrientation(UCOrientation value) {
        // A null value is ignored, so the previous orientation stays (Portrait by default).
        if (value == null)
            return;
        orientation = value;
    }

    /**
     * 初始化
     */
    public boolean init(Application application) {
        this.application = application;
        new AppInitializer().init(application);
        // Both values are blanked before loading, so a missing or incomplete file leaves the
        // stored id and sign empty rather than left over from an earlier run.
        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.arkGameId, "");
        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.arkSign, "");
        try {
            Properties properties = new Properties();
            InputStream assetsInputStream = application.getAssets().open("arksdk/arkconfig.properties");
            properties.load(assetsInputStream);
            assetsInputStream.close();
            String gameID = properties.getProperty("ArkGameID");
            String sign = properties.getProperty("ArkSign");
            tiAppKey = properties.getProperty("TiAppKey");
            String appID = properties.getProperty("RangerAppId");
            String appChannel = properties.getProperty("RangerAppChannel");
            String gdtUserActionSetID = properties.getProperty("GDTUserActionSetId");
            String gdtAppKey = properties.getProperty("GDTAppKey");
            String gdtChannelID = properties.getProperty("GDTChannelID");
            // getProperty returns null for a missing key, and isEmpty treats null as empty, so
            // absent and blank values both fail here. The listener is told before the
            // RuntimeException leaves init; the IOException catch below does not catch it.
            if (TextUtils.isEmpty(gameID) || TextUtils.isEmpty(sign)) {
                ArkLog.i(GameConfig.TAG, "初始化加载配置文件失败，请在配置文件中配置正确的 ArkGameID 、 ArkSign");
                CallbackManager.getInstance().onInitFailed("初始化失败，请重试！");
                throw new RuntimeException("初始化加载配置文件失败，请在配置文件中配置正确的 ArkGameID 、 ArkSign");
            } else {
                // Values are stored trimmed, so whitespace around them in the properties file is
                // dropped.
                SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.arkGameId, gameID.trim());
                SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.arkSign, sign.trim());
                ArkLog.i(GameConfig.TAG, "初始化加载配置文件成功");
            }
            AppLogReporter.init(application, appID, appChannel);
            GdtReporter.init(application, gdtUserActionSetID, gdtAppKey, gdtChannelID);
            // true is the only value ever returned; every failure path throws instead.
            return true;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            ArkLog.i(GameConfig.TAG, "初始化加载配置文件失败---->error：" + ioException.getMessage());
            // A missing or unreadable asset file also ends init with an unchecked exception, but
            // here the init listener is not notified.
            throw new RuntimeException("初始化加载配置文件失败---->error：" + ioException.getMessage());
        }
    }

    public void start() {
        setupFloatView();
        updateProgress();
    }

    /**
     * 开始初始化
     */
    public void beginStartup() {
        // The dialog is dismissed on every call, including repeat calls that the guard below turns
        // away.
        dismissProgress();
        if (startupFlowStarted) {
            return;
        }
        startupFlowStarted = true;
        // The tips screen comes first only when the config flag is on and the tips are not yet
        // marked shown; finishStartup is what sets that mark.
        if (GameConfig.permissionCheckEnabled && !UserInfoStore.isPermissionTipsShown()) {
            //弹出权限提示
            ArkSdk.launchActivity(ArkSdk.getInstance().getActivity(), ArkPermissionTipsActivity.class);
        } else {
            requestPermissions();
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // If any one of the three stored credentials is empty, the code falls back to device
        // login; for example, a saved account name with no password logs in by device.
        if (TextUtils.isEmpty(UserInfoStore.getAccountId())
                || TextUtils.isEmpty(UserInfoStore.getAccountName())
                || TextUtils.isEmpty(UserInfoStore.getPassword())
        ) {
            ArkServerApi.getInstance().loginByDevice();
        } else {
            ArkServerApi.getInstance().loginWithAccount(UserInfoStore.getAccountName(), UserInfoStore.getPassword());
        }
    }

    /**
     * 打开登录界面
     */
    public void openLoginPage() {
        ArkSdk.launchActivity(ArkSdk.getInstance().getCurrentActivity(), ArkAccountLoginActivity.class);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Local session data is cleared first. Then a pending forced real-name timer is cancelled
        // so it cannot open the real-name screen after the user has left. The game is notified and
        // the float button hidden before the server logout call is made.
        UserInfoStore.resetSession();
        //如果实名认证检查的定时器存在
        if (SdkCore.getInstance().realNameTimer != null) {
            SdkCore.getInstance().realNameTimer.cancel();
            SdkCore.getInstance().realNameTimer = null;
        }
        CallbackManager.getInstance().onLogoutSuccess();
        SdkCore.getInstance().hideFloatView();
        ArkServerApi.getInstance().logout();
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter() {
        // Only the mobile number is checked here, whereas pay uses isRealNameMissing, which also
        // requires an identity card.
        if (TextUtils.isEmpty(UserInfoStore.getMobile())) {
            Toast.makeText(ArkSdk.getInstance().getActivity(), "请您绑定手机号，确保游戏信息的存储！", Toast.LENGTH_SHORT).show();
            ArkSdk.launchActivityWithIntent(
                    ArkSdk.getInstance().getActivity(),
                    ArkRealNameActivity.class,
                    new Intent(ArkSdk.getInstance().getActivity(), ArkRealNameActivity.class).putExtra(ArkRealNameActivity.EXTRA_ENTRANCE_CLASS, ArkRealNameActivity.ENTRANCE_USER_CENTER)
            );
        } else {
            ArkSdk.launchActivity(ArkSdk.getInstance().getActivity(), ArkUserActivity.class);
        }
    }

    /**
     * 角色信息上报
     */
    public void reportRoleInfo(ArkRoleInfo roleInfo) {
        if (roleInfo == null) {
            ArkLog.e(GameConfig.TAG, "角色上报参数为Null");
            return;
        }
        ArkServerApi.getInstance().uploadRole(roleInfo);
    }

    /**
     * 支付逻辑
     */
    public void pay(ArkPayParam payData) {
        // With no account id the call ends with a toast alone; unlike the amount and role checks
        // below, it does not call the pay listener.
        if (TextUtils.isEmpty(UserInfoStore.getAccountId())) {
            Toast.makeText(ArkSdk.getInstance().getActivity(), "您的登录已过期，请重新登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        // An amount of 0 or below is rejected, for example a price of 0.
        if (payData.getProduct_price() <= 0) {
            CallbackManager.getInstance().onPayFailed("支付失败，支付金额必须大于0");
            return;
        }
        ArkRoleInfo roleInfo = payData.getArkRoleInfo();
        if (roleInfo == null) {
            CallbackManager.getInstance().onPayFailed("支付失败，角色信息不能为空");
            return;
        }
        // The whole order is serialized to JSON and sent as an extra, so the real-name screen
        // receives the payment data; on this path the server pay call is not made.
        if (SdkCore.getInstance().isRealNameMissing()) {
            Toast.makeText(ArkSdk.getInstance().getActivity(), "请您绑定手机号，确保游戏信息的存储！", Toast.LENGTH_SHORT).show();
            ArkSdk.launchActivityWithIntent(
                    ArkSdk.getInstance().getActivity(),
                    ArkRealNameActivity.class,
                    new Intent(ArkSdk.getInstance().getActivity(), ArkRealNameActivity.class)
                            .putExtra(ArkRealNameActivity.EXTRA_ENTRANCE_CLASS, ArkRealNameActivity.ENTRANCE_PAY)
                            .putExtra(ArkRealNameActivity.EXTRA_PAY_DATA_JSON, new Gson().toJson(payData, new TypeToken<ArkPayParam>() {
                            }.getType()))
            );
        } else {
            ArkServerApi.getInstance().pay(payData);
        }
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        try {
            // Startup never stalls on permissions: grant, denial and any exception thrown while
            // requesting all lead to finishStartup.
            PermissionUtils.permission("android.permission.READ_PHONE_STATE", "android.permission-group.STORAGE")
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            finishStartup();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            finishStartup();
                        }
                    }).request();
        } catch (Exception e) {
            e.printStackTrace();
            finishStartup();
        }
    }

    /**
     * 完成启动流程
     */
    private void finishStartup() {
        // The class lock and startupDone together keep the body to a single run, even if several
        // permission outcomes arrive.
        synchronized (SdkCore.class) {
            if (startupDone) {
                return;
            }
            startupDone = true;
            //设置权限提示已经显示
            UserInfoStore.setPermissionTipsShown(true);
            initThirdParty();
            //初始化成功回调
            CallbackManager.getInstance().onInitSuccess();
            //如果用户未被激活则去激活用户，激活用户延迟两秒执行
            if (!UserInfoStore.isActivated()) {
                // The Handler uses the calling thread's Looper. Activation runs 2000 ms later, and
                // only when the user is not yet marked activated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArkServerApi.getInstance().activate();
                    }
                }, 2000L);
            }
        }
    }

    /**
     * 初始化第三方平台
     */
    private void initThirdParty() {
        ReyunReporter.init(application, tiAppKey);
    }

    /**
     * 展示进度条
     */
    public void showProgress(String message) {
        // The first call creates the handler with this message; later calls only replace the
        // message, and updateProgress is what sends MSG_SHOW.
        if (messageHandler == null) {
            messageHandler = new ProgressHandler(ArkSdk.getInstance().getActivity(), new Cancelable() {
                @Override
                public void cancel() {
                }
            }, message, false);
        } else {
            messageHandler.setMessage(message);
        }
    }

    /**
     * 更新进度条状态
     */
    public void updateProgress() {
        if (SdkCore.getInstance().messageHandler != null) {
            // MSG_SHOW shows the dialog again, with the message set last.
            SdkCore.getInstance().messageHandler.obtainMessage(ProgressHandler.MSG_SHOW).sendToTarget();
        }
    }

    /**
     * 关闭进度条
     */
    public void dismissProgress() {
        if (SdkCore.getInstance().messageHandler != null) {
            // The handler is dropped right after MSG_DISMISS is posted, so updateProgress does
            // nothing until showProgress creates a new one.
            SdkCore.getInstance().messageHandler.obtainMessage(ProgressHandler.MSG_DISMISS).sendToTarget();
            SdkCore.getInstance().messageHandler = null;
        }
    }

    public boolean isRealNameMissing() {
        // Returns true when either the mobile number or the identity card is empty; it is false
        // only when both are present.
        return TextUtils.isEmpty(UserInfoStore.getMobile()) || TextUtils.isEmpty(UserInfoStore.getIdentityCard());
    }

    public void setBackground(Activity activity, ImageView showImage) {
        String bg = "";
        String bgName = "";
        // Both landscape variants use the landscape path and bg_hor; Portrait and SensorPortrait
        // use the portrait path and bg_ver.
        if (orientation == UCOrientation.Landscape || orientation == UCOrientation.SensorLandscape) {
            bg = GameConfig.landscapeBackgroundPath;
            bgName = "bg_hor";
        } else {
            bg = GameConfig.portraitBackgroundPath;
            bgName = "bg_ver";
        }
        // With no configured path, only the bundled drawable is loaded; otherwise the path is
        // loaded with the drawable id passed along as well.
        if (TextUtils.isEmpty(bg)) {
            ImageLoader.getInstance().loadImage(activity, ResourceUtils.getDrawableId(activity, bgName), showImage);
        } else {
            ImageLoader.getInstance().loadImage(activity, bg, ResourceUtils.getDrawableId(activity, bgName), showImage);
        }
    }

    public void applyOrientation(final Activity activity) {
        // Each branch calls setRequestedOrientation only when the activity's requested orientation
        // differs, so repeated calls from onCreate do not issue the same request again.
        switch (orientation) {
            case Landscape:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    Log.e("ssssssssssss修改当前屏幕方向", activity.getResources().getConfiguration().orientation + "");
                }
                break;
            case SensorLandscape:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            case SensorPortrait:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
            default:
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Non-null while a delayed real-name check is pending; logout cancels the timer and sets this
     * back to null.
     */
    public CountDownTimer realNameTimer;

    public void scheduleRealNameCheck(long delay, boolean skipDelay) {
        // skipDelay opens the real-name screen at once and leaves any pending timer untouched.
        if (skipDelay) {
            openRealNameActivity();
            return;
        }
        // A pending check is kept as it is; a second call neither restarts it nor changes its
        // delay.
        if (realNameTimer != null) {
            return;
        }
        // The interval equals the total, so only onFinish does any work. For example, a delay of
        // 60000 checks the real-name status once, after a minute; a delay of 0 or less finishes as
        // soon as the timer starts.
        realNameTimer = new CountDownTimer(delay, delay) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The status is checked when the timer finishes, so completing real-name
                // registration during the wait keeps the screen from opening.
                if (isRealNameMissing()) {
                    openRealNameActivity();
                } else {
                    // 如果实名认证已经完成，则取消定时器
                    if (realNameTimer != null) {
                        realNameTimer.cancel();
                    }
                }
                // The finished timer is let go, so a later login can schedule a new one.
                realNameTimer = null;
            }
        };
        realNameTimer.start();
    }

    private void openRealNameActivity() {
        ArkSdk.launchActivityWithIntent(
                ArkSdk.getInstance().getActivity(),
                ArkRealNameActivity.class,
                new Intent(ArkSdk.getInstance().getActivity(), ArkRealNameActivity.class).putExtra(ArkRealNameActivity.EXTRA_ENTRANCE_CLASS, ArkRealNameActivity.ENTRANCE_FORCED)
        );
        // The game's authentication listener is told about the forced check after the screen has
        // been launched.
        CallbackManager.getInstance().onForceAuth();
    }


    private void setupFloatView() {
        // Tapping the floating button opens the user center, with the same mobile-number check as
        // a direct call.
        AttachViewController.getInstance().setOnFloatViewListener(new OnFloatViewListener() {
            @Override
            public void onClick() {
                openUserCenter();
            }
        });
    }

    public void showFloatView() {
        AttachViewController.getInstance().showFloatView();
    }

    public void hideFloatView() {
        AttachViewController.getInstance().hideFloatView();
    }

    /**
     * Hands teardown of the float view to its controller; hideFloatView, by contrast, only hides
     * it.
     */
    public void destroyFloatView() {
        AttachViewController.getInstance().cleanUpBeforeDestroy();
    }

}
