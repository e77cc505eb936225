package com.zalnevex.hyrbird.game;

import static com.zalnevex.hyrbird.game.ShellTestSupport.launch;
import static com.zalnevex.hyrbird.game.ShellTestSupport.systemWebView;
import static com.zalnevex.hyrbird.game.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.taldedor.sdk.web.PYWH5Plamform;
import com.yy.and.ysjxjdzd.stub.GameServerStub;
import com.zenteno.taldedor.pywhybrid.jsweb.PYWWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The launcher: permissions, the game address, the game page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = ShellTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void grantedLaunchLoadsTheGame() throws Exception {
        server.setGameUrl(server.baseUrl() + "game.html?key=K7&x=y");
        MainActivity activity = launch(true).get();
        PYWWebView webView = activity.findViewById(activity.getId("pyw_webview", "id"));
        ShadowWebView shadow = systemWebView(webView);
        waitFor(() -> shadow.getLastLoadedUrl() != null);

        assertEquals(server.baseUrl() + "game.html?key=K7&x=y", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(activity.getId("pyw_iv_mask", "id")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(activity.getId("pyw_progress", "id")).getVisibility());
        assertEquals("K7", PYWH5Plamform.getInstance(activity).getKey());
    }
}
