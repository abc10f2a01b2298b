package com.sina.weibo.sdk.api.share;

/* Stand-in for the Weibo SDK's single-message share request. */
public class SendMessageToWeiboRequest extends BaseRequest {
    public com.sina.weibo.sdk.api.WeiboMessage message;
}
