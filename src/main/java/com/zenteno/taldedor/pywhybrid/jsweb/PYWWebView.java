/*
 * Web view for the hybrid pages: every constructor configures the settings, attaches a local
 * source service and installs a PYWWebViewClient whose bridge callbacks come back to this view.
 * Page requests to pywapp URLs are handled by the client's JS bridge, and the results are pushed
 * back into the page as JavaScript built by BridgeModel. The local source service supplies the
 * directory that mapUrl turns into file URIs. It also notifies the view when its content is
 * updated, which triggers a reload. destroy detaches the view from that service.
 */
package com.zenteno.taldedor.pywhybrid.jsweb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zenteno.taldedor.pywhybrid.jsbridge.IJsBridge;
import com.zenteno.taldedor.pywhybrid.localsource.ILocalSourceService;
import com.zenteno.taldedor.pywhybrid.model.BridgeModel;

import java.io.File;
import java.security.KeyStore;

/*
如有特殊处理需要，通过继承 PYWWebViewClient ，并重载其接口来完成。然后 调用 setupWebViewClient 方法即可

注意：资源管理，比如下载，更新等通过 ILocalSourceService 去实现
mapUrl 中 pywnative 协议映射为本地资源路径，其他协议直接拼接
*/


public class PYWWebView extends WebView implements IJsBridge.Callback, ILocalSourceService.OnSourceUpdatedCallback {
    private ILocalSourceService mLocalsourceService;
    private PYWWebViewClient mClient;
    private float start_x, start_y;
    int rl_flag = -1;

    public PYWWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(context);
    }

    public PYWWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // defStyleRes is not passed on, and private browsing is off.
        super(context, attrs, defStyleAttr, false);
        init(context);
    }

    public PYWWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PYWWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PYWWebView(Context context) {
        super(context);
        init(context);
    }

    public PYWWebView(Context context, ILocalSourceService localSourceService) {
        super(context);
        init(context, localSourceService);
    }

    private void init(Context context) {
        init(context, null);
    }

    /**
     * Settings are applied first. The view registers for updates before asking the service to
     * check its source, so any update notification the check produces can reach this view. Without
     * a supplied service, the default one from ILocalSourceService.Builder is used.
     */
    private void init(Context context, ILocalSourceService localSourceService) {
        initWebviewSetting();
        if (localSourceService == null)
            mLocalsourceService = ILocalSourceService.Builder.getLocalSourceService(context, "");
        else
            mLocalsourceService = localSourceService;
        mLocalsourceService.registerUpdateListener(this);
        mLocalsourceService.checkLocalSource();
        mClient = new PYWWebViewClient(getContext(), this);
        setupWebViewClient(mClient);
    }

    /**
     * Moves this view's update listener from the old service to the new one. mapUrl and
     * onUpdateSuccess read the service, so they need a non-null one.
     */
    public void setLocalsourceService(ILocalSourceService localSourceService) {
        if (mLocalsourceService != null)
            mLocalsourceService.removeUpdateListener(this);
        mLocalsourceService = localSourceService;
        if (mLocalsourceService != null)
            mLocalsourceService.registerUpdateListener(this);
    }

    public void setupWebViewClient(PYWWebViewClient client) {
        this.mClient = client;
        setWebViewClient(mClient);
    }

    public PYWWebViewClient getPYWWebViewClient() {
        return this.mClient;
    }

    private void initWebviewSetting() {
        // Remote debugging of page content is switched on only for debuggable builds.
        if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = getSettings();
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setMediaPlaybackRequiresUserGesture(false);
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + " is_app_android_3");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
    }

    public void setScreenOrientation(int orientation) {
    }

    /**
     * Goes to the client currently installed, including one set through setupWebViewClient.
     */
    public void setSsl(KeyStore keyStore, String password) {
        mClient.setSsl(keyStore, password);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mLocalsourceService != null)
            mLocalsourceService.removeUpdateListener(this);
        mLocalsourceService = null;
    }

    @Override
    public void onUpdateSuccess() {
        // The view reloads only when the source path exists after the update.
        File file = new File(mLocalsourceService.getSourcePath());
        if (file.exists()) {
            reload();
        }
    }

    @Override
    public void onUpdateFaild() {

    }

    @Override
    public void callback(String callbackId, String status, String result) {
        BridgeModel bridgeModel = BridgeModel.Builder.get()
                .callbackId(callbackId)
                .resultStatus(status)
                .resultData(result)
                .build();
        // Each bridge reply becomes the JavaScript text from BridgeModel.toJsInfo and is loaded
        // with no extra headers.
        loadUrl(bridgeModel.toJsInfo(), null);
    }

    public String mapUrl(String protocol, String path) {
        if ("pywnative".equals(protocol))
            return new File(mLocalsourceService.getSourcePath() + File.separator + path).toURI().toString();
        else
            return protocol + path;
    }

    public String mapUrl(String appName) {
        return new File(mLocalsourceService.getSourcePath() + File.separator + appName).toURI().toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
