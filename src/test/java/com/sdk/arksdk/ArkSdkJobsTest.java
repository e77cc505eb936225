/*
 * Runs each public SDK job from its first call, through the api object, to the test server, and
 * checks both sides. The server side is the forms it received, read by endpoint path with
 * server.requests(path) in arrival order. The game side is the callback lines the Recorder wrote.
 * Work that ends off the test thread is awaited with waitFor, which pumps the main looper until
 * its condition holds or 10 s pass. Started activities are read back with nextStarted, which drops
 * intents for other classes. Most tests call init() and login() from the base class, and the last
 * one drives the demo screen's buttons.
 */
package com.sdk.arksdk;

import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.manager.thirdparty.AppLogReporter;
import com.sdk.arksdk.ui.activity.ArkRealNameActivity;
import com.sdk.arksdk.ui.widget.floatview.view.AttachViewController;
import com.sdk.arksdk.utils.DeviceInfoUtils;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** The SDK's jobs, each from its start, through ArkClubSdkApi → InnerSdkManager → ArkSdk → the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArkSdkJobsTest extends ArkScreensTestBase {

    @Test
    public void initSdkSucceedsOnceFetchesSysInitAndActivatesTheDevice() throws Exception {
        init();
        api.initSdk(activity, game);
        String deviceNo = DeviceInfoUtils.getDeviceNo(activity);
        // Activation finishes after initSdk returns, so the test waits for both the server's
        // record and the locally stored flag before it counts callbacks.
        waitFor(() -> server.isActivated(deviceNo) && UserInfoStore.isActivated());

        // A second initSuccess from the same start would make this count 2.
        assertEquals(1, game.count("initSuccess"));
        assertEquals("10001", server.requests("sysInit").get(0).get("appId"));
        assertEquals(1, server.requests("report/gameActive").size());
    }

    @Test
    public void loginWithoutAccountRegistersTheDeviceAndShowsTipsAndFloatButton() throws Exception {
        init();
        String userId = login();

        Map<String, String> registered = server.requests("user/visitorRegNew").get(0);
        assertEquals(DeviceInfoUtils.getDeviceNo(activity), registered.get("device_no"));
        // A device registration made with no stored account must post user_type 2.
        assertEquals("2", registered.get("user_type"));
        waitFor(() -> server.requests("report/gameLogin").size() == 1);
        assertEquals(userId, server.requests("report/gameLogin").get(0).get("uid"));
        // The login callback must be the second recorded event, holding the same user id, the
        // token now in UserInfoStore and code 1001, in Recorder's field order.
        assertEquals("loginSuccess " + userId + " " + UserInfoStore.getToken() + " 1001", game.events.get(1));

        // The most recent dialog is the one shown after login, and its go-bind view marks it as
        // the visitor prompt.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertNotNull(tips.findViewById(ResourceUtils.getId(activity, "ark_tv_go_bind")));
        // The float button appears after login without blocking, so the test waits for it. Hide
        // and show are then checked right after the call, so both must take effect at once.
        waitFor(() -> AttachViewController.getInstance().isFloatShow());
        ArkSdk.getInstance().hideFloater();
        assertFalse(AttachViewController.getInstance().isFloatShow());
        assertEquals(userId, UserInfoStore.getAccountId());
        ArkSdk.getInstance().showFloater();
        assertTrue(AttachViewController.getInstance().isFloatShow());

        // a tap on the float button opens the user centre, which first sends a visitor to bind a phone
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View floatButton = null;
        // The float button sits in its own window, so every root view known to WindowManagerGlobal
        // is searched. Once a match is found it is kept, and later windows are not searched.
        for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
            floatButton = floatButton != null ? floatButton : findFloatButton(WindowManagerGlobal.getInstance().getRootView(window));
        }
        floatButton.performClick();
        // A float-button tap opens the real-name page with EntranceClass 10003. ArkSdkRulesTest
        // expects 10004 from the pay guard and 10005 from a forced check.
        assertEquals(10003, ArkTestSupport.nextStarted(ArkRealNameActivity.class.getName()).getIntExtra("EntranceClass", 0));
    }

    /**
     * Depth-first search of a view tree for a view whose class name ends with
     * SdkFloatButton$FloatView. The match is by name rather than by type, and the result is the
     * first hit in child order, or null when there is none.
     */
    private static View findFloatButton(View view) {
        if (view.getClass().getName().endsWith("SdkFloatButton$FloatView")) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view never enters the loop and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findFloatButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loginWithStoredAccountChecksItThenLogsInByPassword() throws Exception {
        init();
        String userId = login();
        // without real name the stored account logs in at once
        login();
        // After two logins, the first registered the device. The second used the stored account
        // and called userLogin once with no userCheck, because that account has no real name yet.
        assertEquals(1, server.requests("user/userLogin").size());
        assertEquals(0, server.requests("user/userCheck").size());

        // Once a real name is bound on the server, the stored-account path sends userCheck before
        // logging in.
        server.bindRealName(userId, "13800000000", "110101199001011234");
        login();
        login();
        assertEquals(DeviceInfoUtils.getDeviceNo(activity), server.requests("user/userCheck").get(0).get("device_no"));
        // There is one userLogin from the second login above and one each from these two, for 3 in
        // total. Registration stays at 1 because every login after the first reuses the stored
        // account, and the bound mobile number comes back into UserInfoStore.
        assertEquals(3, server.requests("user/userLogin").size());
        assertEquals(1, server.requests("user/visitorRegNew").size());
        assertEquals("13800000000", UserInfoStore.getMobile());
        // All four logins must end in loginSuccess for the same user id.
        assertEquals(4, game.count("loginSuccess " + userId));
    }

    @Test
    public void setRoleReportsTheRole() throws Exception {
        init();
        String userId = login();
        ArkRoleInfo role = new ArkRoleInfo();
        role.setServer_id("7");
        role.setServer_name("七区");
        role.setRole_id("r1");
        role.setRole_name("剑客");
        role.setRole_level("31");
        api.setRole(role);
        // setRole posts in the background, so the test waits for exactly one gameRole report. The
        // role_level set on the bean arrives as the level field.
        waitFor(() -> server.requests("report/gameRole").size() == 1);

        Map<String, String> reported = server.requests("report/gameRole").get(0);
        assertEquals(userId, reported.get("uid"));
        assertEquals("剑客", reported.get("role_name"));
        assertEquals("31", reported.get("level"));
    }

    @Test
    public void listenersAreStoredLifecycleIsForwardedAndOpenDebugSwitchesTheLog() throws Exception {
        // resetSdk leaves ArkLog disabled. Calling openDebug(true) before initApplication is what
        // makes the config-loaded line appear under the ArkClubSDK tag.
        ArkTestSupport.resetSdk();
        ShadowLog.clear();
        api.openDebug(true);
        ArkTestSupport.initApplication();
        assertTrue(ShadowLog.getLogsForTag("ArkClubSDK").stream().anyMatch(l -> l.msg.equals("初始化加载配置文件成功")));
        // once the SDK is set up, openDebug can only switch the log off
        api.openDebug(true);
        init();
        ShadowLog.clear();
        api.addLoginListener(game);
        login();
        // After setup, even with openDebug(true) called again, the login must write no success
        // line under ArkClubSDK.
        assertFalse(ShadowLog.getLogsForTag("ArkClubSDK").stream().anyMatch(l -> l.msg.equals("登录成功")));

        // The reporter is initialised before the lifecycle calls are forwarded. The four calls
        // must then give exactly three lines under its log tag, and the third must be the pause.
        AppLogReporter.init(RuntimeEnvironment.getApplication(), "ranger-app", "channel");
        api.onStart(activity);
        api.onResume(activity);
        api.onPause(activity);
        api.onStop(activity);
        waitFor(() -> ShadowLog.getLogsForTag("AppLogStandIn").size() == 3);
        assertTrue(ShadowLog.getLogsForTag("AppLogStandIn").get(2).msg.startsWith("pause "));

        waitFor(() -> AttachViewController.getInstance().isFloatShow());
        // Tearing down removes the float button without blocking, so the test waits for it to
        // disappear.
        api.onDestory();
        waitFor(() -> !AttachViewController.getInstance().isFloatShow());
    }

    @Test
    public void demoScreenDrivesInitLoginRoleAndPay() throws Exception {
        // The test calls no init of its own, so the device activation awaited below can only come
        // from the demo screen's own setup.
        Activity demo = Robolectric.buildActivity(com.sdk.arksdk.test.MainActivity.class).setup().get();
        String deviceNo = DeviceInfoUtils.getDeviceNo(demo);
        waitFor(() -> server.isActivated(deviceNo));
        assertEquals("登陆", ((TextView) demo.findViewById(R.id.tv_loging)).getText().toString());

        demo.findViewById(R.id.tv_loging).performClick();
        waitFor(() -> server.requests("report/gameLogin").size() == 1);
        waitFor(() -> AttachViewController.getInstance().isFloatShow());
        demo.findViewById(R.id.tv_hidefloat).performClick();
        assertFalse(AttachViewController.getInstance().isFloatShow());
        demo.findViewById(R.id.tv_showfloat).performClick();
        assertTrue(AttachViewController.getInstance().isFloatShow());
        demo.findViewById(R.id.tv_role).performClick();
        waitFor(() -> server.requests("report/gameRole").size() == 1);
        // The demo role button sends a fixed role, and the server must receive its name.
        assertEquals("测试角色", server.requests("report/gameRole").get(0).get("role_name"));

        // the visitor account has no real name yet: pay goes to the real-name page, carrying the order
        demo.findViewById(R.id.tv_pay).performClick();
        // The order reaches the real-name page serialised under PayDataJsonName, and the product
        // name inside it identifies the order.
        assertTrue(ArkTestSupport.nextStarted(ArkRealNameActivity.class.getName()).getStringExtra("PayDataJsonName").contains("测试商品"));
    }
}
