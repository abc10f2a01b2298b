/*
 * Declares the single-method callback that delivers a login result code with user details.
 */
package com.misarel.gsp.android;

public interface SdkLoginCallback {
    void onFinished(int resultCode, SdkUserInfo sdkUserInfo);
}
