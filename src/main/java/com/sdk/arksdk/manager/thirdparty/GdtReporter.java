/*
 * Reports login, registration and purchase events through ActionUtils once init has an
 * application, app ID and secret; until then, or after a failed init, each report is skipped. A
 * successful init also registers two payment channels. The flag is static, so the most recent init
 * call decides whether reporting is on.
 */
package com.sdk.arksdk.manager.thirdparty;

import android.app.Application;
import android.text.TextUtils;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.utils.EncodeUtils;

public class GdtReporter {
    private static boolean initialized;

    /**
     * 广点通信息上报初始化
     *
     * @param application 上下文
     * @param appId       广点通分配的应用 ID
     * @param appSecret   广点通分配的应用 Key
     * @param channelId   上报的渠道 ID
     */
    public static void init(Application application, String appId, String appSecret, String channelId) {
        // The channel ID is not checked and is passed through as given.
        if (application == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            initialized = false;
            return;
        }
        initialized = true;
        GDTAction.init(application, appId, appSecret, channelId);

        ActionUtils.onAddPaymentChannel("wechat", true);
        ActionUtils.onAddPaymentChannel("alipay", true);
    }

    /**
     * 广点通上报登录事件
     */
    public static void login() {
        if (!initialized) {
            return;
        }
        ActionUtils.onLogin("", true);
    }

    /**
     * 广点通上报注册事件
     */
    public static void register() {
        if (!initialized) {
            return;
        }
        ActionUtils.onRegister("", true);
    }

    /**
     * 广点通上报购买事件
     *
     * @param productId      商品 ID
     * @param productName    商品名称
     * @param productCount   商品数量
     * @param paymentChannel 支付渠道
     * @param paymentFee     实际支付价格
     */
    public static void purchase(String productId, String productName, String productCount, String paymentChannel, int paymentFee) {
        if (!initialized) {
            return;
        }

        // 如果开启自动登录，那么过滤一元或者一元以下的支付报送
        if (GameConfig.autoLoginEnabled && paymentFee <= 100) {
            return;
        }

        // paymentFee is sent unchanged, in the same unit as the 100 threshold, while
        // AppLogReporter and ReyunReporter divide by 100 first.
        ActionUtils.onPurchase("", productId, productName, EncodeUtils.parseInt(productCount), paymentChannel, "CNY", paymentFee, true);
    }
}
