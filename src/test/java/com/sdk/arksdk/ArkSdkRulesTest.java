/*
 * Checks the rules the SDK keeps around its jobs: a game signature the server refuses, the local
 * guards pay applies before any order is created, and the login's real-name settings that choose
 * no check, an immediate one or a delayed one. It also covers the start-up query for forced real
 * name and the way RedirectInstrumentation swaps activity classes. Every test starts from init()
 * in startSdk. Timers are driven by idling the main looper for a set Duration, and settle() is
 * used where the point is that nothing happens.
 */
package com.sdk.arksdk;

import static com.sdk.arksdk.ArkTestSupport.settle;
import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.entity.ArkRedRoleInfoEntity;
import com.sdk.arksdk.http.api.ApiException;
import com.sdk.arksdk.listener.RequestCallback;
import com.sdk.arksdk.manager.ArkServerApi;
import com.sdk.arksdk.manager.thirdparty.ReyunReporter;
import com.sdk.arksdk.ui.activity.ArkPayActivity;
import com.sdk.arksdk.ui.activity.ArkRealNameActivity;
import com.sdk.arksdk.ui.activity.ArkUserActivity;
import com.sdk.arksdk.utils.DeviceInfoUtils;
import com.sdk.arksdk.utils.launch.RedirectInstrumentation;
import com.sdk.arksdk.utils.storage.UserInfoStore;
import com.yy.and.ysjxjdzd.stub.ArkServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the SDK's jobs rest on: the request signature, pay guards, the real-name choices, the error envelope. */
@RunWith(RobolectricTestRunner.class)
public class ArkSdkRulesTest extends ArkScreensTestBase {

    /**
     * Runs before each test, so every test starts with the SDK set up against the test server.
     */
    @Before
    public void startSdk() throws InterruptedException {
        init();
    }

    @Test
    public void wrongSignIsRefusedWithItsCodeAndEndsInOnFailure() throws Exception {
        // Registering the configured game id again with another sign makes the server refuse
        // signed requests. Login therefore ends in loginError and no account id is stored.
        server.addGame(UserInfoStore.getGameId(), "not-the-configured-sign");
        login();
        assertEquals("loginError 登录失败，请重试！ 1001", game.events.get(game.events.size() - 1));
        assertTrue(UserInfoStore.getAccountId().isEmpty());

        List<ApiException> failures = new ArrayList<>();
        // A plain signed request exposes the server's error envelope. The ApiException must carry
        // WRONG_SIGN as a string code, together with the server's message.
        ArkServerApi.getInstance().fetchRedRoleInfo(new RequestCallback<ArkRedRoleInfoEntity>() {
            @Override
            public void onSuccess(ArkRedRoleInfoEntity baseResult) {
            }

            @Override
            public void onFailure(ApiException apiException) {
                failures.add(apiException);
            }
        });
        waitFor(() -> failures.size() == 1);
        assertEquals(String.valueOf(ArkServerStub.WRONG_SIGN), failures.get(0).getErrorCode());
        assertEquals("ArkGameID 或签名错误", failures.get(0).getMessage());
        // the activation, due 2 s after start-up, is refused as well
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // settle lets the refused activation reply come back. Nothing is marked activated, and no
        // visitor registration was attempted by the failed login either.
        settle();
        assertFalse(UserInfoStore.isActivated());
        assertFalse(server.isActivated(DeviceInfoUtils.getDeviceNo(activity)));
        assertTrue(server.requests("user/visitorRegNew").isEmpty());
    }

    @Test
    public void payIsGuardedThenCreatesTheOrderAndOpensThePayPage() throws Exception {
        // With no one logged in, pay is refused locally with the expired-login toast.
        api.pay(order(600));
        settle();
        assertEquals("您的登录已过期，请重新登录！", ShadowToast.getTextOfLatestToast());

        String userId = login();
        // An amount of 0 and a null role are each refused with payFailed before any request. Their
        // two messages must be the last two events, in call order.
        api.pay(order(0));
        ArkPayParam noRole = order(600);
        noRole.setArkRoleInfo(null);
        api.pay(noRole);
        settle();
        assertEquals("[payFailed 支付失败，支付金额必须大于0, payFailed 支付失败，角色信息不能为空]",
                game.events.subList(game.events.size() - 2, game.events.size()).toString());

        // A visitor without a real name is sent to the real-name page with EntranceClass 10004,
        // and no order is created.
        api.pay(order(600));
        settle();
        assertEquals(10004, ArkTestSupport.nextStarted(ArkRealNameActivity.class.getName()).getIntExtra("EntranceClass", 0));
        assertTrue(server.requests("pay/createOrder").isEmpty());

        server.bindRealName(userId, "13900000000", "110101199001011234");
        // Logging in again after the server-side bind lets the stored account pick up the real
        // name. Only then does pay reach createOrder.
        login();
        ReyunReporter.init(RuntimeEnvironment.getApplication(), "ti-key");
        api.pay(order(600));
        waitFor(() -> !server.requests("pay/createOrder").isEmpty());
        // after the stand-in's init line, the order, in yuan
        waitFor(() -> ShadowLog.getLogsForTag("TrackingStandIn").size() == 2);
        // The order amount 600 is reported as 600 / 100 = 6.0 CNY, while createOrder and the pay
        // page both keep 600.
        assertTrue(ShadowLog.getLogsForTag("TrackingStandIn").get(1).msg.endsWith(" 6.0 CNY"));
        Intent pay = ArkTestSupport.nextStarted(ArkPayActivity.class.getName());
        // The pay page receives the order as JSON under ORDER_INFO_KEY. Both channels must be
        // enabled, the price stays 600, and the order number starts with ARK.
        JsonObject info = JsonParser.parseString(pay.getStringExtra(ArkPayActivity.ORDER_INFO_KEY)).getAsJsonObject();
        assertTrue(info.get("ali").getAsBoolean() && info.get("wx").getAsBoolean());
        assertEquals(600, info.get("price").getAsInt());
        assertTrue(info.get("orderOn").getAsString().startsWith("ARK"));
        // ext was never set: left out of the form and of the signed text alike
        assertNull(server.requests("pay/createOrder").get(0).get("ext"));
        assertEquals("600", server.requests("pay/createOrder").get(0).get("amount"));
    }

    @Test
    public void realNameRuleOfTheLoginChoosesNoneNowOrLater() throws Exception {
        // With isCheckType 1, login starts no activity at all, either at once or after settling.
        server.isCheckType = 1;
        login();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With isCheckType 3 and isCheckTime 5, nothing starts at login. After 5 s of looper time
        // the real-name page opens with EntranceClass 10005, and the game hears
        // forceAuthentication once.
        server.isCheckType = 3;
        server.isCheckTime = 5;
        login();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(10005, ArkTestSupport.nextStarted(ArkRealNameActivity.class.getName()).getIntExtra("EntranceClass", 0));
        assertEquals(1, game.count("forceAuthentication"));
        // the next login, after that timer fired, schedules the check again
        login();
        // Another 5 s of looper time after the new login gives a second start, so the delayed
        // check is scheduled again for each login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(10005, ArkTestSupport.nextStarted(ArkRealNameActivity.class.getName()).getIntExtra("EntranceClass", 0));
    }

    @Test
    public void startUpAsksTheServerWhetherRealNameIsForced() throws Exception {
        server.realNameForced = true;
        String userId = login();
        // On first start no account is stored yet, so the isOpen query carries an empty uid.
        assertEquals("", server.requests("user/isOpen").get(0).get("uid"));

        // the next start of the app, with the account stored
        ArkTestSupport.startApp();
        // The authentication listener is added before initSdk, so the forced-real-name callback
        // that arrives during start-up is recorded.
        api.addAuthenticationListener(game);
        api.initSdk(activity, game);
        waitFor(() -> server.requests("user/isOpen").size() == 2);
        waitFor(() -> game.count("forceAuthentication") == 1);
        // The isOpen sent at the second start carries the stored account's id.
        assertEquals(userId, server.requests("user/isOpen").get(1).get("uid"));
        assertEquals(10005, ArkTestSupport.nextStarted(ArkRealNameActivity.class.getName()).getIntExtra("EntranceClass", 0));
    }

    @Test
    public void redirectSwapsOnlyTheTargetClassForTheStartedOne() throws Exception {
        RedirectInstrumentation redirect = new RedirectInstrumentation(null, activity.getPackageName(), ArkUserActivity.class);
        ArkSdk.launchActivity(activity, ArkPayActivity.class);
        ClassLoader loader = getClass().getClassLoader();
        // Asking for the target class yields an instance of the class given to launchActivity. Any
        // other class name, here ArkRealNameActivity, is created as asked.
        assertTrue(redirect.newActivity(loader, ArkUserActivity.class.getName(), null) instanceof ArkPayActivity);
        assertTrue(redirect.newActivity(loader, ArkRealNameActivity.class.getName(), null) instanceof ArkRealNameActivity);
    }
}
