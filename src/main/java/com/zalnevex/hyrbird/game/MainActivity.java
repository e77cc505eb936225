/*
 * Hosts a full-screen game page in a hybrid web view that is bound to a platform bridge object.
 * onCreate sets up the window, then init wires the platform, the web view client and the chrome
 * client, and then runtime permissions are requested. Only after every permission is confirmed
 * does getUrl fetch a text resource whose body is the game address. parseUrlParam takes a key from
 * that address, and loadUrl opens it. The address is kept in mUrl so onLogout can reload it.
 * Lifecycle events are forwarded to the platform, the web view and the SDK singleton.
 */
package com.zalnevex.hyrbird.game;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldedor.sdk.utils.AppForegroundTracker;
import com.taldedor.sdk.web.PYWH5Platform;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnevex.utils.OnPermission;
import com.zalnevex.utils.PermissionsRequest;
import com.sdk.arksdk.ArkClubSdkApi;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zenteno.taldedor.net.RequestQueueManager;
import com.zenteno.taldedor.net.SuperInitRequest;
import com.zenteno.taldedor.pywhybrid.jsbridge.IJsBridge;
import com.zenteno.taldedor.pywhybrid.jsweb.PYWWebView;
import com.zenteno.taldedor.pywhybrid.jsweb.PYWWebViewClient;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends Activity implements BgCountDownTimer.ITimerCallback,HybridCallback {

    /**
     * Created only by showProgressDialog; hideProgress dismisses it only when it exists and is
     * showing, so hiding before any show does nothing.
     */
    ProgressDialog mProgressDialog;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Uri imageUri;
    PYWH5Platform mPYWH5Platform;
    private int type;
    private PYWWebView mWebview;
    /**
     * Both values are filled from the channel info in initChannelInfo; being static, they are
     * overwritten each time an instance runs init.
     */
    public static String PROMO_CODE = "";
    public static String PROMO_CHANNEL = "";
    /**
     * Game address from the last successful getUrl response; onLogout reloads it.
     */
    private String mUrl;
    private View mProgress;
    private ImageView mMask;
    private RelativeLayout viewGroup;
    private Boolean isNotch = false;
    private static DesUtils des = new DesUtils("your-des-key");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen plus keep-screen-on, so the status bar is hidden and the display does not
        // dim during play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From API 28 the layout extends into short-edge display cutouts, so the page fills
        // notched screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // Layout and view ids are resolved by name through getId rather than through generated
        // constants.
        setContentView(getId("activity_main","layout"));
        RequestQueueManager.init(getApplicationContext());
        AndroidBug5497Workaround.assistActivity(this);
        // instance must be set before the permission request below, because its callbacks use it
        // as the Context for toasts and the settings page.
        instance = this;
         viewGroup = (RelativeLayout)findViewById(getId("viewgroup","id"));
        // init must run before the permission request, since getUrl's success path uses
        // mPYWH5Platform in parseUrlParam and mWebview in loadUrl, both assigned in init.
        init();
        PermissionsRequest.with(MainActivity.this)
                .permission(permissions)
                .request(new OnPermission() {
                    @Override
                    public void noPermission(List<String> denied_permission, boolean quick) {
                        // On the non-quick path, a toast only asks the user to grant and restart;
                        // the game address is not fetched.
                        if(quick){
                            Toast.makeText(instance,"请手动授予权限",Toast.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            PermissionsRequest.gotoPermissionSettings(instance);
                        } else{
                            Toast.makeText(instance,"请授予权限后重新启动游戏",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void hasPermission(List<String> granted_permission, boolean isAll) {
                        // The address is fetched only when isAll is true and a second check
                        // confirms every entry in permissions; any other result sends the user to
                        // the settings page instead.
                        if(isAll){
                            if(PermissionsRequest.isHasPermission(instance,permissions)){
                                getUrl();
                            }else{
                                Toast.makeText(instance,"请手动授予权限",Toast.LENGTH_SHORT).show();
                                PermissionsRequest.gotoPermissionSettings(instance);
                            }

                            //权限申请成功
                        } else{
                            Toast.makeText(instance,"请手动授予权限",Toast.LENGTH_SHORT).show();
                            PermissionsRequest.gotoPermissionSettings(instance);
                        }
                    }
                });
    }


    private void getUrl(){
            // The response body itself is taken as the game address; the request goes on the queue
            // initialised in onCreate.
            SuperInitRequest r = new SuperInitRequest("https://game.example/iosUrl/4cf77ff2-10486L164001.txt", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                // A null or empty body shows an error toast and leaves mUrl and the web view
                // untouched.
                if (!TextUtils.isEmpty(response)) {
                    // The key is passed to the platform before the page starts loading.
                    parseUrlParam(response);
                    mUrl = response;
                    loadUrl(response);
                } else {
                    showMsg("游戏地址返回不正确");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                showMsg("获取游戏地址异常");
            }
        });
        RequestQueueManager.getInstance().addToRequestQueue(r);
    }

    /**
     * Requested together in onCreate; hasPermission checks all four again before fetching the game
     * address.
     */
    private String permissions[] = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 取游戏地址中第一个查询参数的值作为 key 交给平台
     *
     * @param url
     */
    private void parseUrlParam(String url) {
        String[] array = url.split("\\?");
        if (array.length < 2) {
            return;
        }
        String params = array[1];
        String[] param = params.split("&");
        if (param.length < 1) {
            return;
        }
        String[] key = param[0].split("=");
        if (key.length < 2) {
            return;
        }
        mPYWH5Platform.setKey(key[1]);
    }

    private void loadUrl(String url) {
        // The progress view and mask are hidden before loading; if the layout had no web view,
        // only a toast is shown.
        if (mWebview != null) {
            mProgress.setVisibility(View.GONE);
            mMask.setVisibility(View.GONE);
            mWebview.loadUrl(url);
        } else {
            Toast.makeText(this, "控件加载有误", Toast.LENGTH_SHORT).show();
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Everything here runs before getUrl can load a page, so the bridge, interface and clients are
     * in place for the first navigation.
     */
    private void init() {
        initChannelInfo();
        mProgress = findViewById(getId("pyw_progress","id"));
        mMask = (ImageView) findViewById(getId("pyw_iv_mask","id"));
        mWebview = (PYWWebView) findViewById(getId("pyw_webview","id"));
        mPYWH5Platform = PYWH5Platform.getInstance(this);
        mPYWH5Platform.setDepartmentCode("2");
        mPYWH5Platform.reset();
        mPYWH5Platform.attachWebview(mWebview);
        mPYWH5Platform.setHybridCall(this);
        // BgCountDownTimer gets this activity as its callback, so the end of its countdown arrives
        // in onCountFinish.
        AppForegroundTracker.getInstance().addListener(new BgCountDownTimer(this));
        mWebview.addJavascriptInterface(mPYWH5Platform, "AndroidTaldeDor"); // 将 mPYWH5Platform 映射为 js 的 AndroidTaldeDor 对象
        // mWebview itself is passed as the bridge callback for MyClient.
        mWebview.setupWebViewClient(new MyClient(this, mWebview));
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning false leaves console messages to the default handling.
                return false;
            }
        });
        doLandscapeConfig();
        // From API 21 this web view also accepts third-party cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview,true);
            mWebview.getSettings().setMixedContentMode(2); // 2: 兼容模式，仅允许图片等被动混合内容
        }

    }
    private Activity instance;
    /**
     * Routes special links out of the game page. tel: links are swallowed, chat links open their
     * url parameter in MiActivity, and links containing wx_checkout open in MiActivity as the
     * payment page. All other links go to PYWWebViewClient.
     */
    private class MyClient extends PYWWebViewClient {

        public MyClient(Context mContext, IJsBridge.Callback callback) {
            super(mContext, callback);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning true cancels the navigation, so the page neither moves nor dials.
            if (s.startsWith("tel:")) {
                return true;
            } else if (s.startsWith("mqqwpa://im/chat")) {
                String url = Uri.parse(s).getQueryParameter("url");
                if (url != null) {
                    MiActivity.startMiActivityForResult(MainActivity.this, url, "客服中心");
                }
                return true;
            } else if (s.contains("wx_checkout")) {
                // Started with request code MiActivity.REQ; a FINISH result later makes
                // onActivityResult close the page's payWin window.
                MiActivity.startMiActivityForResult(MainActivity.this, s, "支付中心");
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // From API 24 the request is passed to the string overload, so both overloads share
            // one set of routing rules; on older versions the base class handles it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            } else {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Any load error replaces the page with a fixed message, and the base class error
            // handling is not called.
            webView.loadData("<html><body>无法加载此网页 </body></html>", "text/html", null);
        }
    }

    /**
     * Whenever the navigation bar becomes visible again, hideNavKey hides it, which keeps the game
     * immersive.
     */
    private void doLandscapeConfig() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    hideNavKey(MainActivity.this);
                }
            }
        });
    }

    public void hideNavKey(Context context) {
        // Below API 19 only the navigation bar can be hidden. From API 19 the sticky immersive
        // flags let swiped-in bars show briefly and then hide again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Re-applied on every focus change, because other windows such as dialogs can bring the
        // system bars back.
        hideNavKey(this);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Looks up a resource of the given type by name in this package and returns 0 if there is
     * none, after printing a stack trace. Example: getId("activity_main","layout") yields that
     * layout's id.
     */
    public int getId(String resPath, String resType) {
        int id = getResources().getIdentifier(resPath, resType, getPackageName());
        if (id == 0) {
            try {
                throw new Exception("can not find resources id");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return getResources().getIdentifier(resPath, resType, getPackageName());
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
    }

    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initChannelInfo() {
        // channel[0] becomes the promo code and channel[1], if present, the channel; a null result
        // leaves both fields as they were.
        String[] channel = AppUtils.getChannel(this);
        if (channel != null) {
            if (channel.length >= 2) {
                PROMO_CHANNEL = channel[1];
            }
            PROMO_CODE = channel[0];
        }
    }

    @Override
    public void onCountFinish() {
        if (mWebview != null) {
            mWebview.loadUrl("javascript:window.H5Sdk.isExit()");
        }
    }

    @Override
    public void showAppFloatView() {

    }

    @Override
    public void noWarning() {

    }

    @Override
    public void showWarning(String msg) {

    }

    @Override
    public void onLogout() {
        if (mWebview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebview.loadUrl(mUrl);
                }
            });
        }
    }

    @Override
    public void showMask(){
        if(mMask.getVisibility()!= View.VISIBLE){
            final WeakReference<ImageView> imageRef = new WeakReference<ImageView>(mMask);
            final WeakReference<View> progressRef = new WeakReference<View>(mProgress);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress.setVisibility(View.VISIBLE);
                    mMask.setVisibility(View.VISIBLE);
                }
            });
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(imageRef.get()!=null){
                        imageRef.get().setVisibility(View.GONE);
                    }
                    if(progressRef.get()!=null){
                        progressRef.get().setVisibility(View.GONE);
                    }
                }
            },3000);
        }


    }

    /**
     * Asks the page's H5Sdk object to close its payWin window; triggered when MiActivity returns
     * FINISH.
     */
    private void closePay() {
        if (mWebview != null) {
            mWebview.loadUrl("javascript:window.H5Sdk.closeWin('payWin')");
        }
    }

    @Override
    public void onBackPressed() {
        if (mPYWH5Platform.isInit()){
            mPYWH5Platform.exitOnly();
        }else{
            new ExitDialog(this, new ExitCall() {
                @Override
                public void onExit() {
                    MainActivity.this.finish();
                }
            }).show();
        }
    }



    @Override
    protected void onDestroy() {
        ArkClubSdkApi.getInstance().onDestory();
        if(mPYWH5Platform!=null){
            mPYWH5Platform.onDestroy();
            mPYWH5Platform = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Checked before forwarding, so a FINISH result from MiActivity closes the payment window
        // while the platform still receives every result.
        if (requestCode == MiActivity.REQ && resultCode == MiActivity.FINISH) {
            closePay();
        }
        if (mPYWH5Platform != null) {
            mPYWH5Platform.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ArkClubSdkApi.getInstance().onStart(this);
        if (mPYWH5Platform != null) {
            mPYWH5Platform.onStart();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ArkClubSdkApi.getInstance().onResume(this);
        if (mWebview != null) {
            mWebview.onResume();
        }
        if (mPYWH5Platform != null) {
            mPYWH5Platform.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebview != null) {
            mWebview.onPause();
        }
        ArkClubSdkApi.getInstance().onPause(this);
        if (mPYWH5Platform != null) {
            mPYWH5Platform.onPause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        ArkClubSdkApi.getInstance().onStop(this);
        // Cookies are flushed to storage on each stop, so they are kept if the process is killed
        // in the background.
        CookieManager.getInstance().flush();
        if(mPYWH5Platform!=null){
            mPYWH5Platform.onStop();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(mPYWH5Platform!=null){
            mPYWH5Platform.onRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mPYWH5Platform!=null){
            mPYWH5Platform.newIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mPYWH5Platform!=null){
            mPYWH5Platform.configurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Implemented in onBackPressed, where onExit finishes this activity.
     */
    public interface ExitCall {
        void onExit();
    }
}
