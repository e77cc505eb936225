/*
 * Each request builds a nativeapi link from the service name, a fresh callback id and the
 * URL-encoded data, has the shell take it, and reads back the status and JSON the shell passed to
 * window.Callback for that id. The device test sets the phone's facts and the app's meta-data
 * before launch and expects them echoed. The file test saves, reads and lists a file under the
 * files folder. The error test runs a table of bad requests that must each answer fail with a
 * given text in errorInfo.
 */
package com.zalnevex.hyrbird.game;

import static com.zalnevex.hyrbird.game.ShellTestSupport.lastAnswer;
import static com.zalnevex.hyrbird.game.ShellTestSupport.lastLoaded;
import static com.zalnevex.hyrbird.game.ShellTestSupport.launch;
import static com.zalnevex.hyrbird.game.ShellTestSupport.page;
import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.sdk.arksdk.utils.DeviceInfoUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

/** The game page's native services, asked over pywapp://nativeapi links and answered through window.Callback. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest extends ShellTestSupport {
    private MainActivity activity;
    /**
     * Counts up for each request, so every answer can be matched to the id it was sent with.
     */
    private int callbackId;

    private void launchGame() throws Exception {
        activity = launch(true).get();
        waitFor(() -> lastLoaded(activity) != null);
    }

    /** The page's link, taken by the shell; the answer: {status, json}. */
    private String[] request(String service, String data) {
        String id = String.valueOf(++callbackId);
        // With null data the link carries no data parameter at all.
        assertTrue(page(activity, "pywapp://nativeapi?serverName=" + service + "&callbackId=" + id
                + (data == null ? "" : "&data=" + Uri.encode(data))));
        // lastAnswer splits the last window.Callback call into id, status and JSON; a different id
        // means the answer belongs to another request.
        String[] answer = lastAnswer(activity);
        assertEquals(id, answer[0]);
        return new String[]{answer[1], answer[2]};
    }

    private JSONObject ask(String service, String data) throws Exception {
        String[] answer = request(service, data);
        // The JSON body is the assertion message, so a failed service shows its errorInfo in the
        // test output.
        assertEquals(answer[1], "success", answer[0]);
        return new JSONObject(answer[1]);
    }

    @Test
    public void deviceServicesAnswerWithTheDeviceFacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800000000");
        ShadowBuild.setBrand("Brand");
        ShadowBuild.setModel("Model X");
        ShadowBuild.setVersionRelease("15");
        Bundle meta = new Bundle();
        meta.putString("PROMO_CODE", "p7");
        meta.putString("PROMO_CHANNEL", "store");
        // The meta-data is written into the package's application info before launch, so it is in
        // place when the page asks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        launchGame();

        JSONObject init = ask("getInitDataService", "{}");
        assertEquals("p7", init.getString("promo_code"));
        assertEquals("store", init.getString("promo_channel"));
        assertEquals("860000000000001", init.getString("imei"));
        assertEquals("13800000000", init.getString("device_phone_num"));
        // ip and mac are compared with what DeviceInfoUtils reports for the same app; optString
        // gives an empty string if the key is absent.
        assertEquals(DeviceInfoUtils.getIpAddress(app), init.optString("ip"));
        assertEquals("Model X", init.getString("model"));
        // ios_ver carries the Android release set through ShadowBuild.
        assertEquals("15", init.getString("ios_ver"));
        assertEquals(1, init.getInt("game_version"));
        assertEquals(DeviceInfoUtils.getMacAddress(app), ask("PhoneMACService", "{}").optString("mac"));
        assertEquals("3G", ask("GetNetTypeService", "{}").getString("networktype"));
        assertEquals("15", ask("PhoneSystemVersionService", "{}").getString("phoneSystemVersion"));
        assertEquals("860000000000001", ask("PhoneIMEIService", "{}").getString("imei"));
        assertEquals("Brand", ask("PhoneBrandService", "{}").getString("phoneBrand"));
        assertEquals("Model X", ask("PhoneModelService", "{}").getString("phoneModel"));
    }

    @Test
    public void fileServicesSaveReadAndList() throws Exception {
        launchGame();
        File dir = new File(activity.getFilesDir(), "page");
        // mkdirs returns true only when it creates the folder, so the folder starts empty and the
        // listing below finds just the saved file.
        assertTrue(dir.mkdirs());
        String path = new File(dir, "save.txt").getPath();

        assertEquals("{}", ask("SaveToTxtFileService", new JSONObject().put("path", path).put("data", "关卡 3").toString()).toString());
        JSONObject read = ask("ReadTxtFromFileService", new JSONObject().put("path", path).toString());
        assertEquals("关卡 3", read.getString("data"));
        // lenght counts characters, not bytes: 关卡 3 is 4 characters, while in UTF-8 it takes 3 + 3
        // + 1 + 1 = 8 bytes.
        assertEquals(4, read.getInt("lenght"));
        JSONArray files = ask("SearchFilesService", new JSONObject().put("path", dir.getPath()).toString()).getJSONArray("files");
        assertEquals(1, files.length());
        assertEquals(path, files.getJSONObject(0).getString("file"));
        // The listed length is compared with the file's size on disk, in bytes.
        assertEquals(new File(path).length(), files.getJSONObject(0).getLong("length"));
        assertFalse(files.getJSONObject(0).getBoolean("isDirectory"));
    }

    @Test
    public void serviceErrorsAnswerFail() throws Exception {
        launchGame();
        String file = new File(activity.getFilesDir(), "none.txt").getPath();
        // paths outside the app's files folder: the app's database, its cache, its data folder
        String db = activity.getDatabasePath("h5_source.db").getPath();
        String cache = new File(activity.getCacheDir(), "page.txt").getPath();
        // Each row holds a service, its data (null means no data parameter) and a text errorInfo
        // must contain; listing a path that is no folder ends in a NullPointerException.
        String[][] cases = {
                {"PhoneModelService", null, "NullPointerException"},
                {"ReadTxtFromFileService", "{}", "path is empty"},
                {"SaveToTxtFileService", "{\"path\":\"" + file + "\"}", "path or content is empty"},
                {"SearchFilesService", "{\"path\":\"" + file + "\"}", "NullPointerException"},
                {"ExitConfigService", "{\"exit_dialog_url\":\"x\"}", "clickable_exit_dialog_url"},
                {"ReadTxtFromFileService", "{\"path\":\"" + db + "\"}", "outside"},
                {"SaveToTxtFileService", "{\"path\":\"" + cache + "\",\"data\":\"x\"}", "outside"},
                {"SearchFilesService", "{\"path\":\"" + activity.getFilesDir().getParent() + "\"}", "outside"},
        };
        for (String[] c : cases) {
            String[] answer = request(c[0], c[1]);
            // The service name is the assertion message, so a failing row is named in the output.
            assertEquals(c[0], "fail", answer[0]);
            assertTrue(c[0], new JSONObject(answer[1]).getString("errorInfo").contains(c[2]));
        }
    }
}
