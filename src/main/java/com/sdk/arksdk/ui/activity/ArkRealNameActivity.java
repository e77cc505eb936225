/*
 * Shows a real-name verification form (name, ID card number, mobile, SMS code) and submits it to
 * the server, with behaviour chosen by an entrance type passed in the launch extras. initView uses
 * the entrance type to show or hide the back and login views, and onClick checks the input before
 * it requests an SMS code or submits. A successful submission stores the card, mobile and account
 * name in shared preferences. It then, depending on the entrance, closes the user page or resumes
 * the payment, stops the SDK's real-name timer and reports auth success. The static
 * currentInstance and a 60-second countdown timer are shared state that onDestroy clears and
 * cancels.
 */
package com.sdk.arksdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.base.BaseActivity;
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
import com.sdk.arksdk.utils.ArkSignUtils;
import com.sdk.arksdk.utils.ParamSerializer;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.SpUtils;
import com.sdk.arksdk.utils.storage.StorageKeys;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 实名认证页面
 * </pre>
 */
public class ArkRealNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the entrance type, one of the four ENTRANCE_ values below, which decide what
     * initView, onClick, onBackPressed and onSuccess do.
     */
    public static final String EXTRA_ENTRANCE_CLASS = "EntranceClass";
    public static final int ENTRANCE_DEFAULT = 10002;//默认入口（正常实名认证）
    public static final int ENTRANCE_USER_CENTER = 10003;//个人中心入口
    public static final int ENTRANCE_PAY = 10004;//支付入口
    public static final int ENTRANCE_FORCED = 10005;//强制实名认证
    /**
     * Extra key for the payment parameters as JSON; they are parsed only after a successful
     * verification from the pay entrance and are forwarded unchanged to the account login page.
     */
    public static final String EXTRA_PAY_DATA_JSON = "PayDataJsonName";
    public static ArkRealNameActivity currentInstance;
    private View backView;
    private EditText nameEdit,cardEdit,mobileEdit, codeEdit;
    private View submitView, loginView;
    private TextView getCodeView, qqView;
    private int entranceType = ENTRANCE_DEFAULT;
    private String payDataJson = "";
    /**
     * True while a code request is in flight, so sendVerifyCode ignores further taps; both of its
     * callbacks reset it.
     */
    private boolean sendingCode = false;
    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        // A missing entrance extra falls back to ENTRANCE_DEFAULT, while a missing pay extra makes
        // payDataJson null instead of the empty initial value.
        entranceType = extras.getInt(EXTRA_ENTRANCE_CLASS, ENTRANCE_DEFAULT);
        payDataJson = extras.getString(EXTRA_PAY_DATA_JSON);
    }

    @Override
    protected int getRootView() {
        return ResourceUtils.getLayoutId(this, "ark_activity_real_name");
    }

    @Override
    protected void initView() {
        // Static reference to the live page so other code can reach it; cleared in onDestroy.
        currentInstance = this;
        backView = findViewById(ResourceUtils.getId(this, "ark_iv_back"));
        nameEdit = (EditText) findViewById(ResourceUtils.getId(this, "ark_edit_name"));
        cardEdit = (EditText) findViewById(ResourceUtils.getId(this, "ark_edit_card"));
        mobileEdit = (EditText) findViewById(ResourceUtils.getId(this, "ark_edit_mobile"));
        codeEdit = (EditText) findViewById(ResourceUtils.getId(this, "ark_edit_code"));
        getCodeView = (TextView) findViewById(ResourceUtils.getId(this, "ark_tv_get_code"));
        submitView = findViewById(ResourceUtils.getId(this, "ark_btn_sub"));
        loginView = findViewById(ResourceUtils.getId(this, "arl_ll_login"));

        qqView = (TextView) findViewById(ResourceUtils.getId(this, "ark_tv_qq"));
        qqView.setText(UserInfoStore.getQqCustomer());
        SdkCore.getInstance().setBackground(this, (ImageView) findViewById(ResourceUtils.getId(this, "ark_iv_bg")));

        // The default entrance leaves the back and login views as the layout defines them; user
        // center and pay show both, and forced hides back but shows login.
        switch (entranceType) {
            case ENTRANCE_DEFAULT:

                break;
            case ENTRANCE_USER_CENTER:
                backView.setVisibility(View.VISIBLE);
                loginView.setVisibility(View.VISIBLE);
                break;
            case ENTRANCE_PAY:
                backView.setVisibility(View.VISIBLE);
                loginView.setVisibility(View.VISIBLE);
                break;
            case ENTRANCE_FORCED:
                Toast.makeText(this, "请实名认证后再继续游戏。给您带来不便，敬请谅解！", Toast.LENGTH_SHORT).show();
                backView.setVisibility(View.GONE);
                loginView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindEventListener() {
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (backView.getId() == id) {
            // Leaving the pay entrance reports the payment as failed through CallbackManager
            // before the page closes.
            if (entranceType == ENTRANCE_PAY) {
                CallbackManager.getInstance().onPayFailed("支付失败");
            }
            finish();
        } else if (submitView.getId() == id) {
            String name = nameEdit.getText().toString().trim();
            String card = cardEdit.getText().toString().trim();
            String mobile = mobileEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();

            // Checks run in order and the first failure shows a toast and stops. The card only
            // needs more than 12 trimmed characters (12 is rejected, 13 accepted). The mobile must
            // be exactly 11 characters starting with "1" (a 10-character value fails). The code
            // needs at least 4 characters.
            if (StringUtils.isEmpty(name)) {
                Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(card)) {
                Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            } else if (card.length() <= 12) {
                Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(mobile) || mobile.length() != 11 || !mobile.startsWith("1")) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(code) || code.length() < 4) {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            } else {
                submitRealName(card, name, mobile, code);
            }
        } else if (loginView.getId() == id) {
            // Opens the account login page and passes on the same entrance type and pay JSON, so
            // that page can carry on the same flow.
            ArkSdk.launchActivityWithIntent(this, ArkAccountLoginActivity.class, new Intent(this, ArkAccountLoginActivity.class).putExtra(EXTRA_ENTRANCE_CLASS, entranceType).putExtra(EXTRA_PAY_DATA_JSON, payDataJson));


        } else if (getCodeView.getId() == id) {
            String mobile = mobileEdit.getText().toString().trim();
            // Same mobile rule as on submit, checked before any code request is sent.
            if (!StringUtils.isEmpty(mobile) && mobile.length() == 11 && mobile.startsWith("1")) {
                sendVerifyCode(mobile);
            } else {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void finish() {
        // Skips super.finish() when the activity is already finishing, so repeated calls (the back
        // handler, onSuccess) do nothing more.
        if (!isFinishing()) {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is a field initialised at construction, so it is never null here; cancelling
        // stops its ticks from updating the view after destruction.
        countDownTimer.cancel();
        // Clears the static reference only if it still points to this page, so a newer instance
        // that has already set itself is left in place.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The forced entrance cannot be dismissed with back; the back view is also hidden for it
        // in initView. Leaving the pay entrance reports the payment as failed, as the back view does.
        if (entranceType == ENTRANCE_FORCED) {
            Toast.makeText(this, "请实名认证后再继续游戏。给您带来不便，敬请谅解！", Toast.LENGTH_SHORT).show();
        } else {
            if (entranceType == ENTRANCE_PAY) {
                CallbackManager.getInstance().onPayFailed("支付失败");
            }
            super.onBackPressed();
        }
    }


    /**
     * Puts all values in a map, serialises and signs that map, and then passes the same values one
     * by one, with the game id from preferences, to renewUserInfo. This way the signature covers
     * exactly what is sent. Email is sent empty and type is "3", the same type sendVerifyCode
     * uses.
     */
    private void submitRealName(String identityCard, String realName, String phone, String code) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfoStore.getAccountId());
        paramsMap.put("user_type", UserInfoStore.getUserType());
        paramsMap.put("phone", phone);
        paramsMap.put("code", code);
        paramsMap.put("email", "");
        paramsMap.put("type", "3");
        paramsMap.put("identity_card", identityCard);
        paramsMap.put("real_name", realName);
        String jsonStr = ParamSerializer.serialize(paramsMap);
        String sign = ArkSignUtils.sign(jsonStr);
        String gameId = SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.arkGameId);
        HttpClient.getInstance().execute(ApiFactory.provideApi().renewUserInfo(gameId, sign, paramsMap.get("user_id"), paramsMap.get("user_type"), paramsMap.get("phone"), paramsMap.get("code"), paramsMap.get("email"), paramsMap.get("type"), paramsMap.get("identity_card"), paramsMap.get("real_name")), new ResponseSubscriber<ArkLoginUserInfoEntity>(new ResultCallback<ArkLoginUserInfoEntity>() {

            @Override
            public void onSuccess(ArkLoginUserInfoEntity result) {
                Toast.makeText(mContext, "实名认证成功！", Toast.LENGTH_SHORT).show();
                // The mobile is the phone just verified; the account name comes from result.getUsername().
                SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.identityCard, identityCard);
                SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.mobile, phone);
                SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.accountName, result.getUsername());
                // From the user center, closes the ArkUserActivity held in its static instance, if
                // any. From pay, parses the stored pay JSON; Gson returns null for null or empty
                // input, and that case reports payment failure instead of paying.
                if (entranceType == ENTRANCE_USER_CENTER) {
                    if (ArkUserActivity.instance != null) {
                        ArkUserActivity.instance.finish();
                    }
                } else if (entranceType == ENTRANCE_PAY) {
                    Gson gson = new Gson();
                    ArkPayParam payParam = gson.fromJson(payDataJson, new TypeToken<ArkPayParam>() {
                    }.getType());
                    if (payParam == null) {
                        CallbackManager.getInstance().onPayFailed("支付失败");
                    } else {
                        ArkServerApi.getInstance().pay(payParam);
                    }
                }
                // Once verification succeeds, stops and drops the SDK-wide real-name timer held on
                // SdkCore, whatever the entrance.
                if (SdkCore.getInstance().realNameTimer != null) {
                    SdkCore.getInstance().realNameTimer.cancel();
                    SdkCore.getInstance().realNameTimer = null;
                }
                // Auth success is reported for every entrance, after any pay call has been
                // started, and then the page closes.
                CallbackManager.getInstance().onAuthSuccess();
                ArkRealNameActivity.this.finish();
            }

            @Override
            public void onError(ApiException e) {

            }
        }, mContext));
    }


    /**
     * Returns at once while a request is pending and clears the previous code before sending. Only
     * the phone and type "3" are signed and sent.
     */
    private void sendVerifyCode(String phone) {
        if (sendingCode) {
            return;
        }
        sendingCode = true;
        codeEdit.setText("");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("type", "3");
        String jsonStr = ParamSerializer.serialize(paramsMap);
        String sign = ArkSignUtils.sign(jsonStr);
        String gameId = SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.arkGameId);
        HttpClient.getInstance().execute(ApiFactory.provideApi().sendCode(gameId, sign, paramsMap.get("phone"), paramsMap.get("type")), new ResponseSubscriber<>(new ResultCallback<ArkSendCodeEntity>() {
            @Override
            public void onSuccess(ArkSendCodeEntity result) {
                Toast.makeText(ArkRealNameActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                // resetCountdown cancels any running countdown before start(), so every successful
                // send begins a fresh 60-second count.
                sendingCode = false;
                resetCountdown();
                countDownTimer.start();
            }

            @Override
            public void onError(ApiException e) {
                // On failure the button is re-enabled with its normal label, so the user can retry
                // at once.
                sendingCode = false;
                resetCountdown();
            }
        }, mContext, false));
    }

    /**
     * 重置倒数结束后状态UI的显示
     */
    protected void resetCountdown() {
        // Also used to reset the button label; getCodeView is null until initView runs, hence the
        // check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (getCodeView != null) {
            getCodeView.setEnabled(true);
            getCodeView.setText("获取验证码");
        }
    }

    /**
     * Runs 60000 ms with 1000 ms ticks. onTick disables the button and shows the remaining whole
     * seconds by integer division (59500 ms left shows "59s"), and onFinish re-enables it with the
     * normal label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeView != null) {
                getCodeView.setEnabled(false);
                getCodeView.setText((millisUntilFinished / 1000) + "s");
            }
        }

        @Override
        public void onFinish() {
            if (getCodeView != null) {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            }
        }
    };

}
