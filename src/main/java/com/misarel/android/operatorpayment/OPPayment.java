/*
 * Extends the platform payment delegate so an implementation can also report its consumer name.
 */
package com.misarel.android.operatorpayment;

import com.misarel.android.platform.PaymentDelegate;

public interface OPPayment extends PaymentDelegate {

    public String getConsumerName();
}
