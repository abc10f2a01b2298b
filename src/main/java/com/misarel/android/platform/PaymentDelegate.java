/*
 * Payment contract: buy takes an order id, an order map and a result callback.
 */
package com.misarel.android.platform;

import com.misarel.android.InvokeCallback;

import java.util.Map;

public interface PaymentDelegate {

    String generateOrderId();
    
    void buy(String orderId, Map<String, Object> orderBundle, InvokeCallback callback);
}
