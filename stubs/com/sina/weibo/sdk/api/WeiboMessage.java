package com.sina.weibo.sdk.api;

/* Stand-in for the Weibo SDK's single message. */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
