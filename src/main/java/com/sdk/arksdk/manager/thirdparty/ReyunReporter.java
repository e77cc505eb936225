/*
 * Forwards registration, login, order, payment and exit events to Tracking, guarded by a static
 * flag that init sets. init needs an application, an app key and a current activity from ArkSdk.
 * Tracking itself is initialised later, on that activity's UI thread, so the flag is already true
 * before that runs. Order and payment amounts are divided by 100, to two decimals, before sending.
 */
package com.sdk.arksdk.manager.thirdparty;

import android.app.Application;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.config.GameConfig;

import java.math.BigDecimal;

public class ReyunReporter {
    private static boolean initialized;

    public static void init(final Application application, final String appKey) {
        if (application == null || TextUtils.isEmpty(appKey)) {
            initialized = false;
            return;
        }
        // The flag is set only when an activity exists to initialise Tracking on.
        if (ArkSdk.getInstance().getActivity() != null) {
            initialized = true;
            // The activity is looked up again here; the Runnable runs on the main thread, at once
            // if init was called there, otherwise when posted.
            ArkSdk.getInstance().getActivity()
                    .runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tracking.initWithKeyAndChannelId(application, appKey, "_default_");
                        }
                    });
        }
    }

    public static void setRegisterAccount(String id) {
        if (!initialized) {
            return;
        }

        Tracking.setRegisterWithAccountID(id);
    }

    public static void login(String id) {
        if (!initialized) {
            return;
        }

        Tracking.setLoginSuccessBusiness(id);
    }

    public static void order(String orderId, int money) {
        if (!initialized) {
            return;
        }

        // 如果开启自动登录，那么过滤一元或者一元以下的支付报送
        if (GameConfig.autoLoginEnabled && money <= 100) {
            return;
        }

        // For example, an order of 648 is dropped under auto-login only if it is 100 or less; here
        // it goes out as 6.48.
        Tracking.setOrder(orderId, "CNY", toYuan(money));
    }

    public static void payment(String orderId, int money, String paymentType) {
        if (!initialized) {
            return;
        }

        // 如果开启自动登录，那么过滤一元或者一元以下的支付报送
        if (GameConfig.autoLoginEnabled && money <= 100) {
            return;
        }

        Tracking.setPayment(orderId, paymentType, "CNY", toYuan(money));
    }

    /**
     * Rounds half-up to two decimals, so 12345 becomes 123.45 and 5 becomes 0.05; as a float,
     * these values are held only approximately.
     */
    private static float toYuan(int money) {
        return new BigDecimal(money).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Only the flag is checked, and exit leaves it true, so later reports still call Tracking.
     */
    public static void exit() {
        if (!initialized) {
            return;
        }

        Tracking.exitSdk();
    }
}
