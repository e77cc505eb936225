/*
 * Shared setup and helpers for the screen tests. setUp starts the server and the app, builds a
 * plain host activity and registers one Recorder as login, pay and authentication listener;
 * tearDown sets static flags back, resets the SDK and stops the server, so no test sees another's
 * state. View helpers find views by resource name through ResourceUtils, and next and open build
 * the activity the SDK started from its own intent, so the screen sees the extras the SDK set.
 * Helpers that wait poll waitFor on Recorder counts or server requests.
 */
package com.sdk.arksdk;

import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.ui.activity.ArkPayActivity;
import com.sdk.arksdk.ui.activity.ArkRedEnvelopesActivity;
import com.sdk.arksdk.ui.activity.ArkUserActivity;
import com.sdk.arksdk.ui.widget.floatview.view.widget.SdkFloatButton;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;
import com.yy.and.ysjxjdzd.stub.ArkServerStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Start, log-in and screen helpers of the Ark screens' tests: each screen is opened where the program opens it and built from that intent, against the server stand-in. */
public abstract class ArkScreensTestBase {
    /**
     * The SDK singleton, shared by all tests and reset in tearDown.
     */
    final ArkClubSdkApi api = ArkClubSdkApi.getInstance();
    /**
     * Records every SDK callback as an event string, counted by name.
     */
    final Recorder game = new Recorder();
    ArkServerStub server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = ArkTestSupport.startServer();
        ArkTestSupport.startApp();
        // A plain host activity that init, the dialogs and the direct view tests use.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api.addLoginListener(game);
        api.addPayListener(game);
        api.addAuthenticationListener(game);
    }

    @After
    public void tearDown() throws Exception {
        GameConfig.permissionCheckEnabled = false;
        PayTask.setPaidForTest(false);
        ArkTestSupport.resetSdk();
        server.stop();
    }

    void init() throws InterruptedException {
        api.initSdk(activity, game);
        // Waiting for exactly one initSuccess assumes init runs once per test.
        waitFor(() -> game.count("initSuccess") == 1);
    }

    String login() throws InterruptedException {
        // Comparing with the count before the call lets a second login in the same test wait
        // correctly.
        int before = game.count("login");
        api.login();
        waitFor(() -> game.count("login") > before);
        return UserInfoStore.getAccountId();
    }

    /** Starts the SDK and logs in an account that has a phone and an identity card. */
    String loginWithRealName(String phone) throws InterruptedException {
        init();
        String userId = login();
        // The server gives the account a phone and card, and the second login loads them into the
        // SDK.
        server.bindRealName(userId, phone, "110101199001011234");
        login();
        // Clears the activities queued by both logins, so next() in a test finds only those
        // started later.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return userId;
    }

    /** The next activity of this class the program started, built from its intent. */
    <T extends Activity> ActivityController<T> next(Class<T> type) throws InterruptedException {
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(type, ArkTestSupport.nextStarted(type.getName())).setup();
    }

    <T extends Activity> T open(Class<T> type) throws InterruptedException {
        return next(type).get();
    }

    static <V extends View> V view(Activity screen, String name) {
        // Returns null if the screen has no view by that name.
        return screen.findViewById(ResourceUtils.getId(screen, name));
    }

    static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    static void type(Activity screen, String name, String value) {
        ((TextView) view(screen, name)).setText(value);
    }

    static void click(Activity screen, String name) {
        // performClick returns true only when a click listener ran, so a view with none fails the
        // test.
        assertTrue(view(screen, name).performClick());
    }

    /**
     * Prices are in hundredths of a yuan: 600 shows as "6元".
     */
    static ArkPayParam order(int price) {
        ArkRoleInfo role = new ArkRoleInfo();
        role.setServer_id("1");
        role.setServer_name("一区");
        role.setRole_id("r9");
        role.setRole_name("法师");
        role.setRole_level("12");
        ArkPayParam param = new ArkPayParam();
        param.setCp_order_id("cp-1");
        param.setProduct_id("p1");
        param.setProduct_name("元宝");
        param.setProduct_price(price);
        param.setProduct_count("60");
        param.setArkRoleInfo(role);
        return param;
    }

    /** Gets a code for phone on screen and types it in. */
    void getCode(Activity screen, String phone) throws InterruptedException {
        type(screen, "ark_edit_mobile", phone);
        click(screen, "ark_tv_get_code");
        // Waits for both the code on the server and the disabled button, which means the countdown
        // has begun.
        waitFor(() -> server.codeFor(phone) != null && !view(screen, "ark_tv_get_code").isEnabled());
        type(screen, "ark_edit_code", server.codeFor(phone));
    }

    /** Pays 6 yuan and opens the pay page the order leads to. */
    ActivityController<ArkPayActivity> payPage() throws InterruptedException {
        api.pay(order(600));
        return next(ArkPayActivity.class);
    }

    /** A player with a role of that level opens the red envelopes from the user centre; the task list has loaded. */
    ArkRedEnvelopesActivity redEnvelopes(String level) throws InterruptedException {
        loginWithRealName("13800000007");
        ArkRoleInfo role = new ArkRoleInfo();
        role.setServer_id("1");
        role.setRole_id("r1");
        role.setRole_name("剑客");
        role.setRole_level(level);
        api.setRole(role);
        // The role report must arrive before the user centre opens.
        waitFor(() -> server.requests("report/gameRole").size() == 1);
        api.accountInfo();
        click(open(ArkUserActivity.class), "ark_red");
        ArkRedEnvelopesActivity screen = open(ArkRedEnvelopesActivity.class);
        ListView list = view(screen, "ark_list");
        // The task list loads after the screen opens, so wait for its three rows.
        waitFor(() -> list.getAdapter().getCount() == 3);
        return screen;
    }

    static View row(ListView list, int position) {
        // An unattached list has no row views until measured and laid out; 1080 px wide with
        // unbounded height. getChildAt matches the position because the list has not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    static TextView rowButton(ListView list, int position) {
        // Each row's action button has the id ark_btn.
        return row(list, position).findViewById(ResourceUtils.getId(list.getContext(), "ark_btn"));
    }

    /** A touch at screen point x, y on the float button, whose window is at the button's place. */
    static void touch(SdkFloatButton button, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        View container = button.getContentView();
        // The button's position is its centre, so this turns a screen point into container
        // coordinates: with the position at (200, 300) and a 60 x 60 container, a touch at (210,
        // 310) becomes (40, 40).
        event.offsetLocation(container.getWidth() / 2f - button.getAbsolutePos().x, container.getHeight() / 2f - button.getAbsolutePos().y);
        container.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once dispatched.
        event.recycle();
    }
}
