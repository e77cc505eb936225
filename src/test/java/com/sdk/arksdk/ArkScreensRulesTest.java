/*
 * Checks the rules under the screens, each test setting up state through the shared base helpers
 * and asserting toasts, visibility, server requests and recorded events. The real-name screen
 * tells its entrances apart by the EntranceClass extra, which sets the back arrow, the login link
 * and what leaving does. Its input checks run in a fixed order and stop at the first bad field,
 * pay rows follow the server's payTypes, and withdraw stays off below five yuan claimed. The last
 * two tests build views on the base activity with no server traffic.
 */
package com.sdk.arksdk;

import static com.sdk.arksdk.ArkTestSupport.settle;
import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sdk.arksdk.ui.activity.ArkAccountLoginActivity;
import com.sdk.arksdk.ui.activity.ArkPayActivity;
import com.sdk.arksdk.ui.activity.ArkRealNameActivity;
import com.sdk.arksdk.ui.activity.ArkRedEnvelopesActivity;
import com.sdk.arksdk.ui.widget.ListViewForScrollView;
import com.sdk.arksdk.ui.widget.floatview.util.base.Check;
import com.sdk.arksdk.ui.widget.floatview.util.ui.ViewHelper;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens rest on: real-name entrances and input checks, the pay channel choice, the withdraw threshold, the login screen's refusals, the list's taps and the float view's helpers. */
@RunWith(RobolectricTestRunner.class)
public class ArkScreensRulesTest extends ArkScreensTestBase {

    @Test
    public void realNameEntrancesDecideBackLoginLinkAndWhatLeavingDoes() throws Exception {
        init();
        login();
        // 10002: "go bind" of the visitor tips, no extras
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(ResourceUtils.getId(activity, "ark_tv_go_bind")).performClick();
        ArkRealNameActivity byDefault = open(ArkRealNameActivity.class);
        assertEquals(View.VISIBLE, view(byDefault, "ark_iv_back").getVisibility());
        // This entrance keeps the back arrow but hides the login link, and back simply closes the
        // screen.
        assertEquals(View.GONE, view(byDefault, "arl_ll_login").getVisibility());
        click(byDefault, "ark_iv_back");
        assertTrue(byDefault.isFinishing());

        // 10003: user centre without a phone
        api.accountInfo();
        ActivityController<ArkRealNameActivity> fromUserCentre = next(ArkRealNameActivity.class);
        assertEquals("请您绑定手机号，确保游戏信息的存储！", ShadowToast.getTextOfLatestToast());
        assertEquals(10003, fromUserCentre.getIntent().getIntExtra("EntranceClass", 0));
        assertEquals(View.VISIBLE, view(fromUserCentre.get(), "arl_ll_login").getVisibility());

        // 10004: leaving the pay entrance fails the pay
        api.pay(order(600));
        ArkRealNameActivity fromPay = open(ArkRealNameActivity.class);
        click(fromPay, "ark_iv_back");
        assertEquals("payFailed 支付失败", game.events.get(game.events.size() - 1));
        api.pay(order(600));
        // The system back key does the same, making 2 failures.
        open(ArkRealNameActivity.class).onBackPressed();
        assertEquals(2, game.count("payFailed"));

        // 10005: forced at login, no way back
        server.isCheckType = 2;
        login();
        ArkRealNameActivity forced = open(ArkRealNameActivity.class);
        assertEquals(View.GONE, view(forced, "ark_iv_back").getVisibility());
        assertEquals(View.VISIBLE, view(forced, "arl_ll_login").getVisibility());
        // Back is refused with a toast, the screen stays, and no pay is failed: the count is still
        // 2.
        forced.onBackPressed();
        assertEquals("请实名认证后再继续游戏。给您带来不便，敬请谅解！", ShadowToast.getTextOfLatestToast());
        assertFalse(forced.isFinishing());
        assertEquals(2, game.count("payFailed"));
    }

    @Test
    public void realNameRefusesEachBadFieldAndAWrongCode() throws Exception {
        init();
        login();
        api.accountInfo();
        ArkRealNameActivity screen = open(ArkRealNameActivity.class);
        // Each row gives a field, the text typed into it and the toast expected. Fields keep their
        // text, so each step fixes the last error and shows the next one: a 12-character card is
        // refused, a 13-character one passes to the phone check, a phone starting with 2 is
        // refused, and a 3-digit code is refused.
        String[][] steps = {
                {"ark_edit_name", "", "请输入姓名"},
                {"ark_edit_name", "张三", "请输入身份证号码"},
                {"ark_edit_card", "110101199001", "请输入正确的身份证号码"},
                {"ark_edit_card", "1101011990010", "请输入正确的手机号码"},
                {"ark_edit_mobile", "23700000009", "请输入正确的手机号码"},
                {"ark_edit_mobile", "13700000009", "请输入正确的验证码"},
                {"ark_edit_code", "123", "请输入正确的验证码"},
        };
        for (String[] step : steps) {
            type(screen, step[0], step[1]);
            click(screen, "ark_btn_sub");
            // The typed value is the assertion message, so a failure names its step.
            assertEquals(step[1], step[2], ShadowToast.getTextOfLatestToast());
        }
        // settle lets any late request land; none of the refusals reached renevewalInfoNew.
        settle();
        assertTrue(server.requests("user/renevewalInfoNew").isEmpty());

        // "0000" passes the local check but the server rejects it, so the screen stays and no card
        // is stored.
        type(screen, "ark_edit_code", "0000");
        click(screen, "ark_btn_sub");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(0, game.count("authenticationSuccess"));
        assertEquals("", UserInfoStore.getIdentityCard());
    }

    @Test
    public void payPageShowsTheChannelsTheOrderAllows() throws Exception {
        loginWithRealName("13800000010");
        // payTypes {1} shows only the zfb row and {3} only the wx row.
        server.payTypes = new int[]{1};
        ArkPayActivity aliOnly = payPage().get();
        assertEquals(View.VISIBLE, view(aliOnly, "ark_ll_zfb").getVisibility());
        assertEquals(View.GONE, view(aliOnly, "ark_ll_wx").getVisibility());

        server.payTypes = new int[]{3};
        api.pay(order(50));
        ArkPayActivity wxOnly = open(ArkPayActivity.class);
        assertEquals(View.GONE, view(wxOnly, "ark_ll_zfb").getVisibility());
        assertEquals(View.VISIBLE, view(wxOnly, "ark_ll_wx").getVisibility());
        // A price of 50 hundredths shows as "0.50元".
        assertEquals("0.50元", text(wxOnly, "ark_tv_money"));

        // no channel the SDK knows: a toast, no pay page
        server.payTypes = new int[]{2};
        api.pay(order(600));
        // Three createOrder requests: the two earlier orders and this one; settle then lets the
        // toast show.
        waitFor(() -> server.requests("pay/createOrder").size() == 3);
        settle();
        assertEquals("请联系客服开启支付通道！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, game.count("payFailed"));

        // an order without a channel list is refused as well
        server.payTypes = null;
        api.pay(order(600));
        waitFor(() -> server.requests("pay/createOrder").size() == 4);
        settle();
        assertEquals("支付订单生成错误，请重新支付！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyClaimableTasksClaimAndWithdrawWaitsForFiveYuan() throws Exception {
        ArkRedEnvelopesActivity screen = redEnvelopes("12");
        ListView list = view(screen, "ark_list");
        // At level 12 row 1 is not completed ("未完成"), and tapping it opens no dialog.
        assertEquals("未完成", rowButton(list, 1).getText().toString());
        rowButton(list, 1).performClick();
        assertEquals(View.GONE, view(screen, "ark_rl_dialog").getVisibility());

        rowButton(list, 0).performClick();
        // Cancel closes the bind dialog without posting bindRole.
        click(screen, "ark_btn_bind_cancel");
        assertEquals(View.GONE, view(screen, "ark_rl_dialog").getVisibility());
        settle();
        assertTrue(server.requests("Gift/bindRole").isEmpty());

        rowButton(list, 0).performClick();
        click(screen, "ark_btn_bind_sure");
        waitFor(() -> "角色绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        rowButton(list, 0).performClick();
        // Row 0 pays 1.00, below five, so withdraw stays off and no transfer is sent.
        waitFor(() -> "1.00".equals(text(screen, "ark_tv_money_k")));
        assertFalse(view(screen, "ark_btn_tixian").isEnabled());
        assertTrue(server.requests("Gift/transfer").isEmpty());
    }

    @Test
    public void loginScreenRefusesTheCurrentPhoneAndAWrongCode() throws Exception {
        loginWithRealName("13800000011");
        api.switchAccount();
        ArkAccountLoginActivity screen = open(ArkAccountLoginActivity.class);
        // Asking for a code for the phone already logged in is refused before any request.
        type(screen, "ark_edit_mobile", "13800000011");
        click(screen, "ark_tv_get_code");
        assertEquals("当前账号正在登陆中，请勿重复登录！", ShadowToast.getTextOfLatestToast());

        getCode(screen, "13800000012");
        // The right code is kept for later, after the wrong one.
        String code = server.codeFor("13800000012");
        type(screen, "ark_edit_code", "0000");
        click(screen, "ark_btn_login");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Still 2, from the two logins in loginWithRealName.
        assertEquals(2, game.count("loginSuccess"));

        // the wrong code did not lock the screen: the right one logs in
        type(screen, "ark_edit_code", code);
        click(screen, "ark_btn_login");
        waitFor(() -> game.count("loginSuccess") == 3);
    }

    @Test
    public void aTapOnARowReachesTheListOnce() {
        ListViewForScrollView list = new ListViewForScrollView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // Laying the list out creates its rows, so the touch at 10,10 lands on row 0.
        row(list, 0);
        int[] ups = {0};
        // The listener counts ups and returns false, so the list still handles each event itself.
        list.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                ups[0]++;
            }
            return false;
        });
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, ups[0]);
    }

    @Test
    public void floatViewHelpersAssertAlwaysAndClimbToTheWindowRoot() {
        // The cast to Object picks the overload that takes a message object; Check.r throws an
        // AssertionError with that message.
        assertEquals("bad state", assertThrows(AssertionError.class, () -> Check.r(false, (Object) "bad state")).getMessage());
        View decor = activity.getWindow().getDecorView();
        View content = activity.findViewById(android.R.id.content);
        // The decor view holds the content view, while a loose FrameLayout holds nothing.
        assertTrue(ViewHelper.isAncestor(decor, content));
        assertFalse(ViewHelper.isAncestor(new FrameLayout(activity), content));
        // A view that already has layout params gets the same instance back.
        assertSame(decor.getLayoutParams(), ViewHelper.ensureLayoutParams(decor));
    }
}
