package com.zalnevex.hyrbird.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.yy.and.ysjxjdzd.stub.GameServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

/** Starts the app's launcher against the game server stand-in. */
final class ShellTestSupport {

    static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ShellTestSupport() {
    }

    static GameServerStub startServer() throws Exception {
        GameServerStub server = GameServerStub.start();
        System.setProperty("game.host.url", server.baseUrl());
        return server;
    }

    static ActivityController<MainActivity> launch(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The X5 view's system WebView under Robolectric. */
    static ShadowWebView systemWebView(WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView());
    }
}
