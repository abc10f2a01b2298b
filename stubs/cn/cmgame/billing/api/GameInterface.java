package cn.cmgame.billing.api;

/*
 * Stand-in for the China Mobile game billing SDK, which the game reaches by reflection (a billing
 * service, not rebuilt). Billing answers unpaid (3, cancelled) and the exit prompt "stay", unless
 * a test's own call sets another answer.
 */

import android.app.Activity;
import android.content.Context;

public class GameInterface {
    public interface ILoginCallback {
        void onResult(int code, String loginId, Object obj);
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** Tests only: 1 paid, 2 failed, 3 cancelled. */
    public static int answer = 3;
    /** Tests only: whether the player confirms leaving. */
    public static boolean confirmExit = false;
    private static String appName;
    private static String[] lastBilling;

    public static void initializeApp(Activity activity, String name, String company, String tel, String loginNo,
                                     ILoginCallback callback) {
        appName = name;
    }

    public static String appName() {
        return appName;
    }

    public static String[] lastBilling() {
        return lastBilling;
    }

    public static Boolean isMusicEnabled() {
        return Boolean.TRUE;
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex, String cpParam,
                                 IPayCallback callback) {
        lastBilling = new String[] { billingIndex, cpParam };
        callback.onResult(answer, billingIndex, answer == 2 ? "failed" : "");
    }

    public static void exit(Context context) {
    }

    public static void exit(Context context, GameExitCallback callback) {
        if (confirmExit) {
            callback.onConfirmExit();
        } else {
            callback.onCancelExit();
        }
    }
}
