package com.unicom.dcLoader;

/*
 * Stand-in for the China Unicom billing SDK (a billing service, not rebuilt). Payments answer
 * unpaid (3, cancelled) unless a test's own call sets another answer.
 */

import android.content.Context;

public class Utils {
    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);
    }

    private static final Utils instance = new Utils();
    /** Tests only: 1 paid, 2 failed, 3 cancelled. */
    public static int answer = 3;
    private static String[] lastPay;

    public static Utils getInstances() {
        return instance;
    }

    /** The pay code and the CP parameters of the last payment. */
    public static String[] lastPay() {
        return lastPay;
    }

    public void pay(Context context, String paycode, String cpParams, UnipayPayResultListener listener) {
        lastPay = new String[] { paycode, cpParams };
        listener.PayResult(paycode, answer, answer == 2 ? -1 : 0, answer == 2 ? "failed" : "");
    }
}
