/*
 * Each test sets the game server stub's answer first, then launches MainActivity through
 * ShellTestSupport. It reads the outcome from the last URL loaded into the game view, the latest
 * toast, the next started intent or the platform object's key. Static settings a test changes are
 * put back after it.
 */
package com.zalnevex.hyrbird.game;

import static com.zalnevex.hyrbird.game.ShellTestSupport.lastLoaded;
import static com.zalnevex.hyrbird.game.ShellTestSupport.launch;
import static com.zalnevex.hyrbird.game.ShellTestSupport.page;
import static com.sdk.arksdk.ArkTestSupport.nextStarted;
import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.arksdk.config.GameConfig;
import com.taldedor.sdk.web.PYWH5Platform;
import com.zenteno.taldedor.pywhybrid.service.ExitConfigService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The launcher: permissions, the game address, the game page, its links, the back key, the background. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShellTestSupport {

    @After
    public void tearDown() {
        GameConfig.permissionCheckEnabled = false;
        ExitConfigService.EXIT_URL = "";
        ExitConfigService.CLICKABLE = false;
        ExitConfigService.GO_URL = "";
    }

    private MainActivity launchGame() throws Exception {
        // launch(true) starts with permissions granted; the wait ends as soon as any URL has been
        // loaded into the game view.
        MainActivity activity = launch(true).get();
        waitFor(() -> lastLoaded(activity) != null);
        return activity;
    }

    @Test
    public void grantedLaunchLoadsTheGame() throws Exception {
        server.setGameUrl(server.baseUrl() + "game.html?key=K7&x=y");
        MainActivity activity = launchGame();

        // The stub's address reaches the view unchanged, query string included, and the mask and
        // progress views are hidden once it has loaded.
        assertEquals(server.baseUrl() + "game.html?key=K7&x=y", lastLoaded(activity));
        assertEquals(View.GONE, activity.findViewById(activity.getId("pyw_iv_mask", "id")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(activity.getId("pyw_progress", "id")).getVisibility());
        // The key is the value of the key parameter, K7 here; the &x=y that follows is not part of
        // it.
        assertEquals("K7", PYWH5Platform.getInstance(activity).getKey());
    }

    @Test
    public void refusedPermissionsToastAndOpenSettings() throws Exception {
        MainActivity activity = launch(false).get();
        Intent request = nextStarted(PackageManager.ACTION_REQUEST_PERMISSIONS);
        // One denied result per requested permission, so the answer covers the whole list the
        // shell asked for.
        int[] denied = new int[ShellTestSupport.PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ShellTestSupport.PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
        // idle runs the result handling posted to the main looper before the toast and the next
        // intent are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请手动授予权限", ShadowToast.getTextOfLatestToast());
        Intent settings = nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void emptyAnswerAndFailedRequestToast() throws Exception {
        server.setAddressBody("");
        launch(true);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("游戏地址返回不正确", ShadowToast.getTextOfLatestToast());

        server.setAddressBody(null);
        server.setAddressStatus(500);
        launch(true);
        // The latest toast still holds the first message, so the wait is for it to change rather
        // than for any toast to exist.
        waitFor(() -> !"游戏地址返回不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取游戏地址异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undecodableAddressesLoadTheDecodingErrorText() throws Exception {
        // For a body that cannot be decoded, the shell loads the error text itself into the game
        // view and sets no key.
        server.setAddressBody("not base64 !");
        MainActivity activity = launchGame();
        assertEquals("解密出错", lastLoaded(activity));
        assertNull(PYWH5Platform.getInstance(activity).getKey());
    }

    @Test
    public void keyIsTheFirstParameterAlsoWhenAlone() throws Exception {
        // With no & after it, the key runs to the end of the query.
        server.setGameUrl(server.baseUrl() + "game.html?key=K7");
        MainActivity activity = launchGame();

        assertEquals(server.baseUrl() + "game.html?key=K7", lastLoaded(activity));
        assertEquals("K7", PYWH5Platform.getInstance(activity).getKey());
    }

    @Test
    public void serviceAndPayLinksOpenMiActivityWhoseBackClosesThePayWindow() throws Exception {
        MainActivity activity = launchGame();
        String page = lastLoaded(activity);

        // page() returns true when the shell takes the link instead of letting the view load it;
        // after tel: the view still shows the game page.
        assertTrue(page(activity, "tel:10086"));
        assertEquals(page, lastLoaded(activity));
        assertTrue(page(activity, "mqqwpa://im/chat?chat_type=wpa"));
        // Uri.encode turns the % of %2B into %25, so the url parameter, decoded once, comes back
        // as a=1%2B2 and not a=1+2.
        assertTrue(page(activity, "mqqwpa://im/chat?chat_type=wpa&url=" + Uri.encode("http://127.0.0.1:1/kf?a=1%2B2")));
        assertEquals("http://127.0.0.1:1/kf?a=1%2B2", nextStarted(MiActivity.class.getName()).getStringExtra("url"));
        assertTrue(page(activity, "http://127.0.0.1:1/wx_checkout?order=9"));
        // The checkout link also goes to MiActivity; its intent is kept to build that screen and
        // to hand its result back.
        Intent pay = nextStarted(MiActivity.class.getName());

        MiActivity mi = Robolectric.buildActivity(MiActivity.class, pay).setup().get();
        assertEquals("支付中心", ((TextView) mi.findViewById(mi.getId("pyw_info", "id"))).getText().toString());
        assertEquals("http://127.0.0.1:1/wx_checkout?order=9",
                shadowOf((WebView) mi.findViewById(mi.getId("pyw_webview", "id"))).getLastLoadedUrl());
        mi.findViewById(mi.getId("pyw_back", "id")).performClick();
        assertTrue(mi.isFinishing());

        // The pay screen's result, fed back to the main activity for the same intent, makes it
        // tell the page to close its pay window.
        shadowOf(activity).receiveResult(pay, shadowOf(mi).getResultCode(), shadowOf(mi).getResultIntent());
        assertEquals("javascript:window.H5Sdk.closeWin('payWin')", lastLoaded(activity));
    }

    @Test
    public void backBeforeReadyShowsTheConfiguredExitDialog() throws Exception {
        // the SDK's init waits for its permission tips to be accepted
        GameConfig.permissionCheckEnabled = true;
        MainActivity activity = launchGame();
        // The ExitConfigService link sets the exit picture, makes it clickable with 1, and gives
        // the address a click opens.
        assertTrue(page(activity, "pywapp://nativeapi?serverName=ExitConfigService&callbackId=4&data=" + Uri.encode(
                "{\"exit_dialog_url\":\"http://127.0.0.1:1/exit.png\",\"clickable_exit_dialog_url\":1,"
                        + "\"exit_dialog_click_url\":\"http://127.0.0.1:1/gift\"}")));
        // Init is still pending, which is the case where back shows the configured exit dialog.
        assertFalse(PYWH5Platform.getInstance(activity).isInit());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView content = dialog.findViewById(activity.getId("pyw_wv_exit", "id"));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("http://127.0.0.1:1/exit.png", shadowOf(content).getLastLoadedUrl());
        // A touch lifting at (1, 1) counts as a click on the picture and opens the click address
        // as an ACTION_VIEW intent.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("http://127.0.0.1:1/gift", nextStarted(Intent.ACTION_VIEW).getDataString());

        dialog.findViewById(activity.getId("pyw_btn_exit_ensure", "id")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundCountdownAsksThePageToExit() throws Exception {
        ActivityController<MainActivity> controller = launch(true);
        waitFor(() -> lastLoaded(controller.get()) != null);
        // Pausing and stopping sends the game to the background; idleFor then covers
        // BACKGROUND_MILLIS plus a further 1.5 s of main-looper time, so the countdown has run
        // out.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500 + BgCountDownTimer.BACKGROUND_MILLIS + 1000));

        assertEquals("javascript:window.H5Sdk.isExit()", lastLoaded(controller.get()));
    }
}
