/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK, which no registry serves. A billing
 * stand-in: no payment is ever made, and every order answers unpaid (resultStatus 4000, order
 * payment failed), with the order string left untouched.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID_STATUS = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on a worker thread, as with the SDK; the answer is always unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID_STATUS);
        result.put("result", "");
        result.put("memo", "支付宝支付不可用，订单未支付");
        return result;
    }
}
