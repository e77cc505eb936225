/*
 * Each test starts from a launched game whose page has loaded and whose JavaScript interface has
 * finished init. It calls that interface as the page would, with a callback id and a JSON string,
 * and waits for the window.Callback answer carrying that id. Effects on the SDK side are read from
 * the Ark server stub's logged requests and from the activities the calls start, and the activity
 * is destroyed after every test.
 */
package com.zalnevex.hyrbird.game;

import static com.sdk.arksdk.ArkTestSupport.nextStarted;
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

import com.sdk.arksdk.ArkTestSupport;
import com.sdk.arksdk.bean.ArkLoginCodeEnum;
import com.sdk.arksdk.entity.ArkLoginUserInfo;
import com.sdk.arksdk.manager.CallbackManager;
import com.sdk.arksdk.ui.activity.ArkAccountLoginActivity;
import com.sdk.arksdk.ui.activity.ArkPayActivity;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;
import com.taldedor.sdk.web.PYWH5Platform;
import com.zalnevex.plugin.PYWPluginExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The page's window.AndroidTaldeDor → PYWH5Platform → PYWPluginExecutor → QKChannel → ArkClubSdkApi → SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest extends ShellTestSupport {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PYWH5Platform page;

    @Before
    public void setUp() throws Exception {
        controller = launch(true);
        activity = controller.get();
        waitFor(() -> lastLoaded(activity) != null);
        // The interface object is the one the shell registered on the system web view as
        // AndroidTaldeDor, so calls on it take the same path as calls from the page.
        page = (PYWH5Platform) systemWebView(webView(activity)).getJavascriptInterface("AndroidTaldeDor");
        // Tests begin only once the SDK has finished init, since login and pay go through it.
        waitFor(page::isInit);
    }

    @After
    public void tearDown() {
        // the SDK's float button keeps a timer running until the screen goes
        controller.pause().stop().destroy();
    }

    private String[] answerTo(String callbackId) throws InterruptedException {
        // The comma after the id keeps id 1 from matching an answer for 11 or 15; the wait ends
        // when the game view last loaded that answer.
        waitFor(() -> lastLoaded(activity).startsWith("javascript:window.Callback(" + callbackId + ","));
        return lastAnswer(activity);
    }

    @Test
    public void loginAnswersThePageAndBackThenOffersThePluginExit() throws Exception {
        page.login("11", "{}");
        String[] answer = answerTo("11");

        assertEquals("success", answer[1]);
        JSONObject user = new JSONObject(answer[2]);
        // The user sent to the page carries the account id and token the SDK stored for this
        // login.
        assertEquals(UserInfoStore.getAccountId(), user.getString("sdkUserID"));
        assertEquals(UserInfoStore.getToken(), user.getString("token"));
        assertTrue(user.getBoolean("suc"));

        // After a login, the back key asks through a plain alert dialog whose message is checked.
        activity.onBackPressed();
        assertEquals("是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void roleAndPayReachTheSdk() throws Exception {
        page.login("11", "{}");
        answerTo("11");
        // a player with real name: the order goes straight to the pay screen
        ark.bindRealName(UserInfoStore.getAccountId(), "13800000009", "110101199001011234");
        // Logging in again after binding lets the new login carry the bound real name.
        page.login("10", "{}");
        answerTo("10");
        page.getRoleMessage("12", "{\"serverArea\":\"7\",\"roleid\":\"r1\",\"roleLevel\":\"31\","
                + "\"serverAreaName\":\"七区\",\"roleName\":\"剑客\"}");
        // The role report goes out asynchronously; role_name and level come from roleName and
        // roleLevel.
        waitFor(() -> ark.requests("report/gameRole").size() == 1);
        Map<String, String> role = ark.requests("report/gameRole").get(0);
        assertEquals("剑客", role.get("role_name"));
        assertEquals("31", role.get("level"));

        page.pay("13", "{\"productId\":\"p1\",\"price\":6,\"productName\":\"钻石\",\"orderID\":\"o1\","
                + "\"channel_order_sn\":\"cp-1\",\"channel_order_info\":\"ext\",\"roleName\":\"剑客\"}");
        Activity pay = Robolectric.buildActivity(ArkPayActivity.class, nextStarted(ArkPayActivity.class.getName())).setup().get();
        // The order maps channel_order_sn to cp_order_id and price 6 to 600, and takes role id r1
        // from the earlier role report, since the pay JSON has no roleid.
        Map<String, String> order = ark.requests("pay/createOrder").get(0);
        assertEquals("cp-1", order.get("cp_order_id"));
        assertEquals("600", order.get("product_price"));
        assertEquals("r1", order.get("role_id"));

        // Alipay (stand-in: unpaid): the page hears of it
        pay.findViewById(ResourceUtils.getId(pay, "ark_ll_zfb")).performClick();
        // That payment option ends unpaid with the stub, and the page receives fail with the error
        // text.
        String[] answer = answerTo("13");
        assertEquals("fail", answer[1]);
        assertEquals("支付失败", new JSONObject(answer[2]).getString("errorInfo"));

        // a price in yuan with fen
        page.pay("17", "{\"productId\":\"p1\",\"price\":\"6.5\",\"channel_order_sn\":\"cp-2\"}");
        nextStarted(ArkPayActivity.class.getName());
        // 6.5 × 100 = 650: a price given as a string with a fraction is converted the same way.
        assertEquals("650", ark.requests("pay/createOrder").get(1).get("product_price"));
    }

    @Test
    public void logoutSwitchesAccountAndTheGameStartsOver() throws Exception {
        page.login("11", "{}");
        answerTo("11");
        // Clearing the activities started so far makes the next check find the login screen that
        // logout opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page.logout("14", "{}");
        waitFor(() -> true);

        nextStarted(ArkAccountLoginActivity.class.getName());
        // the login page's answer once the player logs in with another account
        ArkLoginUserInfo other = new ArkLoginUserInfo();
        other.setUser_id("u2");
        other.setToken("t2");
        CallbackManager.getInstance().onLoginSuccess(other, ArkLoginCodeEnum.UserSwitchAccountLogin.getCode());

        // After the account switch the shell loads the game address from the game server again.
        waitFor(() -> lastLoaded(activity).startsWith(server.baseUrl() + "game.html"));
    }

    @Test
    public void pluginFailuresAnswerThePage() throws Exception {
        // Pay data with no price fails inside the plug-in, and the exception's class name reaches
        // the page in errorInfo.
        page.pay("15", "{}");
        String[] answer = answerTo("15");
        assertEquals("fail", answer[1]);
        assertTrue(new JSONObject(answer[2]).getString("errorInfo").contains("NumberFormatException"));

        // Data that is not JSON fails the same way, with a JSONException.
        page.login("16", "not json");
        answer = answerTo("16");
        assertEquals("fail", answer[1]);
        assertTrue(new JSONObject(answer[2]).getString("errorInfo").contains("JSONException"));

        // the SDK's init fails: the plug-in's init hears of it
        ArkTestSupport.startApp();
        // An array lets the anonymous callback store the message in a local the test can read.
        String[] failure = new String[1];
        new PYWPluginExecutor(activity).execute("init", new HashMap<String, Object>(), new PYWPluginExecutor.executeCallback() {
            @Override
            public void onExecutionSuccess(Object result) {
            }

            @Override
            public void onExecutionFailure(int code, String msg) {
                failure[0] = msg;
            }
        });
        waitFor(() -> true);
        // The assertion right after this call shows the failure reaches the executor's callback
        // before onInitFailed returns.
        CallbackManager.getInstance().onInitFailed("初始化失败，请重试！");
        assertEquals("初始化失败，请重试！", failure[0]);
    }
}
