package com.galsalor.zhihuianfang.model;

import java.util.Map;

/**
 * Outcome of an Alipay payment, built from the result map the payment call hands back. Its
 * "resultStatus" is "9000" when paid and "8000" while the payment is still being confirmed.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
