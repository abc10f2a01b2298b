package com.misarel.gsp.android.base;

/**
 * The outcome of a module's initialisation, as CallbackModuleInit reports it.
 */
public enum GspErrorCode {
    SUCCESS,
    MODULE_ERROR,
    MODULE_NOTIFICATION_INIT_FAILURE,
    TRANSACTION_INIT_FAILURE,
    MODULE_DC_INIT_FAILURE,
    MODULE_CUSTOMER_SUPPORT_INIT_FAILURE
}
