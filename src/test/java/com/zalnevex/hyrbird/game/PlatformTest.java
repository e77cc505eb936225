package com.zalnevex.hyrbird.game;

import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static com.zalnevex.hyrbird.game.ShellTestSupport.lastAnswer;
import static com.zalnevex.hyrbird.game.ShellTestSupport.lastLoaded;
import static com.zalnevex.hyrbird.game.ShellTestSupport.launch;
import static com.zalnevex.hyrbird.game.ShellTestSupport.systemWebView;
import static com.zalnevex.hyrbird.game.ShellTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sdk.arksdk.ArkTestSupport;
import com.sdk.arksdk.bean.ArkLoginCodeEnum;
import com.sdk.arksdk.entity.ArkLoginUserInfo;
import com.sdk.arksdk.manager.CallbackManager;
import com.sdk.arksdk.ui.activity.ArkAccountLoginActivity;
import com.sdk.arksdk.ui.activity.ArkRealNameActivity;
import com.sdk.arksdk.utils.storage.UserInfoStore;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.yy.and.ysjxjdzd.stub.ArkServerStub;
import com.yy.and.ysjxjdzd.stub.GameServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The page's window.AndroidTaldeDor → PYWH5Plamform → PYWPluginExecutor → QKChannel → ArkClubSdkApi → SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private ArkServerStub ark;
    private GameServerStub game;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PYWH5Plamform page;

    @Before
    public void setUp() throws Exception {
        ark = ArkTestSupport.startServer();
        ArkTestSupport.startApp();
        game = ShellTestSupport.startServer();
        controller = launch(true);
        activity = controller.get();
        waitFor(() -> lastLoaded(activity) != null);
        page = (PYWH5Plamform) systemWebView(webView(activity)).getJavascriptInterface("AndroidTaldeDor");
        waitFor(page::isInit);
    }

    @After
    public void tearDown() {
        // the SDK's float button keeps a timer running until the screen goes
        controller.pause().stop().destroy();
        ark.stop();
        game.stop();
    }

    private String[] answerTo(String callbackId) throws InterruptedException {
        waitFor(() -> lastLoaded(activity).startsWith("javascript:window.Callback(" + callbackId + ","));
        return lastAnswer(activity);
    }

    private Intent nextStarted(Class<? extends Activity> type) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    @Test
    public void loginAnswersThePageAndBackThenOffersThePluginExit() throws Exception {
        page.login("11", "{}");
        String[] answer = answerTo("11");

        assertEquals("success", answer[1]);
        JSONObject user = new JSONObject(answer[2]);
        assertEquals(UserInfoStore.getAccountId(), user.getString("sdkUserID"));
        assertEquals(UserInfoStore.getToken(), user.getString("token"));
        assertTrue(user.getBoolean("suc"));

        activity.onBackPressed();
        assertEquals("是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void roleAndPayReachTheSdk() throws Exception {
        page.login("11", "{}");
        answerTo("11");
        page.getRoleMessage("12", "{\"serverArea\":\"7\",\"roleid\":\"r1\",\"roleLevel\":\"31\","
                + "\"serverAreaName\":\"七区\",\"roleName\":\"剑客\"}");
        waitFor(() -> ark.requests("report/gameRole").size() == 1);
        Map<String, String> role = ark.requests("report/gameRole").get(0);
        assertEquals("剑客", role.get("role_name"));
        assertEquals("31", role.get("level"));

        // a visitor without real name: the SDK takes the order to its real-name page first
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page.pay("13", "{\"productId\":\"p1\",\"price\":6,\"productName\":\"钻石\",\"orderID\":\"o1\","
                + "\"channel_order_sn\":\"cp-1\",\"channel_order_info\":\"ext\",\"roleName\":\"剑客\"}");
        waitFor(() -> true);
        JSONObject order = new JSONObject(nextStarted(ArkRealNameActivity.class).getStringExtra("PayDataJsonName"));
        assertEquals("cp-1", order.getString("cp_order_id"));
        assertEquals(600, order.getInt("product_price"));
        assertEquals("r1", order.getJSONObject("arkRoleInfo").getString("role_id"));
    }

    @Test
    public void logoutSwitchesAccountAndTheGameStartsOver() throws Exception {
        page.login("11", "{}");
        answerTo("11");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page.logout("14", "{}");
        waitFor(() -> true);

        nextStarted(ArkAccountLoginActivity.class);
        // the login page's answer once the player logs in with another account
        ArkLoginUserInfo other = new ArkLoginUserInfo();
        other.setUser_id("u2");
        other.setToken("t2");
        CallbackManager.getInstance().onLoginSuccess(other, ArkLoginCodeEnum.UserSwitchAccountLogin.getCode());

        waitFor(() -> lastLoaded(activity).startsWith(game.baseUrl() + "game.html"));
    }

    @Test
    public void pluginFailuresAnswerThePage() throws Exception {
        page.pay("15", "{\"price\":\"6.5\"}");
        String[] answer = answerTo("15");
        assertEquals("fail", answer[1]);
        assertTrue(new JSONObject(answer[2]).getString("errorInfo").contains("NumberFormatException"));

        page.login("16", "not json");
        answer = answerTo("16");
        assertEquals("fail", answer[1]);
        assertTrue(new JSONObject(answer[2]).getString("errorInfo").contains("JSONException"));
    }
}
