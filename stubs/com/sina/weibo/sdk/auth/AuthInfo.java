package com.sina.weibo.sdk.auth;

/* Stand-in for the Weibo SDK's app registration (Weibo is an outside sign-in and share service). */
public class AuthInfo {
    private final String appKey;

    public AuthInfo(android.content.Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
