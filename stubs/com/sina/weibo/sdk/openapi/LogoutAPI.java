package com.sina.weibo.sdk.openapi;

/* Stand-in for Weibo's sign-out API. */

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {
    public LogoutAPI(android.content.Context context, String appKey, Oauth2AccessToken token) {
    }

    public void logout(RequestListener listener) {
        listener.onComplete("{\"result\":\"true\"}");
    }
}
