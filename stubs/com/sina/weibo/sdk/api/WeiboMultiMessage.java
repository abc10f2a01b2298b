package com.sina.weibo.sdk.api;

/* Stand-in for the Weibo SDK's message of several parts. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
