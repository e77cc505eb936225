/*
 * Forwards lifecycle, registration and purchase events to AppLog, but only after init received a
 * non-empty app ID and channel ID; until then every other method returns at once. The flag is
 * static and shared, so a later init with a missing ID turns reporting off again.
 */
package com.sdk.arksdk.manager.thirdparty;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.sdk.arksdk.config.GameConfig;

import java.math.BigDecimal;

public class AppLogReporter {
    private static boolean initialized;

    public static void init(Application application, String appId, String channelId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
            initialized = false;
            return;
        }
        initialized = true;
        InitConfig config = new InitConfig(appId, channelId);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(application, config);
    }

    public static void resume(Activity activity) {
        if (!initialized) {
            return;
        }

        AppLog.onResume(activity);
    }

    public static void pause(Activity activity) {
        if (!initialized) {
            return;
        }

        AppLog.onPause(activity);
    }

    public static void register() {
        if (!initialized) {
            return;
        }

        GameReportHelper.onEventRegister("wechat", true);
    }

    public static void purchase(String id, String name, String count, String type, int money) {
        if (!initialized) {
            return;
        }

        // 如果开启自动登录，那么过滤一元或者一元以下的支付报送
        if (GameConfig.autoLoginEnabled && money <= 100) {
            return;
        }

        // money is in the unit where 100 is one yuan, so 12345 becomes 123.45, and intValue then
        // truncates it to 123.
        money = new BigDecimal(money).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).intValue();
        // A blank count is sent as 1; a non-numeric count makes parseInt throw
        // NumberFormatException to the caller.
        GameReportHelper.onEventPurchase("", id, name, Integer.parseInt(TextUtils.isEmpty(count) ? "1" : count), type, "¥", true, money);
    }
}
