/*
 * Phone-number login by SMS code. Tapping get-code checks the number and requests a code, then
 * locks the button for a 60-second countdown. Tapping login checks the number and code, signs them
 * with ArkSignUtils and posts them with the stored game id. On success the user is saved, the
 * login is reported and passed to CallbackManager, the float view is shown, and any open real-name
 * and user screens are closed. A saved order is then paid if the screen was opened from the pay
 * flow, and the screen finishes. Two flags block duplicate in-flight requests.
 */
package com.sdk.arksdk.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.arksdk.base.BaseActivity;
import com.sdk.arksdk.bean.ArkLoginCodeEnum;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.entity.ArkLoginUserInfoEntity;
import com.sdk.arksdk.entity.ArkSendCodeEntity;
import com.sdk.arksdk.http.HttpClient;
import com.sdk.arksdk.http.api.ApiException;
import com.sdk.arksdk.http.api.ApiFactory;
import com.sdk.arksdk.http.api.ResponseSubscriber;
import com.sdk.arksdk.http.api.ResultCallback;
import com.sdk.arksdk.manager.ArkServerApi;
import com.sdk.arksdk.manager.CallbackManager;
import com.sdk.arksdk.manager.SdkCore;
import com.sdk.arksdk.manager.thirdparty.GdtReporter;
import com.sdk.arksdk.utils.ArkLog;
import com.sdk.arksdk.utils.ArkSignUtils;
import com.sdk.arksdk.utils.ParamSerializer;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.SpUtils;
import com.sdk.arksdk.utils.storage.StorageKeys;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录界面
 */
public class ArkAccountLoginActivity extends BaseActivity implements View.OnClickListener {

    private View ivBack;
    private View btnLogin;
    private EditText editMobile;
    private EditText editCode;
    private TextView tvGetCode, tvQq;


    /**
     * ArkRealNameActivity.ENTRANCE_PAY marks entry from the pay flow; after login the order in
     * payDataJson is then paid.
     */
    private int entranceClass = 0;
    /**
     * Set from the pay-flow extra; when that extra is absent getString yields null, Gson.fromJson
     * then returns null, and onSuccess reports a pay failure instead of paying.
     */
    private String payDataJson = "";
    private boolean checkCurAccount = true; // 是否校验输入的账号就是当前登陆的账号

    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        // A missing entrance extra reads as 0, so the pay step after login is skipped.
        entranceClass = extras.getInt(ArkRealNameActivity.EXTRA_ENTRANCE_CLASS);
        payDataJson = extras.getString(ArkRealNameActivity.EXTRA_PAY_DATA_JSON);
        // Defaults to true when the caller does not pass the flag.
        checkCurAccount = extras.getBoolean("isCheckCurAccount", true);
    }


    @Override
    protected int getRootView() {
        Log.e("ssssssssssss当前屏幕方向", getResources().getConfiguration().orientation + "");
        // Layouts and views are looked up by resource name through ResourceUtils, not through R
        // constants.
        return ResourceUtils.getLayoutId(ArkAccountLoginActivity.this, "ark_activity_account_login");
    }

    @Override
    protected void initView() {
        ivBack = findViewById(ResourceUtils.getViewId(mContext, "ark_iv_back"));
        btnLogin = findViewById(ResourceUtils.getViewId(mContext, "ark_btn_login"));
        editMobile = findViewById(ResourceUtils.getViewId(mContext, "ark_edit_mobile"));
        editCode = findViewById(ResourceUtils.getViewId(mContext, "ark_edit_code"));
        tvGetCode = findViewById(ResourceUtils.getViewId(mContext, "ark_tv_get_code"));
        tvQq = findViewById(ResourceUtils.getViewId(mContext, "ark_tv_qq"));
        //展示背景
        SdkCore.getInstance().setBackground(this, (ImageView) findViewById(ResourceUtils.getViewId(this, "ark_iv_bg")));

        showQq();
    }

    private void showQq() {
        tvQq.setText(UserInfoStore.getQqCustomer());
    }

    @Override
    protected void bindEventListener() {
        ivBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }


    /**
     * One 60-second countdown that ticks each second; integer division shows whole seconds left,
     * so 42700 ms remaining displays "42s". The button stays disabled until onFinish restores its
     * label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (tvGetCode != null) {
                tvGetCode.setEnabled(false);
                tvGetCode.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            if (tvGetCode != null) {
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // View ids are resolved by name on every click and compared in turn.
        if (v.getId() == ResourceUtils.getViewId(ArkAccountLoginActivity.this, "ark_iv_back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(this, "ark_btn_login")) {
            String userName = editMobile.getText().toString().trim();
            String code = editCode.getText().toString().trim();
            // Only length and first character are checked: any 11-character string beginning with
            // "1" passes, even with non-digits, and the get-code button uses the same rule.
            if (StringUtils.isEmpty(userName) || userName.length() != 11 || !userName.startsWith("1")) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The code must have at least 4 characters after trimming, with no upper limit and no
            // digit check.
            if (StringUtils.isEmpty(code) || code.length() < 4) {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            doLogin(userName, code);
        } else if (v.getId() == ResourceUtils.getViewId(this, "ark_tv_get_code")) {
            String mobile = editMobile.getText().toString().trim();
            if (StringUtils.isEmpty(mobile) || mobile.length() != 11 || !mobile.startsWith("1")) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();

            } else {
                // With the check on, a code request for the number already saved in UserInfoStore
                // is refused; passing isCheckCurAccount=false allows it.
                if (checkCurAccount && mobile.equals(UserInfoStore.getMobile())) {
                    Toast.makeText(this, "当前账号正在登陆中，请勿重复登录！", Toast.LENGTH_SHORT).show();
                } else {
                    requestVerifyCode(mobile);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update the button after the screen is gone.
        countDownTimer.cancel();
    }

    @Override
    public void finish() {
        // Guarded so the several paths that call finish, such as back and login success, close the
        // screen only once.
        if (!isFinishing()) {
            super.finish();
        }
    }

    /**
     * Set before the request and cleared only in onSuccess and onError, so taps while a login is
     * pending are ignored.
     */
    private boolean loginInProgress = false;

    private void doLogin(final String mobile, final String code) {
        if (loginInProgress) return;
        loginInProgress = true;

        Map<String, String> map = new HashMap<>();
        map.put("userPhone", mobile);
        map.put("code", code);
        // The signature covers the serialized phone and code, and the values sent as separate
        // arguments are read back from the same map, so they match what was signed.
        String signSrc = ParamSerializer.serialize(map);
        String sign = ArkSignUtils.sign(signSrc);
        // Game id is read from the SDK's shared preferences; it is sent with the request but is
        // not part of the signed map.
        String arkGameId = SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.arkGameId);
        HttpClient.getInstance().request(
                ApiFactory.provideApi().phoneLogin(arkGameId, sign, map.get("userPhone"),
                        map.get("code")), new ResponseSubscriber<>(new ResultCallback<ArkLoginUserInfoEntity>() {
                    @Override
                    public void onSuccess(ArkLoginUserInfoEntity baseResult) {
                        loginInProgress = false;
                        // The new user is stored before it is reported or passed to
                        // CallbackManager.
                        UserInfoStore.saveUserInfo(baseResult);//保存登录信息到本地
                        ArkServerApi.getInstance().reportLogin();
                        ArkLog.log("ArkClubSDK", "登录成功");

                        // 登录成功，切换账号登录
                        CallbackManager.getInstance().onLoginSuccess(ParamSerializer.toLoginUserInfo(baseResult), ArkLoginCodeEnum.UserSwitchAccountLogin.getCode());

                        SdkCore.getInstance().showFloatView();
                        // Static instance handles let this screen close a real-name or user screen
                        // that is still open.
                        if (ArkRealNameActivity.currentInstance != null) { //退出已经开启的实名认证页面
                            ArkRealNameActivity.currentInstance.finish();
                        }
                        // 如果是从支付入口进入的，登录成功之后调起支付
                        if (entranceClass == ArkRealNameActivity.ENTRANCE_PAY) {
                            // Rebuilds the order saved by the pay flow and sends it straight to
                            // ArkServerApi.pay.
                            ArkPayParam payData = new Gson().fromJson(payDataJson, new TypeToken<ArkPayParam>() {
                            }.getType());
                            if (payData == null) {
                                CallbackManager.getInstance().onPayFailed("支付失败");
                            } else {
                                ArkServerApi.getInstance().pay(payData);//直接调用支付接口
                            }
                        }

                        if (ArkUserActivity.instance != null) {//登录成功，关闭用户页面
                            ArkUserActivity.instance.finish();
                        }

                        GdtReporter.login();

                        // The screen closes last, after every callback and follow-up request has
                        // been started.
                        finish();//关闭登录页面
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        // Only the flag is cleared; the entered phone and code stay in place so
                        // the user can tap login again.
                        loginInProgress = false;
                    }
                }, mContext, false));
    }

    private boolean sendingCode = false;

    /**
     * 请求验证码
     */
    private void requestVerifyCode(final String phoneStr) {
        // Same guard as loginInProgress: a second tap while a code request is pending does
        // nothing.
        if (sendingCode) return;
        sendingCode = true;

        // Clears any earlier code so a stale one is not submitted with the new request.
        editCode.setText("");

        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneStr);
        map.put("type", "4");
        String signSrc = ParamSerializer.serialize(map);
        String sign = ArkSignUtils.sign(signSrc);
        String arkGameId = SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.arkGameId);
        HttpClient.getInstance().request(
                ApiFactory.provideApi().sendCode(arkGameId, sign, map.get("phone"),
                        map.get("type")), new ResponseSubscriber<>(new ResultCallback<ArkSendCodeEntity>() {
                    @Override
                    public void onSuccess(ArkSendCodeEntity baseResult) {
                        Toast.makeText(ArkAccountLoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        sendingCode = false;

                        resetSendCodeButton(); //先重置按钮状态，再重新开始倒计时
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        Toast.makeText(ArkAccountLoginActivity.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
                        // The countdown is not started on failure, so the button stays enabled for
                        // an immediate retry.
                        sendingCode = false;
                    }
                }, mContext, false));

    }

    /**
     * Stops any running countdown and restores the idle label; tvGetCode is null-checked because
     * it is only bound in initView.
     */
    protected void resetSendCodeButton() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (tvGetCode != null) {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
        }
    }

}
