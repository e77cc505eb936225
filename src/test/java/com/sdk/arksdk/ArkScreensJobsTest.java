/*
 * Drives each SDK screen through one whole user job under Robolectric. A test starts the SDK and
 * logs in through the base class helpers, calls an API method, then builds the activity the SDK
 * started from the intent it recorded, and clicks and types by resource name. Results are checked
 * in three places: the requests the server received, the events the shared Recorder got, and what
 * UserInfoStore kept. Background work is awaited by polling with waitFor, and the main looper is
 * advanced by hand where a screen counts down or animates.
 */
package com.sdk.arksdk;

import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.ui.activity.ArkAccountLoginActivity;
import com.sdk.arksdk.ui.activity.ArkBindingMobileActivity;
import com.sdk.arksdk.ui.activity.ArkPayActivity;
import com.sdk.arksdk.ui.activity.ArkPermissionTipsActivity;
import com.sdk.arksdk.ui.activity.ArkRealNameActivity;
import com.sdk.arksdk.ui.activity.ArkRedEnvelopesActivity;
import com.sdk.arksdk.ui.activity.ArkUserActivity;
import com.sdk.arksdk.ui.activity.ArkWXPayActivity;
import com.sdk.arksdk.ui.widget.floatview.view.AttachViewController;
import com.sdk.arksdk.ui.widget.floatview.view.widget.ActivityWindowView;
import com.sdk.arksdk.ui.widget.floatview.view.widget.SdkFloatButton;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The SDK's screens, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class ArkScreensJobsTest extends ArkScreensTestBase {

    @Test
    public void switchAccountLogsInByPhoneCode() throws Exception {
        // The first login leaves one loginSuccess recorded, so the phone login later on makes the
        // count 2.
        init();
        login();
        api.switchAccount();
        ArkAccountLoginActivity screen = open(ArkAccountLoginActivity.class);

        // With both fields empty the phone check answers first ("enter a correct phone number");
        // the code check only speaks once a valid number is in.
        click(screen, "ark_btn_login");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, "ark_edit_mobile", "13700000001");
        click(screen, "ark_btn_login");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        getCode(screen, "13700000001");
        // The login screen sends its code request with type "4"; the real-name screen sends "3",
        // as the next test shows.
        assertEquals("4", server.requests("user/sendCode").get(0).get("type"));
        // While the countdown runs, the button reads whole seconds such as "59s" and is disabled,
        // which is what getCode waits for.
        assertTrue(text(screen, "ark_tv_get_code").matches("\\d+s"));
        // Sixty seconds of looper time run the countdown out, so the label comes back and the
        // button is enabled again; a shorter idle would leave it counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(screen, "ark_tv_get_code"));
        assertTrue(view(screen, "ark_tv_get_code").isEnabled());

        // The code field still holds the code that getCode typed in, so this click goes through to
        // the phone login.
        click(screen, "ark_btn_login");
        waitFor(() -> game.count("loginSuccess") == 2);
        assertEquals("13700000001", server.requests("user/phoneLogin").get(0).get("userPhone"));
        // The latest event is the switched account's loginSuccess, carrying the account id and
        // token now in UserInfoStore plus the 1002 the SDK sends.
        assertEquals("loginSuccess " + UserInfoStore.getAccountId() + " " + UserInfoStore.getToken() + " 1002", game.events.get(game.events.size() - 1));
        assertEquals("13700000001", UserInfoStore.getMobile());
        assertTrue(screen.isFinishing());
        // The float button comes back only after the login completes on another thread, hence the
        // wait.
        waitFor(() -> AttachViewController.getInstance().isFloatShow());
    }

    @Test
    public void realNameAtThePayEntranceVerifiesThenPays() throws Exception {
        init();
        login();
        // The account has no identity card yet, so paying leads to the real-name screen and not to
        // the pay page.
        api.pay(order(600));
        ArkRealNameActivity screen = open(ArkRealNameActivity.class);
        // At the pay entrance both the back arrow and the login link are shown; the forced login
        // entrance hides the back arrow.
        assertEquals(View.VISIBLE, view(screen, "ark_iv_back").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "arl_ll_login").getVisibility());

        type(screen, "ark_edit_name", "张三");
        type(screen, "ark_edit_card", "110101199001011234");
        getCode(screen, "13700000002");
        assertEquals("3", server.requests("user/sendCode").get(0).get("type"));
        click(screen, "ark_btn_sub");
        // A successful submit posts renevewalInfoNew and then reports authenticationSuccess once
        // to the game.
        waitFor(() -> game.count("authenticationSuccess") == 1);

        assertEquals("张三", server.requests("user/renevewalInfoNew").get(0).get("real_name"));
        assertEquals("13700000002", UserInfoStore.getMobile());
        assertEquals("110101199001011234", UserInfoStore.getIdentityCard());
        assertTrue(screen.isFinishing());
        // Once verified, the pending order goes on to the pay page. Prices are in hundredths of a
        // yuan, so 600 shows as "6元".
        ArkPayActivity pay = open(ArkPayActivity.class);
        assertEquals("6元", text(pay, "ark_tv_money"));
        assertEquals("600", server.requests("pay/createOrder").get(0).get("product_price"));
    }

    @Test
    public void loginLinkOfTheRealNameScreenLogsInThenPays() throws Exception {
        init();
        login();
        api.pay(order(600));
        ArkRealNameActivity realName = open(ArkRealNameActivity.class);
        // The login link starts the login screen with EntranceClass 10004, the value the pay
        // entrance uses.
        click(realName, "arl_ll_login");

        ActivityController<ArkAccountLoginActivity> login = next(ArkAccountLoginActivity.class);
        assertEquals(10004, login.getIntent().getIntExtra("EntranceClass", 0));
        getCode(login.get(), "13700000003");
        click(login.get(), "ark_btn_login");
        // Count 2, because login() above already recorded one loginSuccess.
        waitFor(() -> game.count("loginSuccess") == 2);

        // The real-name screen closes after the new login, and the pending order is created for
        // the account that just logged in.
        assertTrue(realName.isFinishing());
        ArkPayActivity pay = open(ArkPayActivity.class);
        assertEquals(UserInfoStore.getAccountId(), server.requests("pay/createOrder").get(0).get("user_id"));
        assertEquals("元宝", server.requests("pay/createOrder").get(0).get("product_name"));
        assertEquals("6元", text(pay, "ark_tv_money"));
    }

    @Test
    public void bindPhoneScreenBindsThenGoesOnToRealName() throws Exception {
        init();
        String userId = login();
        // No API call starts this screen here, so it is built from a plain explicit intent.
        ArkBindingMobileActivity screen = Robolectric.buildActivity(ArkBindingMobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArkBindingMobileActivity.class)).setup().get();

        getCode(screen, "13700000004");
        // Binding posts renevewalInfoNew with the phone and an empty identity_card, then starts
        // the real-name screen.
        click(screen, "ark_btn_binding");
        ArkRealNameActivity realName = open(ArkRealNameActivity.class);

        assertEquals(userId, server.requests("user/renevewalInfoNew").get(0).get("user_id"));
        assertEquals("", server.requests("user/renevewalInfoNew").get(0).get("identity_card"));
        assertEquals("13700000004", UserInfoStore.getMobile());
        assertTrue(screen.isFinishing());
        // Reached from binding, the real-name screen hides its login link.
        assertEquals(View.GONE, view(realName, "arl_ll_login").getVisibility());
    }

    @Test
    public void userCentreShowsTheAccountAndLeadsOn() throws Exception {
        // Set before login so the user centre shows this contact line.
        server.qqCustomer = "QQ:800800";
        loginWithRealName("13812345678");
        api.accountInfo();
        ArkUserActivity screen = open(ArkUserActivity.class);

        // The phone is masked to its first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", text(screen, "ark_tv_mobile"));
        assertEquals("QQ:800800", text(screen, "ark_tv_qq"));
        assertEquals(View.VISIBLE, view(screen, "ark_red").getVisibility());
        // Each link starts its screen, and next() builds that screen from the intent the click
        // started.
        click(screen, "ark_red");
        next(ArkRedEnvelopesActivity.class);
        click(screen, "ark_btn_switch_account");
        next(ArkAccountLoginActivity.class);
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheTestMakesItPaid() throws Exception {
        loginWithRealName("13800000005");
        // payPage orders 600 and builds the pay activity the order led to; both channel rows show
        // by default.
        ArkPayActivity screen = payPage().get();
        assertEquals(View.VISIBLE, view(screen, "ark_ll_zfb").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "ark_ll_wx").getVisibility());

        // PayTask answers unpaid by default, so the pay fails, the failure text is reported and
        // the screen closes.
        click(screen, "ark_ll_zfb");
        waitFor(() -> game.count("payFailed") == 1);
        assertEquals("payFailed 支付失败", game.events.get(game.events.size() - 1));
        assertTrue(screen.isFinishing());
        // The aliAppPay request carries the order number from createOrder, which starts with
        // "ARK".
        assertTrue(server.requests("pay/aliAppPay").get(0).get("order_no").startsWith("ARK"));

        // From here PayTask answers paid; tearDown sets it back so later tests start unpaid.
        PayTask.setPaidForTest(true);
        click(payPage().get(), "ark_ll_zfb");
        waitFor(() -> game.count("paySuccess") == 1);
        // The second pay builds a new page and a new order, so there are two aliAppPay requests.
        assertEquals(2, server.requests("pay/aliAppPay").size());
    }

    @Test
    public void wechatPayLoadsTheH5PageAndAsksTheOrderOnReturn() throws Exception {
        loginWithRealName("13800000006");
        click(payPage().get(), "ark_ll_wx");
        ActivityController<ArkWXPayActivity> wx = next(ArkWXPayActivity.class);
        String orderNo = server.requests("pay/Wxpay").get(0).get("order_no");
        WebView page = view(wx.get(), "webview");
        // The web view loads the server's pay/h5 page for this order number and sends a referer
        // header with it.
        assertEquals(server.baseUrl() + "pay/h5?order_no=" + orderNo, shadowOf(page).getLastLoadedUrl());
        assertEquals("http://api.sdk.example", shadowOf(page).getLastAdditionalHttpHeaders().get("referer"));

        // back from WeChat without paying
        wx.pause().resume();
        waitFor(() -> game.count("payFailed") == 1);
        assertEquals("3", server.requests("pay/orderQuery").get(0).get("pay_type"));
        assertTrue(wx.get().isFinishing());

        click(payPage().get(), "ark_ll_wx");
        ActivityController<ArkWXPayActivity> paid = next(ArkWXPayActivity.class);
        // The second order is marked paid before the resume, so this order query answers paid.
        server.markPaid(server.requests("pay/Wxpay").get(1).get("order_no"));
        paid.pause().resume();
        waitFor(() -> game.count("paySuccess") == 1);

        // no WeChat on the device: the pay link fails the pay
        click(payPage().get(), "ark_ll_wx");
        WebView noApp = view(next(ArkWXPayActivity.class).get(), "webview");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client's refusal is reported at once: the count goes to 2 with no wait.
        shadowOf(noApp).getWebViewClient().shouldOverrideUrlLoading(noApp, "weixin://wap/pay?prepayid=1");
        assertEquals(2, game.count("payFailed"));

        // Leaving a pay page by its back button fails that pay as well, making 3.
        click(payPage().get(), "ark_btn_back");
        assertEquals(3, game.count("payFailed"));
    }

    @Test
    public void redEnvelopesClaimTasksBindAlipayAndWithdraw() throws Exception {
        // The helper gives the role level 31 and waits for three task rows.
        ArkRedEnvelopesActivity screen = redEnvelopes("31");
        ListView list = view(screen, "ark_list");
        assertEquals("31级    剑客", text(screen, "ark_level"));
        assertEquals("16.00", text(screen, "ark_tv_money_total"));
        // The total shows 16.00 but withdraw stays off; it turns on only after 5.00 has been
        // claimed into ark_tv_money_k.
        assertFalse(view(screen, "ark_btn_tixian").isEnabled());
        assertEquals("可领取", rowButton(list, 1).getText().toString());

        // no role bound yet: the claim asks to bind the role first
        rowButton(list, 1).performClick();
        assertEquals(View.VISIBLE, view(screen, "ark_rl_dialog").getVisibility());
        // Confirming posts bindRole; only the second tap on the row claims the task.
        click(screen, "ark_btn_bind_sure");
        waitFor(() -> "角色绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        rowButton(list, 1).performClick();
        waitFor(() -> "5.00".equals(text(screen, "ark_tv_money_k")));
        // taskStatus carries r1, the role id the redEnvelopes helper set.
        assertEquals("r1", server.requests("Gift/taskStatus").get(0).get("role_id"));
        assertEquals("已领取", rowButton(list, 1).getText().toString());
        assertTrue(view(screen, "ark_btn_tixian").isEnabled());

        // pull to refresh asks for the list again
        SwipeRefreshLayout swipe = view(screen, "ark_swipe");
        // SwipeRefreshLayout offers no public call that fires its refresh listener, so the private
        // mListener field is read by reflection; this ties the test to that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The first giftList came from opening the screen, so 2 means the refresh asked again, and
        // the spinner has stopped.
        waitFor(() -> server.requests("Gift/giftList").size() == 2);
        assertFalse(swipe.isRefreshing());

        // withdrawing needs an Alipay account
        click(screen, "ark_btn_tixian");
        assertEquals("请绑定支付宝账号", ShadowToast.getTextOfLatestToast());
        type(screen, "ark_edit_alr_acc", "pay@example.com");
        type(screen, "ark_edit_ali_name", "张三");
        click(screen, "ark_btn_sub");
        // The dialog hides once bindAli succeeds; the account goes in the request's user_ali_name.
        waitFor(() -> view(screen, "ark_rl_dialog_ali").getVisibility() == View.GONE);
        assertEquals("pay@example.com", server.requests("Gift/bindAli").get(0).get("user_ali_name"));

        click(screen, "ark_btn_tixian");
        // With an account bound, withdraw opens a dialog whose grid holds three amounts.
        Dialog cash = ShadowDialog.getLatestDialog();
        GridView levels = cash.findViewById(ResourceUtils.getId(screen, "ark_grid_view"));
        assertEquals(3, levels.getAdapter().getCount());
        assertEquals("10元", ((TextView) levels.getAdapter().getView(1, null, levels)).getText().toString());
        // Position 1 is 10元, above the 5.00 claimed, so it is refused with a toast.
        levels.performItemClick(null, 1, 1);
        assertEquals("非常抱歉，您的余额不足10元。要多多完成任务呦~", ShadowToast.getTextOfLatestToast());
        // Position 0 closes the dialog and posts a transfer of 5.
        levels.performItemClick(null, 0, 0);
        assertFalse(cash.isShowing());
        waitFor(() -> "提现申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", server.requests("Gift/transfer").get(0).get("money"));
    }

    @Test
    public void permissionTipsOkRequestsThePermissionsAndInitCompletes() throws Exception {
        // With this flag on, initSdk opens the permission tips before it reports init; tearDown
        // sets the flag back.
        GameConfig.permissionCheckEnabled = true;
        api.initSdk(activity, game);
        ArkPermissionTipsActivity tips = open(ArkPermissionTipsActivity.class);
        assertTrue(text(tips, "tv1").startsWith("-IMEI权限"));
        // Back is ignored here: the screen stays and init is still not reported.
        tips.onBackPressed();
        assertFalse(tips.isFinishing());
        assertEquals(0, game.count("initSuccess"));

        // OK asks for the permissions, then init completes, the screen closes and the store
        // records that the tips were shown.
        click(tips, "ok");
        waitFor(() -> game.count("initSuccess") == 1);
        assertTrue(tips.isFinishing());
        assertTrue(UserInfoStore.isPermissionTipsShown());
    }

    @Test
    public void floatButtonDragsSnapsToTheEdgeHalfHidesAndOpensTheUserCentre() throws Exception {
        loginWithRealName("13800000008");
        waitFor(() -> AttachViewController.getInstance().isFloatShow());
        // The float button is reached by reflection through the controller's record holder and its
        // floatView field.
        Field record = AttachViewController.class.getDeclaredField("record");
        record.setAccessible(true);
        Object holder = record.get(AttachViewController.getInstance());
        Field floatView = holder.getClass().getDeclaredField("floatView");
        floatView.setAccessible(true);
        SdkFloatButton button = (SdkFloatButton) floatView.get(holder);
        ViewGroup container = (ViewGroup) button.getContentView();
        View logo = container.getChildAt(0);
        // Screen width in pixels, used both to drag half a screen and to check the snap.
        int width = button.getScreenSize().x;

        // drag to the right half, let go: it snaps to the right edge
        int startX = button.getAbsolutePos().x + 10;
        int startY = button.getAbsolutePos().y + 10;
        touch(button, MotionEvent.ACTION_DOWN, startX, startY);
        // Moving half a screen width to the right puts the button in the right half, so letting go
        // snaps it right.
        touch(button, MotionEvent.ACTION_MOVE, startX + width / 2f, startY + 100);
        touch(button, MotionEvent.ACTION_UP, startX + width / 2f + 20, startY + 100);
        // One second of looper time lets the snap finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // (the position is the button's centre)
        assertEquals(width - container.getWidth() / 2, button.getAbsolutePos().x);
        // The vertical drag of 100 px is kept; startY - 10 is where the button began.
        assertEquals(startY - 10 + 100, button.getAbsolutePos().y);

        // a few seconds later it hides half way
        waitFor(() -> logo.getAlpha() == 0.6f);
        ImageView art = (ImageView) ((ViewGroup) logo).getChildAt(0);
        assertEquals(ResourceUtils.getDrawable(art.getContext(), "logo_float_half_right"), shadowOf(art.getDrawable()).getCreatedFromResId());

        // A tap on the half-hidden logo opens the user centre.
        logo.performClick();
        next(ArkUserActivity.class);
    }

    @Test
    public void floatWindowAlwaysOnTopFollowsTheTopActivity() throws Exception {
        // A one-element array so the anonymous class can count changes.
        int[] changes = {0};
        // The subclass shows a plain View, always names the base activity as the top one, and
        // counts activity changes.
        ActivityWindowView window = new ActivityWindowView() {
            @Override
            protected View generateContentView(Context context, boolean isLayoutChange) {
                return new View(context);
            }

            @Override
            protected Activity getTopActivity() {
                return activity;
            }

            @Override
            protected void performActivityChanged(Activity oldActivity, Activity newActivity) {
                changes[0]++;
            }
        };
        // turned on while showing
        window.showOnTopActivity();
        window.setAlwaysTopOnActivity(true);
        // A new activity coming up while the window shows and is pinned on top counts as one
        // change.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, changes[0]);
        // turned off, hidden, turned on while hidden, shown again
        window.setAlwaysTopOnActivity(false);
        window.hide();
        window.setAlwaysTopOnActivity(true);
        window.showOnTopActivity();
        // Pinned again while hidden and then shown, the window again follows a new activity,
        // making 2.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, changes[0]);
        window.hide();
    }
}
