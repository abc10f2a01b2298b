package com.sina.weibo.sdk.openapi;

/* Stand-in for Weibo's users API: the profile of the account signed in through the stand-in. */

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    private final Oauth2AccessToken token;

    public UsersAPI(android.content.Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(long uid, RequestListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onWeiboException(new WeiboException("invalid token"));
        } else {
            listener.onComplete(SsoHandler.profileJson(uid));
        }
    }
}
