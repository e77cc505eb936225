package com.zenteno.taldedor.pywhybrid.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The page's native-service bridge: pywapp://nativeapi links answered through the callback. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * The assertions read this list right after request returns, so they rely on the bridge
     * calling back before requestService returns.
     */
    private final List<String[]> answers = new ArrayList<>();

    private void request(String service, String id, String data) throws Throwable {
        IJsBridge bridge = IJsBridge.Builder.getJsBridge(RuntimeEnvironment.getApplication());
        // The JSON data is URI-encoded so its quotes, braces, '&' and '=' do not break the query
        // string.
        bridge.requestService("pywapp://nativeapi?serverName=" + service + "&callbackId=" + id
                        + "&data=" + Uri.encode(data),
                (callbackId, status, result) -> answers.add(new String[]{callbackId, status, result}));
    }

    @Test
    public void savedCacheIsReadBack() throws Throwable {
        // Both calls use the key "level", so the second call must read back the "42" the first one
        // stored.
        request("SaveCacheService", "1", "{\"key\":\"level\",\"data\":\"42\"}");
        request("ReadCacheService", "2", "{\"key\":\"level\"}");

        assertEquals("success", answers.get(0)[1]);
        assertEquals("2", answers.get(1)[0]);
        assertEquals("success", answers.get(1)[1]);
        // The read answer's result is a JSON object that holds the stored value under the field
        // "key".
        assertEquals("42", new JSONObject(answers.get(1)[2]).getString("key"));
    }

    @Test
    public void unknownServiceAnswersFail() throws Throwable {
        request("NoSuchService", "7", "{}");

        assertEquals("7", answers.get(0)[0]);
        assertEquals("fail", answers.get(0)[1]);
        // For a service it does not know, the bridge answers "fail", and the errorInfo text names
        // that service.
        assertTrue(new JSONObject(answers.get(0)[2]).getString("errorInfo").contains("NoSuchService"));
    }
}
