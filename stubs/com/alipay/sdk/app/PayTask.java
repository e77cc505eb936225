package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay client SDK's PayTask (billing), which cannot be had here. No payment
 * is ever made: payV2 answers unpaid (resultStatus 6001, cancelled) unless a test has called
 * setPaidForTest(true), which makes it answer paid (9000).
 */
public class PayTask {
    private static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", paidForTest ? orderInfo : "");
        return result;
    }
}
