package com.sina.weibo.sdk.api.share;

/* Stand-in for the Weibo SDK's answer handler. */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
