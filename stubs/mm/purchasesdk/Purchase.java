package mm.purchasesdk;

/*
 * Stand-in for the China Mobile MM billing SDK (a billing service, not rebuilt). Init succeeds;
 * every order answers unpaid ("401", the user cancelled) unless a test's own call sets another
 * answer.
 */

import android.content.Context;

import java.util.HashMap;

public class Purchase {
    private static final Purchase instance = new Purchase();
    private static String answer = "401";
    private String appId;
    private String lastPaycode;

    public static Purchase getInstance() {
        return instance;
    }

    /** Tests only: the status code the next orders answer with ("1030000" is paid). */
    public static void setAnswer(String code) {
        answer = code;
    }

    /** The app id and the pay code of the last order. */
    public static String[] lastOrder() {
        return new String[] { instance.appId, instance.lastPaycode };
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(appId == null ? "1010001" : "1010000");
    }

    public String order(Context context, String paycode, int count, String extra, boolean multi, OnPurchaseListener listener) {
        lastPaycode = paycode;
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("Paycode", paycode);
        if ("1030000".equals(answer)) result.put("TradeID", "MM" + System.nanoTime());
        listener.onBillingFinish(answer, result);
        return null;
    }
}
