package com.sina.weibo.sdk.auth;

/* Stand-in for the Weibo SDK's sign-in listener. */
public interface WeiboAuthListener {
    void onComplete(android.os.Bundle values);

    void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e);

    void onCancel();
}
