package mm.purchasesdk;

/* Stand-in for the China Mobile MM billing SDK's listener (a billing service, not rebuilt). */

import java.util.HashMap;

public interface OnPurchaseListener {
    void onInitFinish(String code);

    void onBillingFinish(String code, HashMap<String, Object> map);

    void onQueryFinish(String code, HashMap<String, Object> map);

    void onUnsubscribeFinish(String code);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();
}
