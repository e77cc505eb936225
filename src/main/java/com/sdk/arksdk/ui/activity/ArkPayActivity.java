/*
 * Shows the order amount and the payment methods allowed by the order JSON passed in the intent,
 * then runs either an Alipay or a WeChat payment for it. getBundleExtras stores the JSON, initView
 * parses it through loadPayInfo, and a tap on a method's layout asks the server, with a signed
 * request keyed by order number and account id, for that method's payment data. For Alipay the
 * returned order string is paid on a worker thread, and the result goes to payHandler, which
 * notifies the purchase reporters and CallbackManager. For WeChat the returned URL is handed to
 * ArkWXPayActivity. Each failure branch, and the back button, reports failure through
 * CallbackManager.
 */
package com.sdk.arksdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.base.BaseActivity;
import com.sdk.arksdk.bean.ArkPayInfoStateBean;
import com.sdk.arksdk.entity.PayResult;
import com.sdk.arksdk.entity.WxPayEntity;
import com.sdk.arksdk.http.HttpClient;
import com.sdk.arksdk.http.api.ApiException;
import com.sdk.arksdk.http.api.ApiFactory;
import com.sdk.arksdk.http.api.ResultCallback;
import com.sdk.arksdk.http.api.ResponseSubscriber;
import com.sdk.arksdk.manager.CallbackManager;
import com.sdk.arksdk.manager.thirdparty.AppLogReporter;
import com.sdk.arksdk.manager.thirdparty.GdtReporter;
import com.sdk.arksdk.manager.thirdparty.ReyunReporter;
import com.sdk.arksdk.utils.ArkSignUtils;
import com.sdk.arksdk.utils.ParamSerializer;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ArkPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller puts the order JSON; getBundleExtras reads it.
     */
    public static final String ORDER_INFO_KEY = "ArkPayOrderInfo";
    private View wxLayout;
    private View aliLayout;
    private View backButton;
    private TextView moneyText;
    /**
     * The raw JSON is kept so that it can be forwarded to ArkWXPayActivity as "pur_data" as well
     * as parsed.
     */
    private String orderInfo;
    private ArkPayInfoStateBean payInfo;
    private boolean alipayInProgress = false;

    /**
     * A Handler built without an explicit Looper is bound to the thread that creates the activity,
     * so results posted from the payment thread are handled there.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map) msg.obj);
            // Only a result status equal to "9000" is treated as success; any other status,
            // including null, reports failure.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                ReyunReporter.payment(payInfo.getOrderOn(), payInfo.getPrice(), "alipay");
                AppLogReporter.purchase(payInfo.getProduct_name(), payInfo.getProduct_id(), payInfo.getProduct_count(), "alipay", payInfo.getPrice());
                GdtReporter.purchase(payInfo.getProduct_name(), payInfo.getProduct_id(), payInfo.getProduct_count(), "alipay", payInfo.getPrice());
                CallbackManager.getInstance().onPaySuccess();
            } else {
                CallbackManager.getInstance().onPayFailed("支付失败");
            }
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderInfo = extras.getString(ORDER_INFO_KEY);
    }

    @Override
    protected int getRootView() {
        return ResourceUtils.getLayoutId(this, "ark_activity_pay");
    }

    @Override
    protected void initView() {
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wxLayout = findViewById(ResourceUtils.getViewId(this, "ark_ll_wx"));
        aliLayout = findViewById(ResourceUtils.getViewId(this, "ark_ll_zfb"));
        backButton = findViewById(ResourceUtils.getViewId(this, "ark_btn_back"));
        moneyText = (TextView) findViewById(ResourceUtils.getViewId(this, "ark_tv_money"));
        loadPayInfo(orderInfo);
    }

    @Override
    protected void bindEventListener() {
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(this, "ark_btn_back")) {
            // Leaving through back is reported as a failed payment, so the caller still gets a
            // result.
            CallbackManager.getInstance().onPayFailed("支付失败");
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(this, "ark_ll_wx")) {
            payByWechat();
        } else if (v.getId() == ResourceUtils.getViewId(this, "ark_ll_zfb")) {
            payByAlipay();
        }
    }

    @Override
    public void finish() {
        if (!this.isFinishing()) {
            super.finish();
        }
    }

    /**
     * Parse exceptions are swallowed, so bad JSON and null input both leave payInfo null and go
     * down the failure path, which reports failure and closes the screen.
     */
    public void loadPayInfo(String arkPayInfoStr) {
        try {
            payInfo = new Gson().fromJson(arkPayInfoStr, new TypeToken<ArkPayInfoStateBean>() {
            }.getType());
        } catch (Exception e) {

        }
        if (payInfo == null) {
            CallbackManager.getInstance().onPayFailed("支付失败");
            finish();
            return;
        }

        // Each payment layout is shown only when its flag in payInfo is set; if neither flag is
        // set, only the back button remains.
        aliLayout.setVisibility(payInfo.isAli() ? View.VISIBLE : View.GONE);
        wxLayout.setVisibility(payInfo.isWx() ? View.VISIBLE : View.GONE);

        //显示价格
        if (payInfo.getPrice() >= 100) {
            moneyText.setText((payInfo.getPrice() / 100) + "元");
        } else {
            BigDecimal price = (new BigDecimal(payInfo.getPrice()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
            moneyText.setText(price + "元");
        }
    }

    private void payByAlipay() {
        if (alipayInProgress) {
            return;
        }
        alipayInProgress = true;
        Map<String, String> params = new HashMap();
        params.put("order_no", payInfo.getOrderOn());
        params.put("user_id", UserInfoStore.getAccountId());

        String str = ParamSerializer.serialize(params);
        String sign = ArkSignUtils.sign(str);
        String gameId = UserInfoStore.getGameId();

        HttpClient.getInstance().request(ApiFactory.provideApi().aliAppPay(gameId, sign, params.get("order_no"), params.get("user_id")), new ResponseSubscriber(new ResultCallback<String>() {
            @Override
            public void onSuccess(String orderInfo) {
                alipayInProgress = false;
                if (!TextUtils.isEmpty(orderInfo)) {
                    // Removes every "amp;" substring, turning "&amp;" into "&", before the order
                    // string reaches PayTask.
                    final String payOrder = orderInfo.replace("amp;", "");

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // PayTask gets ArkSdk's current activity rather than this one, because
                            // this activity finishes right after the thread starts.
                            PayTask alipay = new PayTask(ArkSdk.getInstance().getCurrentActivity());
                            // payV2 blocks until the payment flow returns, which is why this runs
                            // on a separate thread instead of the main thread.
                            Map<String, String> result = alipay.payV2(payOrder, true);
                            Message msg = new Message();
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    CallbackManager.getInstance().onPayFailed("支付失败");
                }
                // The screen closes on both branches; the payment result arrives later through
                // payHandler.
                finish();
            }

            @Override
            public void onError(ApiException error) {
                alipayInProgress = false;
                CallbackManager.getInstance().onPayFailed("支付失败");
                finish();
            }
        }, mContext));
    }

    private boolean wxInProgress = false;

    private void payByWechat() {
        if (wxInProgress) {
            return;
        }
        wxInProgress = true;

        Map<String, String> params = new HashMap();
        params.put("order_no", payInfo.getOrderOn());
        params.put("user_id", UserInfoStore.getAccountId());

        String str = ParamSerializer.serialize(params);
        String sign = ArkSignUtils.sign(str);
        String gameId = UserInfoStore.getGameId();

        HttpClient.getInstance().request(ApiFactory.provideApi().wxPay(gameId, sign, params.get("order_no"), params.get("user_id")), new ResponseSubscriber(new ResultCallback<WxPayEntity>() {
            @Override
            public void onSuccess(WxPayEntity wxInfo) {
                wxInProgress = false;
                String wxUrl = wxInfo.getMweb_url();
                // The URL must be non-empty and contain "http" somewhere; anything else is
                // reported as a failure.
                if (!TextUtils.isEmpty(wxUrl) && wxUrl.contains("http")) {
                    Intent intent = new Intent(ArkPayActivity.this, ArkWXPayActivity.class);
                    intent.putExtra("url", wxUrl);
                    // The original order JSON travels with the URL, so ArkWXPayActivity has the
                    // full order data.
                    intent.putExtra("pur_data", orderInfo);
                    ArkSdk.launchActivityWithIntent(ArkPayActivity.this, ArkWXPayActivity.class, intent);
                } else {
                    CallbackManager.getInstance().onPayFailed("支付失败");
                }
                finish();
            }

            @Override
            public void onError(ApiException error) {
                wxInProgress = false;
                CallbackManager.getInstance().onPayFailed("支付失败");
                finish();
            }
        }, mContext));
    }
}
