package com.tencent.tauth;

/* Stand-in for the QQ SDK's listener (QQ is an outside sign-in service). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
