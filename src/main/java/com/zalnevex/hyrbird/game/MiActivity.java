/*
 * Shows a single page in a plain system WebView with a back control and a title, then reports back
 * to its caller. startMiActivityForResult puts the address in the intent and the title in a static
 * field, then starts the activity with request code REQ. init reads both, installs the
 * link-routing client and loads the page. Leaving through the back control, or with the back key
 * when there is no history left, sets result FINISH. Chat-scheme links, and links matching strings
 * decrypted at runtime, are handed to other apps through ACTION_VIEW.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class MiActivity extends Activity {
    /**
     * REQ is the request code that startMiActivityForResult uses; FINISH is the result set when
     * leaving through the back control or the back key.
     */
    public static final int REQ = 17;
    public static final int FINISH = 16;
    private WebView mWebview;
    /**
     * Title shown in pyw_info; it is static, so the value from the most recent launch call is the
     * one shown.
     */
    private static String info;
    private static DesUtils des = new DesUtils("your-des-key");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getId("activity_h5","layout"));
        init();
    }


    private void init(){
        Intent mIntent = getIntent();
        String url = mIntent.getStringExtra("url");
        mWebview = (WebView) findViewById(getId("pyw_webview","id"));
        TextView textView = (TextView) findViewById(getId("pyw_info","id"));
        textView.setText(this.info);
        findViewById(getId("pyw_back","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(FINISH);
                MiActivity.this.finish();
            }
        });
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cache is disabled, so each load of the page goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // A chat link goes to another app only if that package is installed; otherwise a
                // toast is shown and the link falls through to the checks below.
                if (s.startsWith("mqqwpa://im/chat")){
                    if (AppUtils.isAppInstalled(MiActivity.this.getApplicationContext(),"com.tencent.mobileqq")){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                        return true;
                    }else{
                        Toast.makeText(MiActivity.this.getApplicationContext(),"请安装QQ",Toast.LENGTH_SHORT).show();
                    }
                }
                String str = "";
                try {
                    str = des.decrypt("117ab5295fe63fa94fff93c16f16bf5a5ac10a91c3a5f824");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Links with this decrypted prefix are handed to an external app; if no app can
                // handle them, the exception is logged and the load is still cancelled.
                if (s.startsWith(str)){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                String msg ="";
                String wxstr = "";
                try {
                    wxstr = des.decrypt("3d39d16cdfc8718b8f9dfd19afd7ceb159a9af05ec71b3f4");
                    msg = des.decrypt("45a5cb2a16e41c9580a95386bb070a90ded10c4f974608be59ae3f449ab26c4e327dce05e8548860");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Links containing the decrypted marker are opened externally; on failure the
                // decrypted message is shown and the link falls through to the default handling.
                if (s.contains(wxstr)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        startActivity(intent);
                        return true;
                    }catch (Exception e) {
                        showMsg(msg);
                    }
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();//证书错误时停止加载
            }


        });
        // Loaded after the client is installed, so the first navigation already goes through the
        // routing above.
        mWebview.loadUrl(url);
    }

    private void showMsg(String content){
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        if(mWebview!=null){
            // Back steps through the page's history first; only when there is none left does it
            // set FINISH and close.
            if (mWebview.canGoBack()){
                mWebview.goBack();
                return;
            }
        }
        setResult(FINISH);
        super.onBackPressed();
    }


    /**
     * Same lookup as in MainActivity: returns 0 for a missing resource after printing a stack
     * trace.
     */
    public  int getId(String resPath,String resType) {
        int id = getResources().getIdentifier(resPath, resType, getPackageName());
        if(id==0){
            try {
                throw new Exception("can not find resources id");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return getResources().getIdentifier(resPath, resType, getPackageName());
    }

    public static void startMiActivityForResult(Activity mActivity,String url){
        // Launches with an empty title.
        startMiActivityForResult(mActivity,url,"");
    }

    public static void startMiActivityForResult(Activity mActivity, String url, String info){
        Intent mIntent = new Intent(mActivity, MiActivity.class);
        mIntent.putExtra("url", url);
        // The title is stored before the start call, so init reads it when the new activity is
        // created.
        MiActivity.info = info;
        mActivity.startActivityForResult(mIntent, REQ);
    }
}
