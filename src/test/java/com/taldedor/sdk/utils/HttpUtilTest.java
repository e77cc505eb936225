/*
 * Checks that HttpUtil.httpGet returns a long multi-byte UTF-8 body unchanged, including
 * characters whose bytes may fall across read-buffer boundaries.
 */
package com.taldedor.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.yy.and.ysjxjdzd.stub.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void multiByteTextLongerThanOneBufferComesBackWhole() throws Exception {
        GameServerStub server = GameServerStub.start();
        try {
            // 1000 repeats of two characters give 2000 characters, which at three UTF-8 bytes each
            // is 6000 bytes.
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 1000; i++) {
                text.append("游戏");
            }
            server.setAddressBody(text.toString());
            assertEquals(text.toString(), HttpUtil.httpGet(server.baseUrl() + "iosUrl/a.txt", new HashMap<String, Object>()));
        } finally {
            // Stopping in finally releases the server even when the assertion fails.
            server.stop();
        }
    }
}
