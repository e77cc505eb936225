/*
 * Binds a phone number to the stored account. The user enters an 11-character number, requests a
 * verification code, then submits the number and the code; on success the returned username is
 * cached and the real-name screen opens. onClick checks the input and routes to sendCode or
 * bindMobile. Each of those builds a parameter map, signs its serialized form and sends it through
 * HttpClient with the game id read from SpUtils. The binding and sendingCode flags block a second
 * request until the first callback arrives, and countDownTimer locks the code button for 60
 * seconds after a successful send.
 */
package com.sdk.arksdk.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.base.BaseActivity;
import com.sdk.arksdk.entity.ArkLoginUserInfoEntity;
import com.sdk.arksdk.entity.ArkSendCodeEntity;
import com.sdk.arksdk.http.HttpClient;
import com.sdk.arksdk.http.api.ApiException;
import com.sdk.arksdk.http.api.ApiFactory;
import com.sdk.arksdk.http.api.ResponseSubscriber;
import com.sdk.arksdk.http.api.ResultCallback;
import com.sdk.arksdk.utils.ArkSignUtils;
import com.sdk.arksdk.utils.ParamSerializer;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.SpUtils;
import com.sdk.arksdk.utils.storage.StorageKeys;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

public class ArkBindingMobileActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView qqText;
    private View bindButton;
    private View loginLayout;
    /**
     * Set to true when a bind request starts and reset by either callback, so repeated taps on the
     * bind button return early instead of sending duplicate requests.
     */
    private boolean binding = false;
    private boolean sendingCode = false;
    /**
     * Non-null only between initView and onDestroy; other code must null-check it before use.
     */
    public static ArkBindingMobileActivity instance;
    /**
     * Runs 60000 ms with a tick every 1000 ms; each tick shows the whole seconds left (e.g. 59400
     * ms / 1000 = 59, shown as "59s"), and onFinish re-enables the button with its original label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(getCodeButton!=null) {
                getCodeButton.setEnabled(false);
                getCodeButton.setText((millisUntilFinished / 1000) + "s");
            }
        }
        @Override
        public void onFinish() {
            if(getCodeButton!=null) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        }
    };

    @Override
    protected int getRootView() {
        return ResourceUtils.getLayoutId(this, "ark_activity_binding_mobile");
    }

    /**
     * The static instance is published here, before any request can run.
     */
    @Override
    protected void initView() {
        instance = this;
        backButton = findViewById(ResourceUtils.getViewId(mContext, "ark_iv_back"));
        bindButton = findViewById(ResourceUtils.getViewId(mContext, "ark_btn_binding"));
        mobileEdit = (EditText) findViewById(ResourceUtils.getViewId(mContext, "ark_edit_mobile"));
        codeEdit = (EditText) findViewById(ResourceUtils.getViewId(mContext, "ark_edit_code"));
        getCodeButton = (TextView) findViewById(ResourceUtils.getViewId(mContext, "ark_tv_get_code"));
        qqText = (TextView) findViewById(ResourceUtils.getViewId(mContext, "ark_tv_qq"));
        loginLayout = findViewById(ResourceUtils.getViewId(mContext, "arl_ll_login"));

        //显示QQ号
        showQqNumber();
    }

    private void showQqNumber() {
        qqText.setText(UserInfoStore.getQqCustomer());
    }

    @Override
    protected void bindEventListener() {
        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
    }

    /**
     * View ids are resolved by resource name through ResourceUtils, so each branch compares the
     * clicked id with the id found for that name.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(ArkBindingMobileActivity.this, "ark_iv_back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(ArkBindingMobileActivity.this, "ark_btn_binding")) {
            String mobile = mobileEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            // Only the length and the first character are checked: "13800000000" passes, but so
            // would any other 11-character string starting with '1', including non-digits.
            if (StringUtils.isEmpty(mobile) || mobile.length() != 11 || !mobile.startsWith("1")) {
                Toast.makeText(ArkBindingMobileActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The code only needs at least 4 characters; there is no upper limit, so longer codes
            // are passed to the server unchanged.
            if (StringUtils.isEmpty(code) || code.length() < 4) {
                Toast.makeText(ArkBindingMobileActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            bindMobile(mobile, code);
        }  else if (v.getId() == ResourceUtils.getViewId(this, "ark_tv_get_code")) {
            String mobile = mobileEdit.getText().toString().trim();
            if (StringUtils.isEmpty(mobile) || mobile.length() != 11 || !mobile.startsWith("1")) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }

            sendCode(mobile);
        } else if (v.getId() == ResourceUtils.getViewId(this, "arl_ll_login")) {
            ArkSdk.launchActivity(this, ArkAccountLoginActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the screen is gone;
        // clearing instance drops the static reference to the destroyed activity.
        countDownTimer.cancel();
        instance = null;
    }

    @Override
    public void finish() {
        // A success callback can call finish after the user has already left, so the guard makes
        // super.finish run only once.
        if (!this.isFinishing()) {
            super.finish();
        }
    }

    private void bindMobile(String mobile, String code) {
        if (binding) {
            return;
        }
        binding = true;
        // The bind request uses the same "type" value "3" as sendCode, and it sends the email,
        // identity card and real name as empty strings.
        Map<String, String> params = new HashMap();
        params.put("user_id", UserInfoStore.getAccountId());
        params.put("user_type", UserInfoStore.getUserType());
        params.put("phone", mobile);
        params.put("code", code);
        params.put("email", "");
        params.put("type", "3");
        params.put("identity_card", "");
        params.put("real_name", "");

        // The signature covers all eight map entries, so the values passed one by one to
        // renewUserInfo must be the same values that were serialized here.
        String str = ParamSerializer.serialize(params);
        String sign = ArkSignUtils.sign(str);
        String gameId = SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.arkGameId);

        HttpClient.getInstance().request(ApiFactory.provideApi().renewUserInfo(gameId, sign, params.get("user_id"), params.get("user_type"), params.get("phone"), params.get("code"), params.get("email"), params.get("type"), params.get("identity_card"), params.get("real_name")), new ResponseSubscriber(new ResultCallback<ArkLoginUserInfoEntity>() {
            @Override
            public void onSuccess(final ArkLoginUserInfoEntity loginUserInfoEntity) {
                // The flag is cleared first on both paths, so the user can retry after a failure,
                // and a repeat tap after success is ignored only while the request is in flight.
                binding = false;
                //绑定成功，把用户名写进缓存
                SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.mobile, loginUserInfoEntity.getUsername());
                //保存用户信息
                SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.accountName, loginUserInfoEntity.getUsername());
                //进行实名认证
                ArkSdk.launchActivity(ArkBindingMobileActivity.this, ArkRealNameActivity.class);
                // Finish runs after the launch, so back navigation from the real-name screen does
                // not return here.
                finish();
            }

            @Override
            public void onError(ApiException error) {
                // On failure only the flag is reset, and the user stays on this screen with the
                // input unchanged.
                binding = false;
            }
        }, mContext));
    }

    private void sendCode(String mobile) {
        if (sendingCode) {
            return;
        }
        sendingCode = true;
        // The old code is cleared before a new one is requested, so a stale code is not submitted
        // with the new one.
        codeEdit.setText("");
        Map<String, String> params = new HashMap();
        params.put("phone", mobile);
        params.put("type", "3");

        String str = ParamSerializer.serialize(params);
        String sign = ArkSignUtils.sign(str);
        String gameId = SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.arkGameId);

        HttpClient.getInstance().request(ApiFactory.provideApi().sendCode(gameId, sign, params.get("phone"), params.get("type")), new ResponseSubscriber(new ResultCallback<ArkSendCodeEntity>() {
            @Override
            public void onSuccess(ArkSendCodeEntity sendCodeEntity) {
                Toast.makeText(ArkBindingMobileActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                sendingCode = false;
                // The running countdown is cancelled before start, so a second successful send
                // restarts the count at 60s instead of stacking timers.
                resetCodeButton();
                countDownTimer.start();
            }

            @Override
            public void onError(ApiException error) {
                // After a failed send no countdown starts, so the button stays enabled for an
                // immediate retry.
                sendingCode = false;
            }
        }, mContext, false));
    }

    protected void resetCodeButton() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (getCodeButton != null) {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
    }
}
