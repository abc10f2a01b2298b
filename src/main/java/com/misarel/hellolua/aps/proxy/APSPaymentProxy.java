/*
 * Routes order-id generation and purchases to the PaymentDelegate that APSManager supplies for the
 * type given to setPaymentType, so callers never have to check for a missing delegate themselves.
 */
package com.misarel.hellolua.aps.proxy;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PaymentDelegate;
import com.misarel.hellolua.aps.APSManager;

import java.util.Map;

public class APSPaymentProxy implements PaymentDelegate {
    private static APSPaymentProxy instance;

    private PaymentDelegate paymentDelegate;

    private int paymentType;

    public static APSPaymentProxy getInstance() {
        if (instance == null) {
            instance = new APSPaymentProxy();
        }
        return instance;
    }

    /**
     * The delegate is looked up once here and stays fixed until the type is set again.
     */
    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
        paymentDelegate = APSManager.getInstance().getPaymentDelegate(paymentType);
    }

    public int getPaymentType() {
        return paymentType;
    }

    @Override
    public String generateOrderId() {
        // Null tells the caller that no delegate exists to create an order id.
        return paymentDelegate == null ? null : paymentDelegate.generateOrderId();
    }

    @Override
    public void buy(String tradeId, Map<String, Object> productProperties, final InvokeCallback callback) {
        // Without a delegate the error is posted to the GL thread with code 0 and no purchase is
        // attempted; the early return keeps the null field from being dereferenced.
        if (paymentDelegate == null) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "payment delegate is null");
                }
            });
            return;
        }

        paymentDelegate.buy(tradeId, productProperties, callback);
    }

    public PaymentDelegate getPaymentDelegate() {
        return paymentDelegate;
    }
}
