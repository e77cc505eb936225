package com.zalnevex.hyrbird.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.sdk.arksdk.ArkTestSupport;
import com.taldedor.sdk.utils.AppForegroundTracker;
import com.tencent.smtt.sdk.WebView;
import com.yy.and.ysjxjdzd.stub.ArkServerStub;
import com.yy.and.ysjxjdzd.stub.GameServerStub;
import com.zenteno.taldedor.pywhybrid.jsweb.PYWWebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the shell's tests: the game server and the Ark SDK server stand-ins, the SDK started as
 * the app starts it, and the app's launcher against them.
 */
abstract class ShellTestSupport {

    /**
     * launch grants or denies all of these together.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    GameServerStub server;
    ArkServerStub ark;

    @Before
    public void startServers() throws Exception {
        // The SDK server is up before startApp, and a new pair of servers is started for each
        // test.
        ark = ArkTestSupport.startServer();
        ArkTestSupport.startApp();
        server = GameServerStub.start();
        // A JVM-wide property: each test overwrites it with the URL of its own game server.
        System.setProperty("game.host.url", server.baseUrl());
    }

    @After
    public void stopServers() {
        server.stop();
        ark.stop();
    }

    /**
     * Statics outlive a test's application: the app's singletons start again from this one, and
     * the foreground tracker is started as GameApplication does.
     */
    static ActivityController<MainActivity> launch(boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        clear("com.zenteno.taldedor.pywhybrid.jsbridge.JsBridgeImpl", "instance");
        clear("com.zenteno.taldedor.pywhybrid.localsource.impl.LocalSourceService", "mService");
        clear("com.zenteno.taldedor.pywhybrid.localsource.impl.HandleSourceService", "mService");
        clear("com.zenteno.taldedor.pywhybrid.localsource.impl.SyncSourceService", "mService");
        clear("com.zenteno.taldedor.pywhybrid.localsource.impl.SourceManager", "instance");
        clear(AppForegroundTracker.class.getName(), "instance");
        AppForegroundTracker.init(app);
        if (grant) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(app).denyPermissions(PERMISSIONS);
        }
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The X5 view's system WebView under Robolectric. */
    static ShadowWebView systemWebView(WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    static void clear(String className, String field) throws Exception {
        // Only a static field will do: Field.set with a null target throws NullPointerException
        // for an instance field.
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static PYWWebView webView(MainActivity activity) {
        return activity.findViewById(activity.getId("pyw_webview", "id"));
    }

    static String lastLoaded(MainActivity activity) {
        // Null until the view has loaded a URL.
        return systemWebView(webView(activity)).getLastLoadedUrl();
    }

    /** The page navigates to a link: the shell's WebViewClient decides. */
    static boolean page(MainActivity activity, String url) {
        PYWWebView webView = webView(activity);
        // The result is the client's own: true when the shell handles the link itself.
        return systemWebView(webView).getWebViewClient()
                .shouldOverrideUrlLoading((android.webkit.WebView) webView.getView(), url);
    }

    /** The last window.Callback(id,"status",json) the page got: {id, status, json}. */
    static String[] lastAnswer(MainActivity activity) {
        // DOTALL lets the JSON span lines; the greedy (.*) runs to the final ")". For example,
        // javascript:window.Callback(13,"fail",{"errorInfo":"x"}) gives {"13", "fail",
        // {"errorInfo":"x"}}.
        Matcher m = Pattern.compile("^javascript:window\\.Callback\\((\\w+),\"(\\w+)\",(.*)\\)$", Pattern.DOTALL)
                .matcher(lastLoaded(activity));
        if (!m.matches()) {
            // Fails the test with the URL that was loaded instead of an answer.
            throw new AssertionError("no answer: " + lastLoaded(activity));
        }
        return new String[]{m.group(1), m.group(2), m.group(3)};
    }
}
