/*
 * Starts the verify-code timer, moves the main looper's clock past its sixty seconds and checks
 * the code request that then reaches the account server stub: verify_type echoes the value set in
 * AppContext, while code_type and verify_purpose come out as fixed values.
 */
package com.taldedor.sdk.utils;

import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.taldedor.sdk.AccountServer;
import com.taldedor.sdk.core.AppConfig;
import com.taldedor.sdk.data.AppContext;
import com.yy.and.ysjxjdzd.stub.AccountServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTimerTest {

    @Test
    public void afterSixtySecondsTheCodeIsAskedAgain() throws Exception {
        AccountServerStub server = AccountServer.get();
        Utils.init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setGameId(AccountServer.GAME_ID);
        AppContext.setVerifyType("1");

        VerifyCodeTimer.getInstance().start();
        // idleFor runs everything due on the main looper within 61 s of simulated time, so the
        // countdown ends without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // The request arrives asynchronously, so the test polls until the stub has recorded one
        // carrying verify_type.
        waitFor(() -> server.lastRequest() != null && server.lastRequest().containsKey("verify_type"));
        Map<String, String> sent = server.lastRequest();
        assertEquals("1", sent.get("verify_type"));
        assertEquals("2", sent.get("code_type"));
        assertEquals("2", sent.get("verify_purpose"));
    }
}
