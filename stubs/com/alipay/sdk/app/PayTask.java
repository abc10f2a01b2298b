package com.alipay.sdk.app;

/*
 * Stand-in for the Alipay SDK's payment (a billing service, not rebuilt). Every payment answers
 * unpaid, "6001" (the user cancelled), unless a test's own call sets another answer.
 */

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answer = "6001";
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Tests only: the resultStatus the next payments answer with. */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    /** The order the last payment was asked for. */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", answer);
        result.put("result", "9000".equals(answer) ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" : "");
        result.put("memo", "9000".equals(answer) ? "" : "cancelled");
        return result;
    }
}
