/*
 * Declares the operations an SNS integration offers: a plain init, then SNS setup, login, logout
 * and purchase, each given an InvokeCallback, plus Android activity hooks and a login-state query.
 */
package com.misarel.android.sns;

import android.content.Intent;

import com.misarel.android.InvokeCallback;

import java.util.Map;

/**
 * 与sns相关的一些常用方法。
 */
public interface ISnsCommonApi {

    void init();

    void snsInit(InvokeCallback callback);

    void snsLogin(InvokeCallback callback);

    void snsLogout(InvokeCallback callback);

    void buy(Map<String, String> pdata, InvokeCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStop();

    void onNewIntent(Intent intent);

    boolean isLogin();
}
