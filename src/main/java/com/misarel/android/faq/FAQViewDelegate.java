/*
 * Callbacks a host hands to FAQManager for FAQ view events.
 */
package com.misarel.android.faq;

public interface FAQViewDelegate {
    boolean onOpenFcBridge(String data);

    void onOpenTab(int tag);

    void onViewDidAppear();

    void onViewDidDisappear();
}
