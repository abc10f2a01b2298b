package com.sina.weibo.sdk.api.share;

/* Stand-in for the Weibo SDK's multi-part share request. */
public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public com.sina.weibo.sdk.api.WeiboMultiMessage multiMessage;
}
