/*
 * Subclass of UniPayment that adds only a private log tag and inherits all payment behaviour.
 */
package com.misarel.android.operatorpayment.uni;

public class UniMultiPayment extends UniPayment {
    private static final String TAG = "UniMultiPayment";
}
