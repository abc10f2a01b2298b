package com.misarel.android;

/**
 * Receives the outcome of an invoked operation: a result, an error, or a cancellation.
 */
public interface InvokeCallback {

    /**
     * invoke success
     */
    public void onSuccess(Object result);

    /**
     * invoke failed
     */
    public void onError(int errCode, String errorMsg);

    /**
     * cancel invoke
     */
    public void onCancel();
}
