package com.tencent.smtt.sdk;

/* Stand-in for the X5 browser SDK's ValueCallback. */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
