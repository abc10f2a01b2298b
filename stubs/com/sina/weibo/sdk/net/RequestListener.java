package com.sina.weibo.sdk.net;

/* Stand-in for the Weibo SDK's request listener. */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e);
}
