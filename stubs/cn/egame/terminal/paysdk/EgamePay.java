package cn.egame.terminal.paysdk;

/*
 * Stand-in for the China Telecom egame billing SDK (a billing service, not rebuilt). Payments
 * answer unpaid (cancelled) and the exit prompt answers "stay", unless a test's own call sets
 * another answer.
 */

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class EgamePay {
    /** Tests only: how the next payments end: "success", "fail" or "cancel". */
    public static String answer = "cancel";
    /** Tests only: whether the player confirms leaving the game. */
    public static boolean confirmExit = false;
    private static Map<String, String> lastPay;
    private static int moreGameShown;

    public static void init(Activity activity) {
    }

    public static Map<String, String> lastPay() {
        return lastPay;
    }

    public static int moreGameShown() {
        return moreGameShown;
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        lastPay = new HashMap<String, String>(params);
        if ("success".equals(answer)) {
            listener.paySuccess(params);
        } else if ("fail".equals(answer)) {
            listener.payFailed(params, -1);
        } else {
            listener.payCancel(params);
        }
    }

    public static void moreGame(Activity activity) {
        moreGameShown++;
    }

    public static void exit(Activity activity, EgameExitListener listener) {
        if (confirmExit) {
            listener.exit();
        } else {
            listener.cancel();
        }
    }
}
