/*
 * WebViewClient that hands each navigation URL to the shared JS bridge first and leaves to the
 * default handling any URL the bridge does not consume. It also answers client-certificate
 * requests with a key and chain loaded through setSsl and cancels loading on SSL errors. Page
 * start and finish events go to an optional IOnLoadListener after the base class has run.
 */
package com.zenteno.taldedor.pywhybrid.jsweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenteno.taldedor.pywhybrid.jsbridge.IJsBridge;
import com.zenteno.taldedor.pywhybrid.localsource.IResourceManager;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/*
PYWWebViewClient 类的 shouldOverrideUrlLoading 会拦截以 pywapp://  开头的url。
 */

public class PYWWebViewClient extends WebViewClient {

    private IJsBridge mJsBridge;
    private IJsBridge.Callback mCallback;
    private IOnLoadListener onLoadListener;
    protected X509Certificate[] mX509Certificates;		// 客户端证书链
    protected PrivateKey mPrivateKey;					// 客户端证书私钥

    public interface IOnLoadListener{
        void onPageStart(String url,Bitmap favicon);
        void onPageFinish(String url);
    }

    public PYWWebViewClient(Context context, IJsBridge.Callback callback) {
        init(context, callback);
    }

    private void init(Context context, IJsBridge.Callback callback) {
        // The bridge is a process-wide singleton, so setResourceManager on any client changes it
        // for all of them.
        mJsBridge = IJsBridge.Builder.getJsBridge(context);
        this.mCallback = callback;
    }

    public void setResourceManager(IResourceManager resourceManager) {
        mJsBridge.setResourceManager(resourceManager);
    }

    public void setOnLoadListener(IOnLoadListener onLoadListener){
        this.onLoadListener=onLoadListener;
    }

    public void setSsl(KeyStore keyStore, String password) {
        try {
            // Every alias is tried in turn: each one overwrites mPrivateKey with its key lookup,
            // while the chain is replaced only for aliases that yield a key. Any exception,
            // including one from a null password, is printed and leaves the fields as they were at
            // that point.
            Enumeration<String> aliasenum = keyStore.aliases();
            while (aliasenum.hasMoreElements()) {
                String keyAlias = aliasenum.nextElement();
                mPrivateKey = (PrivateKey) keyStore.getKey(keyAlias, password.toCharArray());
                if (mPrivateKey != null) {
                    Certificate[] certificates = keyStore.getCertificateChain(keyAlias);
                    mX509Certificates = new X509Certificate[certificates.length];
                    for (int i = 0; i < mX509Certificates.length; i++) {
                        mX509Certificates[i] = (X509Certificate) certificates[i];
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean b = false;
        try {
            // Bridge exceptions are swallowed, so a URL the bridge cannot handle falls back to the
            // default handling.
            b = mJsBridge.requestService(url, mCallback);
        } catch (Throwable e) {
        }
        return b || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Both the key and the chain must be set; otherwise the request goes to the default
        // handling.
        if (mX509Certificates != null && mPrivateKey != null) {
            request.proceed(mPrivateKey, mX509Certificates);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书错误时不继续加载
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView,url,favicon);
        // The listener is optional and may be set or replaced at any time; while it is null,
        // events stop at the base class.
        if(onLoadListener!=null){
            onLoadListener.onPageStart(url,favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView,url);
        if(onLoadListener!=null){
            onLoadListener.onPageFinish(url);
        }
    }
}
