package com.sdk.arksdk.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.arksdk.base.BaseActivity;
import com.sdk.arksdk.bean.ArkPayInfoStateBean;
import com.sdk.arksdk.http.HttpClient;
import com.sdk.arksdk.http.api.ApiException;
import com.sdk.arksdk.http.api.ApiFactory;
import com.sdk.arksdk.http.api.ResponseSubscriber;
import com.sdk.arksdk.http.api.ResultCallback;
import com.sdk.arksdk.manager.CallbackManager;
import com.sdk.arksdk.manager.thirdparty.AppLogReporter;
import com.sdk.arksdk.manager.thirdparty.GdtReporter;
import com.sdk.arksdk.manager.thirdparty.ReyunReporter;
import com.sdk.arksdk.utils.ArkSignUtils;
import com.sdk.arksdk.utils.ParamSerializer;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

public class ArkWXPayActivity extends BaseActivity {

    public static boolean isShowing = false;
    /**
     * Counts onResume calls; the first is the initial display, and any later one means the user
     * came back, for example from the pay app.
     */
    private int resumeCount = 0;
    private String url;
    private WebView webView;
    private boolean isPay = false;
    private ArkPayInfoStateBean payInfoBean;


    @Override
    protected int getRootView() {
        return ResourceUtils.getLayoutId(this, "ark_activity_wxpay");
    }

    @Override
    protected void initView() {
        isShowing = true;
        webView = (WebView) findViewById(ResourceUtils.getViewId(this, "webview"));
        initBaseSetting();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("referer", "http://api.sdk.example");
        // Relies on url having been set by getBundleExtras.
        webView.loadUrl(url, headers);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every url keeps the WebView from navigating on its own; only
                // links with this prefix are acted on, by starting an ACTION_VIEW intent that
                // another app must handle.
                if(url.startsWith("weixin://wap/pay?")){
                    Intent payIntent = new Intent();
                    payIntent.setAction(Intent.ACTION_VIEW);
                    payIntent.setData(Uri.parse(url));
                    try {
                        startActivity(payIntent);
                    } catch (ActivityNotFoundException e) {
                        // No pay app to take the link: the payment fails.
                        CallbackManager.getInstance().onPayFailed("支付失败");
                        finish();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel(); //证书错误时取消加载
            }
        });
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        url = extras.getString("url");
        String data = extras.getString("pur_data");

        // The startsWith("http") check admits both http and https urls and rejects any other
        // scheme.
        if ( TextUtils.isEmpty(url) || TextUtils.isEmpty(data) || !url.startsWith("http")) {
            CallbackManager.getInstance().onPayFailed("支付失败");
            finish();
            return;
        }

        try {
            // Parse errors are swallowed; they leave payInfoBean null, which the check below turns
            // into a payment failure.
            payInfoBean = new Gson().fromJson(data, new TypeToken<ArkPayInfoStateBean>(){}.getType());
        } catch (Exception e) {}

        if (payInfoBean == null) {
            CallbackManager.getInstance().onPayFailed("支付失败");
            finish();
        }
    }

    @Override
    public void finish() {
        if (!isFinishing()) {
            super.finish();
        }
    }

    public void initBaseSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.supportMultipleWindows();

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);        //支持缩放
        settings.setBuiltInZoomControls(true);  //启用内置缩放装置
        settings.setUseWideViewPort(true); //开启 viewport 适配
        settings.setLoadWithOverviewMode(true);  //适配内容
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the count is 0, so nothing happens and the count becomes 1; a resume
        // after returning from the pay app sees 1, queries the order and closes the screen without
        // waiting for the reply.
        if (resumeCount > 0) {
            orderQuery();
            finish();
        }
        resumeCount ++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView = null;
        isShowing = false;
    }

    private void orderQuery(){
        Map<String, String> params = new HashMap<String,String>();
        // The order number and pay type "3" are serialized and signed together, and the same two
        // values are then sent with that signature and the game id.
        params.put("order_no", payInfoBean.getOrderOn());
        params.put("pay_type", "3");
        String sign = ArkSignUtils.sign(ParamSerializer.serialize(params));
        String gameId = UserInfoStore.getGameId();
        HttpClient.getInstance().execute(ApiFactory.provideApi() .queryOrder(gameId, sign, params.get("order_no"), params.get("pay_type")), new ResponseSubscriber(new ResultCallback<Object>() {

            @Override
            public void onSuccess(Object obj) {
                // Only on a successful query are the three reporters given the order, product and
                // price, after which the success callback fires.
                ReyunReporter.payment(payInfoBean.getOrderOn(),
                        payInfoBean.getPrice(),
                        "weixinpay");
                AppLogReporter.purchase(
                        payInfoBean.getProduct_name(),
                        payInfoBean.getProduct_id(),
                        payInfoBean.getProduct_count(),
                        "wechat",
                        payInfoBean.getPrice());
                GdtReporter.purchase(
                        payInfoBean.getProduct_name(),
                        payInfoBean.getProduct_id(),
                        payInfoBean.getProduct_count(),
                        "wechat",
                        payInfoBean.getPrice());

                CallbackManager.getInstance().onPaySuccess();
            }

            @Override
            public void onError(ApiException error) {
                // Any query error reports a generic failure, and no retry is made.
                CallbackManager.getInstance().onPayFailed("支付失败");
            }
        }, this, false, false));
    }

}
