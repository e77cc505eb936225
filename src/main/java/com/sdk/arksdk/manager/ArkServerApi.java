/*
 * Sends the SDK's signed requests to its backend and acts on the replies: creating pay orders,
 * logging out, reporting roles, logins and activation, loading startup config, checking real-name
 * status, and the red-packet task calls. Each request method fills a string map, serializes it
 * with ParamSerializer and signs that string with ArkSignUtils. It then passes the game id, the
 * signature and each map value to an ApiFactory call run by HttpClient, with a ResultCallback
 * wrapped in a ResponseSubscriber. Replies feed UserInfoStore, GameConfig, CallbackManager,
 * SdkCore, the reporter classes or new activities. The one shared instance holds per-operation
 * busy flags and a retry counter.
 */
package com.sdk.arksdk.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.bean.ArkLoginCodeEnum;
import com.sdk.arksdk.bean.ArkPayInfoStateBean;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.entity.ArkCreateOrderEntity;
import com.sdk.arksdk.entity.ArkLoginUserInfoEntity;
import com.sdk.arksdk.entity.ArkRedBindRoleEntity;
import com.sdk.arksdk.entity.ArkRedGiftListEntity;
import com.sdk.arksdk.entity.ArkRedRoleInfoEntity;
import com.sdk.arksdk.entity.RealEntity;
import com.sdk.arksdk.entity.SysInitEntity;
import com.sdk.arksdk.http.HttpClient;
import com.sdk.arksdk.http.api.ApiException;
import com.sdk.arksdk.http.api.ApiFactory;
import com.sdk.arksdk.http.api.ResponseSubscriber;
import com.sdk.arksdk.http.api.ResultCallback;
import com.sdk.arksdk.listener.RequestCallback;
import com.sdk.arksdk.manager.thirdparty.AppLogReporter;
import com.sdk.arksdk.manager.thirdparty.GdtReporter;
import com.sdk.arksdk.manager.thirdparty.ReyunReporter;
import com.sdk.arksdk.ui.activity.ArkAccountLoginActivity;
import com.sdk.arksdk.ui.activity.ArkPayActivity;
import com.sdk.arksdk.ui.activity.ArkRealNameActivity;
import com.sdk.arksdk.utils.ArkLog;
import com.sdk.arksdk.utils.ArkSignUtils;
import com.sdk.arksdk.utils.DeviceInfoUtils;
import com.sdk.arksdk.utils.ParamSerializer;
import com.sdk.arksdk.utils.dialog.TipsDialogManager;
import com.sdk.arksdk.utils.storage.SpUtils;
import com.sdk.arksdk.utils.storage.StorageKeys;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

/**
 * No request data is kept between calls; only the busy flags and the real-name retry counter live
 * on across requests.
 */
public class ArkServerApi {
    /**
     * Each InProgress flag is set when its method starts a request and cleared in both onSuccess
     * and onError. A second call made while the first is pending returns at once and sends
     * nothing. Only pay, logout, uploadRole, loginByDevice, activate, init and checkRealName use
     * such a flag; the other request methods send every time they are called.
     */
    private boolean payInProgress = false;
    private boolean logoutInProgress = false;
    private boolean roleUploadInProgress = false;
    private boolean loginInProgress = false;
    private boolean activateInProgress = false;
    private boolean initInProgress = false;
    private boolean realNameCheckInProgress = false;
    /**
     * Counts checkRealName attempts in the current run of -1 errors. It starts at 1, is raised
     * before each retry test, and goes back to 1 on any success or once the retries are used up.
     */
    private int realNameRetryCount = 1;

    /**
     * Returns the instance built by InstanceHolder; the constructor is private, so callers cannot
     * make another.
     */
    public static ArkServerApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ArkServerApi() {
    }

    /**
     * Creates a server order for param. When the reply has an order number and at least one
     * recognised pay type, it opens ArkPayActivity with the order details; otherwise it shows a
     * toast or reports failure through CallbackManager. param.getArkRoleInfo() must be non-null,
     * because six role fields are read from it before any request is made.
     */
    public void pay(final ArkPayParam param) {
        if (payInProgress) {
            return;
        }

        payInProgress = true;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        paramsMap.put("cp_order_id", param.getCp_order_id());
        paramsMap.put("product_id", param.getProduct_id());
        paramsMap.put("product_name", param.getProduct_name());
        // The price becomes a string by concatenation. The same string is sent twice, as
        // product_price and as amount, so the two values match.
        paramsMap.put("product_price", param.getProduct_price() + "");
        paramsMap.put("product_desc", param.getProduct_desc());
        paramsMap.put("product_count", param.getProduct_count());
        paramsMap.put("server_id", param.getArkRoleInfo().getServer_id());
        paramsMap.put("server_name", param.getArkRoleInfo().getServer_name());
        paramsMap.put("role_id", param.getArkRoleInfo().getRole_id());
        paramsMap.put("role_name", param.getArkRoleInfo().getRole_name());
        paramsMap.put("role_level", param.getArkRoleInfo().getRole_level());
        paramsMap.put("role_vip", param.getArkRoleInfo().getRole_vip());
        paramsMap.put("amount", param.getProduct_price() + "");
        paramsMap.put("ext", param.getExt());

        // The signature covers only the entries placed in paramsMap, and the request arguments
        // below are read back from that same map. Keep the map and the createOrder arguments in
        // step, or a field would be sent without being signed, or signed without being sent.
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        // pay takes the game id from UserInfoStore, while logout, uploadRole, loginByDevice,
        // reportLogin and loginWithAccount read it from SpUtils under StorageKeys.arkGameId.
        String ArkGameID = UserInfoStore.getGameId();

        HttpClient.getInstance().execute(ApiFactory.provideApi().createOrder(ArkGameID, signature,
                        paramsMap.get("user_id"),
                        paramsMap.get("cp_order_id"),
                        paramsMap.get("product_id"),
                        paramsMap.get("product_name"),
                        paramsMap.get("product_price"),
                        paramsMap.get("product_desc"),
                        paramsMap.get("product_count"),
                        paramsMap.get("server_id"),
                        paramsMap.get("server_name"),
                        paramsMap.get("role_id"),
                        paramsMap.get("role_name"),
                        paramsMap.get("role_level"),
                        paramsMap.get("role_vip"),
                        paramsMap.get("amount"),
                        paramsMap.get("ext")
                ),
                new ResponseSubscriber(new ResultCallback<ArkCreateOrderEntity>() {
                    @Override
                    public void onSuccess(ArkCreateOrderEntity result) {
                        // The flag is cleared before any check, so the early returns below still
                        // let the next pay call through.
                        payInProgress = false;
                        ArkLog.info("ArkClubSDK", "订单创建成功");


                        // The order is rejected when the order number is empty or the pay-type
                        // list is null.
                        if (TextUtils.isEmpty(result.getOrder_no()) || result.getPay_type() == null) {
                            // A toast is the only result here; no onPayFailed call is made for a
                            // missing order number or pay-type list.
                            Toast.makeText(ArkSdk.getInstance().getActivity(), "支付订单生成错误，请重新支付！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //上报订单
                        ReyunReporter.order(result.getOrder_no(), param.getProduct_price());
                        // Scans the returned pay types. The value 1 sets isAli and 3 sets isWx;
                        // other values are ignored and duplicates change nothing. For pay_type [3,
                        // 7], only isWx becomes true.
                        boolean isAli = false;
                        boolean isWx = false;
                        for (int i : result.getPay_type()) {
                            if (i == 1) {
                                isAli = true;
                            } else if (i == 3) {
                                isWx = true;
                            }
                        }
                        // The bean carries the server's order number, but the price, count, id and
                        // name come from the caller's param, not from the reply.
                        ArkPayInfoStateBean arkPayInfoStateBean = new ArkPayInfoStateBean();
                        arkPayInfoStateBean.setAli(isAli);
                        arkPayInfoStateBean.setWx(isWx);
                        arkPayInfoStateBean.setOrderOn(result.getOrder_no());
                        arkPayInfoStateBean.setPrice(param.getProduct_price());
                        arkPayInfoStateBean.setProduct_count(param.getProduct_count());
                        arkPayInfoStateBean.setProduct_id(param.getProduct_id());
                        arkPayInfoStateBean.setProduct_name(param.getProduct_name());

                        // With neither flag set, for example pay_type [] or [2], a toast is shown
                        // and the method returns without any CallbackManager call.
                        if (!arkPayInfoStateBean.isAli() && !arkPayInfoStateBean.isWx()) {
                            Toast.makeText(ArkSdk.getInstance().getActivity(), "请联系客服开启支付通道！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The bean is serialized with Gson and passed to ArkPayActivity under the
                        // extra key ArkPayActivity.ORDER_INFO_KEY, which the pay page reads it back with.
                        String payInfo = new Gson().toJson(arkPayInfoStateBean, new TypeToken<ArkPayInfoStateBean>() {
                        }.getType());

                        // An empty JSON string sends onPayFailed instead of opening the pay page.
                        if (TextUtils.isEmpty(payInfo)) {
                            CallbackManager.getInstance().onPayFailed("订单创建失败");
                        } else {
                            // The intent names ArkPayActivity and carries the JSON under
                            // ORDER_INFO_KEY; it is started from getActivity, the same activity
                            // used for the toasts.
                            ArkSdk.launchActivityWithIntent(ArkSdk.getInstance().getActivity(),
                                    ArkPayActivity.class, new Intent(ArkSdk.getInstance().getActivity(), ArkPayActivity.class).putExtra(ArkPayActivity.ORDER_INFO_KEY, payInfo));
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Any request failure clears the flag and reports a generic pay failure to
                        // the game; the error code and message only reach the log.
                        payInProgress = false;
                        CallbackManager.getInstance().onPayFailed("支付订单生成错误，请重新支付");
                        ArkLog.info("ArkClubSDK", "订单创建失败" + "---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                    }
                }, ArkSdk.getInstance().getActivity(), true));
    }

    /**
     * Tells the server that the current account and token are logging out. Both outcomes are only
     * logged; this method clears no local user data and makes no CallbackManager call.
     */
    public void logout() {

        if (logoutInProgress) {
            return;
        }

        logoutInProgress = true;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        paramsMap.put("token", UserInfoStore.getToken());
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        // The game id comes from the arkClubSpName store rather than UserInfoStore, as in the
        // other login-side methods.
        SpUtils spUtils = SpUtils.getInstance(StorageKeys.arkClubSpName);
        String ArkGameID = spUtils.getString(StorageKeys.arkGameId);

        HttpClient.getInstance().execute(ApiFactory.provideApi().logout(ArkGameID,
                        signature, paramsMap.get("user_id"), paramsMap.get("token")),
                new ResponseSubscriber(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        logoutInProgress = false;
                        ArkLog.info("ArkClubSDK", "退出成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        logoutInProgress = false;
                        ArkLog.info("ArkClubSDK", "登出失败" + "---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                    }
                }, ArkSdk.getInstance().getActivity()));
    }

    /**
     * Reports roleInfo under the current account; roleInfo must be non-null. The account id goes
     * under uid rather than user_id, and the role level under level. A call made while an upload
     * is pending is dropped, not queued.
     */
    public void uploadRole(ArkRoleInfo roleInfo) {

        if (roleUploadInProgress) {
            return;
        }

        roleUploadInProgress = true;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", UserInfoStore.getAccountId());
        paramsMap.put("server_id", roleInfo.getServer_id());
        paramsMap.put("server_name", roleInfo.getServer_name());
        paramsMap.put("role_id", roleInfo.getRole_id());
        paramsMap.put("role_name", roleInfo.getRole_name());
        paramsMap.put("level", roleInfo.getRole_level());
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        SpUtils spUtils = SpUtils.getInstance(StorageKeys.arkClubSpName);
        String ArkGameID = spUtils.getString(StorageKeys.arkGameId);

        HttpClient.getInstance().execute(ApiFactory.provideApi().reportGameRole(ArkGameID, signature,
                        paramsMap.get("uid"), paramsMap.get("server_id"), paramsMap.get("server_name"),
                        paramsMap.get("role_id"), paramsMap.get("role_name"), paramsMap.get("level")),
                new ResponseSubscriber(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        roleUploadInProgress = false;
                        ArkLog.info("ArkClubSDK", "角色上报成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        roleUploadInProgress = false;
                        ArkLog.info("ArkClubSDK", "角色上报失败" + "---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                    }
                }, ArkSdk.getInstance().getActivity(), false));
    }

    /**
     * Logs in a visitor account keyed by device details, with device_type fixed at 1 and user_type
     * at 2. On success it stores the user and reports the login. It then notifies the game, may
     * show the visitor tip, shows the float view and fires the register and login reporters.
     */
    public void loginByDevice() {

        if (loginInProgress) {
            return;
        }

        loginInProgress = true;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("device_type", "1");
        paramsMap.put("device", DeviceInfoUtils.getDeviceModel());
        paramsMap.put("device_system", DeviceInfoUtils.getDeviceSystem());
        paramsMap.put("device_no", DeviceInfoUtils.getDeviceNo(ArkSdk.getInstance().getActivity()));
        // unique_id is put into the map here but passed last to visitorRegister. The argument
        // order follows the API method, not the map, since a HashMap keeps no insertion order.
        paramsMap.put("unique_id", DeviceInfoUtils.getUniqueId());
        paramsMap.put("mac", DeviceInfoUtils.getMacAddress(ArkSdk.getInstance().getActivity()));
        paramsMap.put("ip", DeviceInfoUtils.getIpAddress(ArkSdk.getInstance().getActivity()));
        paramsMap.put("ua", DeviceInfoUtils.getUserAgent(ArkSdk.getInstance().getActivity()));
        paramsMap.put("user_type", "2");
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        SpUtils spUtils = SpUtils.getInstance(StorageKeys.arkClubSpName);
        String ArkGameID = spUtils.getString(StorageKeys.arkGameId);

        HttpClient.getInstance().execute(ApiFactory.provideApi().visitorRegister(ArkGameID, signature,
                        paramsMap.get("device_type"),
                        paramsMap.get("device"),
                        paramsMap.get("device_system"),
                        paramsMap.get("device_no"),
                        paramsMap.get("mac"),
                        paramsMap.get("ip"),
                        paramsMap.get("ua"),
                        paramsMap.get("user_type"),
                       paramsMap.get("unique_id")),
                new ResponseSubscriber(new ResultCallback<ArkLoginUserInfoEntity>() {
                    @Override
                    public void onSuccess(ArkLoginUserInfoEntity result) {
                        loginInProgress = false;

                        // The register report is skipped when result is null or has no user id,
                        // but saveUserInfo and the login callback below still receive that result.
                        if (result != null && !TextUtils.isEmpty(result.getUser_id())) {
                            //上报注册
                            ReyunReporter.setRegisterAccount(result.getUser_id());
                        }

                        // saveUserInfo must run before reportLogin, which reads the uid from
                        // UserInfoStore; in the reverse order it would report whichever account
                        // was stored earlier.
                        UserInfoStore.saveUserInfo(result);
                        reportLogin();
                        ArkLog.info("ArkClubSDK", "登录成功");

                        // The login code passed is UserStartUpLogin, the same code the
                        // account-login paths and the error path use.
                        CallbackManager.getInstance().onLoginSuccess(ParamSerializer.toLoginUserInfo(result), ArkLoginCodeEnum.UserStartUpLogin.getCode());
                        // The visitor tip only appears when GameConfig.realNameRequired is false.
                        // It is shown on getCurrentActivity, not on the getActivity used for the
                        // request.
                        if (!GameConfig.realNameRequired) {
                            TipsDialogManager.getInstance().showVisitorTips(ArkSdk.getInstance().getCurrentActivity());
                        }
                        SdkCore.getInstance().showFloatView();
                        AppLogReporter.register();
                        GdtReporter.register();
                        GdtReporter.login();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Here the flag is cleared after onLoginError rather than first. A
                        // loginByDevice call made from inside that callback still finds the flag
                        // set and returns.
                        ArkLog.info("ArkClubSDK", "登录失败");
                        CallbackManager.getInstance().onLoginError("登录失败，请重试！", ArkLoginCodeEnum.UserStartUpLogin.getCode());
                        loginInProgress = false;
                    }
                }, ArkSdk.getInstance().getActivity()));
    }

    /**
     * Sends a login report for the account in UserInfoStore with the device details, after first
     * passing the uid to ReyunReporter. It has no busy flag and no caller callback, and both
     * outcomes are only logged, so a failed report never undoes the login that triggered it.
     */
    public void reportLogin() {
        String uid = UserInfoStore.getAccountId();

        //上报登录
        ReyunReporter.login(uid);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("device_type", "1");
        paramsMap.put("device", DeviceInfoUtils.getDeviceModel());
        paramsMap.put("device_system", DeviceInfoUtils.getDeviceSystem());
        paramsMap.put("device_no", DeviceInfoUtils.getDeviceNo(ArkSdk.getInstance().getActivity()));
        paramsMap.put("mac", DeviceInfoUtils.getMacAddress(ArkSdk.getInstance().getActivity()));
        paramsMap.put("ip", DeviceInfoUtils.getIpAddress(ArkSdk.getInstance().getActivity()));
        paramsMap.put("ua", DeviceInfoUtils.getUserAgent(ArkSdk.getInstance().getActivity()));

        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        SpUtils spUtils = SpUtils.getInstance(StorageKeys.arkClubSpName);
        String ArkGameID = spUtils.getString(StorageKeys.arkGameId);
        // The reportGameLogin argument order (uid, device type, model, system, number, mac, ip,
        // ua) must match the API method, not the order of the puts.
        HttpClient.getInstance().execute(ApiFactory.provideApi().reportGameLogin(ArkGameID, signature,
                        paramsMap.get("uid"),
                        paramsMap.get("device_type"), paramsMap.get("device"),
                        paramsMap.get("device_system"), paramsMap.get("device_no"),
                        paramsMap.get("mac"), paramsMap.get("ip"), paramsMap.get("ua")),
                new ResponseSubscriber(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ArkLog.info("ArkClubSDK", "登录上报成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        ArkLog.info("ArkClubSDK", "登录上报失败" + "---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                    }
                }, ArkSdk.getInstance().getActivity(), false));
    }

    /**
     * Logs in with username and password behind a progress dialog. When SdkCore reports the real
     * name as missing, it logs in directly. Otherwise it first asks checkUser about the stored
     * account and this device, then either opens the account login page or continues with the same
     * login. Every branch dismisses the progress dialog. With no busy flag, each call sends its
     * own requests.
     */
    public void loginWithAccount(final String username, final String password) {

        SdkCore.getInstance().showProgress("登录中...");
        SdkCore.getInstance().updateProgress();

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);

        String urlParam = ParamSerializer.serialize(paramsMap);
        // The login signature is computed now, over username and password only. It is kept final
        // so the nested callback can reuse it after paramsMap is cleared and refilled.
        final String signature = ArkSignUtils.sign(urlParam);
        SpUtils spUtils = SpUtils.getInstance(StorageKeys.arkClubSpName);
        final String ArkGameID = spUtils.getString(StorageKeys.arkGameId);

        // The choice is made once, before any request; a change in SdkCore while the check is
        // pending does not switch branches.
        boolean isMiss = SdkCore.getInstance().isRealNameMissing();

        if (isMiss) {
            HttpClient.getInstance().execute(ApiFactory.provideApi().userLogin(ArkGameID, signature,
                            username, password),
                    new ResponseSubscriber(new ResultCallback<ArkLoginUserInfoEntity>() {
                        @Override
                        public void onSuccess(ArkLoginUserInfoEntity result) {
                            // Storing the user comes before reportLogin further down, so the
                            // report carries the new account id.
                            SdkCore.getInstance().dismissProgress();
                            UserInfoStore.saveUserInfo(result);
                            CallbackManager.getInstance().onLoginSuccess(ParamSerializer.toLoginUserInfo(result), ArkLoginCodeEnum.UserStartUpLogin.getCode());
                            SdkCore.getInstance().showFloatView();
                            reportLogin();
                            ArkLog.info("ArkClubSDK", "登录成功");
                            GdtReporter.login();
                        }

                        @Override
                        public void onError(ApiException e) {
                            SdkCore.getInstance().dismissProgress();
                            ArkLog.info("ArkClubSDK", "登录失败" + "---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                            CallbackManager.getInstance().onLoginError(e.getMessage(), ArkLoginCodeEnum.UserStartUpLogin.getCode());
                        }
                    }, ArkSdk.getInstance().getActivity()));
        } else {
            // 先校验当前账号与设备，必要时转到账号登录页
            paramsMap.clear();
            // paramsMap was cleared just above, so the check signature covers only user_id and
            // device_no; without the clear it would also include the username and password.
            paramsMap.put("user_id", UserInfoStore.getAccountId());
            paramsMap.put("device_no", DeviceInfoUtils.getDeviceNo(ArkSdk.getInstance().getActivity()));
            String checkSignature = ArkSignUtils.sign(ParamSerializer.serialize(paramsMap));

            HttpClient.getInstance().execute(ApiFactory.provideApi().checkUser(ArkGameID, checkSignature, paramsMap.get("user_id"), paramsMap.get("device_no")),
                    new ResponseSubscriber(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Only the exact string "true" opens ArkAccountLoginActivity, with
                            // isCheckCurAccount false, and skips the login. Any other reply,
                            // including null, runs userLogin with the username, password and
                            // signature captured earlier.
                            if ("true".equals(result)) {
                                SdkCore.getInstance().dismissProgress();
                                ArkSdk.launchActivityWithIntent(ArkSdk.getInstance().getActivity(), ArkAccountLoginActivity.class,
                                        new Intent(ArkSdk.getInstance().getActivity(), ArkAccountLoginActivity.class).putExtra("isCheckCurAccount", false));
                            } else {
                                HttpClient.getInstance().execute(ApiFactory.provideApi().userLogin(ArkGameID, signature,
                                                username, password),
                                        new ResponseSubscriber(new ResultCallback<ArkLoginUserInfoEntity>() {
                                            @Override
                                            public void onSuccess(ArkLoginUserInfoEntity result) {
                                                // These are the same steps as the direct branch:
                                                // dismiss the dialog, store the user, notify the
                                                // game, show the float view, then call reportLogin
                                                // once the new user is stored.
                                                SdkCore.getInstance().dismissProgress();
                                                UserInfoStore.saveUserInfo(result);
                                                CallbackManager.getInstance().onLoginSuccess(ParamSerializer.toLoginUserInfo(result), ArkLoginCodeEnum.UserStartUpLogin.getCode());
                                                SdkCore.getInstance().showFloatView();
                                                reportLogin();
                                                ArkLog.info("ArkClubSDK", "登录成功");
                                                GdtReporter.login();
                                            }

                                            @Override
                                            public void onError(ApiException e) {
                                                SdkCore.getInstance().dismissProgress();
                                                ArkLog.info("ArkClubSDK", "登录失败" + "---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                                                CallbackManager.getInstance().onLoginError(e.getMessage(), ArkLoginCodeEnum.UserStartUpLogin.getCode());
                                            }
                                        }, ArkSdk.getInstance().getActivity(), false));
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // A failed check ends the flow with a login error carrying the server
                            // message; the password login is never tried.
                            SdkCore.getInstance().dismissProgress();
                            ArkLog.info("ArkClubSDK", "登录失败" + "---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                            CallbackManager.getInstance().onLoginError(e.getMessage(), ArkLoginCodeEnum.UserStartUpLogin.getCode());
                        }
                    }, ArkSdk.getInstance().getActivity(), false));
        }
    }

    /**
     * Sends the device details as an activation report. On success it stores isActivation as true
     * in the arkClubForeverSpName store, which is a different store from the arkClubSpName one
     * that holds the game id. Its ResponseSubscriber is built without an activity, unlike most
     * calls here.
     */
    public void activate() {
        if (activateInProgress) {
            return;
        }

        activateInProgress = true;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("device_type", "1");
        paramsMap.put("device", DeviceInfoUtils.getDeviceModel());
        paramsMap.put("device_system", DeviceInfoUtils.getDeviceSystem());
        paramsMap.put("device_no", DeviceInfoUtils.getDeviceNo(ArkSdk.getInstance().getActivity()));
        paramsMap.put("unique_id", DeviceInfoUtils.getUniqueId());
        paramsMap.put("mac", DeviceInfoUtils.getMacAddress(ArkSdk.getInstance().getActivity()));
        paramsMap.put("ip", DeviceInfoUtils.getIpAddress(ArkSdk.getInstance().getActivity()));
        paramsMap.put("ua", DeviceInfoUtils.getUserAgent(ArkSdk.getInstance().getActivity()));

        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        // The device number is logged before the request, so it shows up even when activation
        // fails.
        ArkLog.info("ArkClubSDK", "激活上报：" + paramsMap.get("device_no"));
        HttpClient.getInstance().execute(ApiFactory.provideApi().reportGameActive(ArkGameID, signature,
                        paramsMap.get("device_type"), paramsMap.get("device"), paramsMap.get("device_system"),
                        paramsMap.get("device_no"), paramsMap.get("mac"), paramsMap.get("ip"), paramsMap.get("ua"), paramsMap.get("unique_id")),
                new ResponseSubscriber(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        activateInProgress = false;
                        // A failure writes nothing, so isActivation keeps whatever value it had
                        // before.
                        SpUtils.getInstance(StorageKeys.arkClubForeverSpName).putBoolean(StorageKeys.isActivation, true);
                        ArkLog.info("ArkClubSDK", "激活成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        activateInProgress = false;
                        // Error code "1002" is logged at error level as a game id and sign
                        // configuration mismatch; all other errors are logged at info level.
                        if ("1002".equals(e.getErrorCode())) {
                            ArkLog.error("ArkClubSDK", "配置错误------>ArkGameID 和 ArkSign 配置错误");
                        } else {
                            ArkLog.info("ArkClubSDK", "激活失败---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                        }
                    }
                }));
    }

    /**
     * Loads startup config and copies the landscape and portrait background URLs into GameConfig.
     * Both paths are first reset to the empty string. After a failure, or a reply without a URL,
     * the matching path is therefore empty rather than holding an older value.
     */
    public void init() {
        if (initInProgress) {
            return;
        }

        initInProgress = true;

        GameConfig.landscapeBackgroundPath = "";
        GameConfig.portraitBackgroundPath = "";

        Map<String, String> paramsMap = new HashMap<>();
        // The same game id is both signed as appId and passed again as the first fetchSysInit
        // argument.
        paramsMap.put("appId", UserInfoStore.getGameId());
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        HttpClient.getInstance().execute(ApiFactory.provideApi().fetchSysInit(ArkGameID, signature, paramsMap.get("appId")),
                new ResponseSubscriber(new ResultCallback<SysInitEntity>() {
                    @Override
                    public void onSuccess(SysInitEntity result) {
                        initInProgress = false;
                        ArkLog.info("ArkClubSDK", "初始化成功");

                        // 获取背景图配置
                        if (!TextUtils.isEmpty(result.getHorizontalUrl())) {
                            // Every backslash is removed from the URL; for example, a\/b.png
                            // becomes a/b.png. This only runs when the URL is non-empty.
                            GameConfig.landscapeBackgroundPath = result.getHorizontalUrl().replace("\\", "");
                        }
                        if (!TextUtils.isEmpty(result.getVerticalUrl())) {
                            GameConfig.portraitBackgroundPath = result.getVerticalUrl().replace("\\", "");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        initInProgress = false;
                        ArkLog.info("ArkClubSDK", "初始化失败" + "---->errorCode：" + e.getErrorCode() + "------>msg：" + e.getMessage());
                    }
                }));
    }

    /**
     * Asks whether the current account must complete real-name verification. An isTan of "1" opens
     * ArkRealNameActivity in forced mode and calls onForceAuth; any other reply starts SdkCore's
     * realNameTimer if it exists. Errors with code -1 are retried using realNameRetryCount.
     */
    public void checkRealName() {
        if (realNameCheckInProgress) {
            return;
        }

        realNameCheckInProgress = true;

        GameConfig.landscapeBackgroundPath = "";
        GameConfig.portraitBackgroundPath = "";

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", UserInfoStore.getGameId());
        paramsMap.put("uid", UserInfoStore.getAccountId());
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        HttpClient.getInstance().execute(ApiFactory.provideApi().isRealNameOpen(ArkGameID, signature, paramsMap.get("appId"), paramsMap.get("uid")),
                new ResponseSubscriber(new ResultCallback<RealEntity>() {
                    @Override
                    public void onSuccess(RealEntity result) {
                        realNameCheckInProgress = false;
                        // A success ends any run of retries, so the next run of -1 errors again
                        // gets its full set of attempts.
                        realNameRetryCount = 1;

                        // A null result counts as not forced and takes the timer branch.
                        if (result != null && "1".equals(result.getIsTan())) {
                            ArkSdk.launchActivityWithIntent(ArkSdk.getInstance().getActivity(), ArkRealNameActivity.class,
                                    new Intent(ArkSdk.getInstance().getActivity(), ArkRealNameActivity.class).putExtra(ArkRealNameActivity.EXTRA_ENTRANCE_CLASS, ArkRealNameActivity.ENTRANCE_FORCED));
                            CallbackManager.getInstance().onForceAuth();
                        } else {
                            // When realNameTimer is null, nothing further is scheduled from here.
                            if (SdkCore.getInstance().realNameTimer != null) {
                                SdkCore.getInstance().realNameTimer.start();
                            }
                        }
                    }

                    // Only an error whose code is "-1" is retried; any other error clears the
                    // in-progress flag and stops with nothing retried and no timer started.
                    // realNameRetryCount starts at 1 and is bumped before the test, so at most
                    // three extra calls follow the first (counts 2, 3, 4), and the fifth failure
                    // resets the counter and falls back to the timer.
                    @Override
                    public void onError(ApiException e) {
                        // The flag is cleared before the retry so the guard at the top of
                        // checkRealName lets the recursive call through.
                        realNameCheckInProgress = false;
                        if ("-1".equals(e.getErrorCode())) {
                            realNameRetryCount++;
                            if (realNameRetryCount < 5) {
                                checkRealName();
                            } else {
                                realNameRetryCount = 1;
                                if (SdkCore.getInstance().realNameTimer != null) {
                                    SdkCore.getInstance().realNameTimer.start();
                                }
                            }
                        }
                    }
                }, ArkSdk.getInstance().getActivity(), false));
    }

    /**
     * 获取红包任务信息
     */
    public void fetchRedRoleInfo(final RequestCallback callback) {
        // The red-packet methods have no busy flag, so each call sends its own request. The
        // callback is optional and receives the result or the ApiException unchanged; with a null
        // callback, the reply is dropped.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        HttpClient.getInstance().execute(ApiFactory.provideApi().getGiftRole(ArkGameID, signature, paramsMap.get("user_id")),
                new ResponseSubscriber(new ResultCallback<ArkRedRoleInfoEntity>() {
                    @Override
                    public void onSuccess(ArkRedRoleInfoEntity result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }, ArkSdk.getInstance().getActivity(), false));
    }

    /**
     * 获取红包任务列表
     */
    public void fetchRedGiftList(String roleId, final RequestCallback<ArkRedGiftListEntity> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        // The role id and the account id are the only signed values; roleId is sent exactly as the
        // caller gives it.
        paramsMap.put("role_id", roleId);
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        HttpClient.getInstance().execute(ApiFactory.provideApi().getGiftList(ArkGameID, signature, paramsMap.get("user_id"), paramsMap.get("role_id")),
                new ResponseSubscriber(new ResultCallback<ArkRedGiftListEntity>() {
                    @Override
                    public void onSuccess(ArkRedGiftListEntity result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }, ArkSdk.getInstance().getActivity(), false));
    }

    /**
     * 获取红包绑定信息
     */
    public void fetchRedBindRole(final RequestCallback<ArkRedBindRoleEntity> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        // Unlike the two fetches above, this call passes true as the ResponseSubscriber's third
        // argument, as do the remaining red-packet calls.
        HttpClient.getInstance().execute(ApiFactory.provideApi().bindGiftRole(ArkGameID, signature, paramsMap.get("user_id")),
                new ResponseSubscriber(new ResultCallback<ArkRedBindRoleEntity>() {
                    @Override
                    public void onSuccess(ArkRedBindRoleEntity result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }, ArkSdk.getInstance().getActivity(), true));
    }

    /**
     * 提交实名信息
     */
    public void submitRealName(String aliName, String realName, final RequestCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        // Both name values are signed and sent as given, with no empty check in this method.
        paramsMap.put("user_ali_name", aliName);
        paramsMap.put("user_real_name", realName);
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        HttpClient.getInstance().execute(ApiFactory.provideApi().bindAlipay(ArkGameID, signature, paramsMap.get("user_id"), paramsMap.get("user_ali_name"), paramsMap.get("user_real_name")),
                new ResponseSubscriber(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }, ArkSdk.getInstance().getActivity(), true));
    }

    /**
     * 提交人物信息
     */
    public void submitRoleMoney(String roleId, String roleName, String money, final RequestCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        paramsMap.put("role_id", roleId);
        paramsMap.put("role_name", roleName);
        // money is sent as the caller's string, with no parsing or range check in this method, and
        // it is part of the signed map.
        paramsMap.put("money", money);
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        HttpClient.getInstance().execute(ApiFactory.provideApi().transferGift(ArkGameID, signature, paramsMap.get("user_id"), paramsMap.get("role_id"), paramsMap.get("role_name"), paramsMap.get("money")),
                new ResponseSubscriber(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }, ArkSdk.getInstance().getActivity(), true));
    }

    /**
     * 获取红包
     */
    public void receiveRedTask(String roleId, String taskId, final RequestCallback<ArkRedBindRoleEntity> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        paramsMap.put("role_id", roleId);
        paramsMap.put("task_id", taskId);
        String urlParam = ParamSerializer.serialize(paramsMap);
        String signature = ArkSignUtils.sign(urlParam);

        String ArkGameID = UserInfoStore.getGameId();

        // The reply from getTaskStatus is typed as ArkRedBindRoleEntity, the same entity
        // fetchRedBindRole returns.
        HttpClient.getInstance().execute(ApiFactory.provideApi().getTaskStatus(ArkGameID, signature, paramsMap.get("user_id"), paramsMap.get("role_id"), paramsMap.get("task_id")),
                new ResponseSubscriber(new ResultCallback<ArkRedBindRoleEntity>() {
                    @Override
                    public void onSuccess(ArkRedBindRoleEntity result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                }, ArkSdk.getInstance().getActivity(), true));
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so INSTANCE is built lazily
     * and only once.
     */
    private static class InstanceHolder {
        private final static ArkServerApi INSTANCE = new ArkServerApi();
    }
}
