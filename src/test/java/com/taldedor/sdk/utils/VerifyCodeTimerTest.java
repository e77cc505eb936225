package com.taldedor.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        Map<String, String> sent = null;
        for (int i = 0; i < 500; i++) {
            sent = server.lastRequest();
            if (sent != null && sent.containsKey("verify_type")) {
                break;
            }
            Thread.sleep(10);
        }
        assertTrue(sent != null && sent.containsKey("verify_type"));
        assertEquals("1", sent.get("verify_type"));
        assertEquals("2", sent.get("code_type"));
        assertEquals("2", sent.get("verify_purpose"));
    }
}
