package com.sina.weibo.sdk.api.share;

/*
 * Stand-in for the Weibo SDK's share (Weibo is an outside share service). The Weibo app is on
 * the device and the user cancels every share, unless a test's own call sets another answer; the
 * answer comes back to the requesting app as the real client's does.
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static boolean installed = true;
    private static int answer = 1;
    private static BaseRequest lastRequest;

    /** Tests only: whether the device has the Weibo app. */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    /** Tests only: the answer to the next shares (0 shared, 1 cancelled, 2 failed). */
    public static void setAnswer(int errCode) {
        answer = errCode;
    }

    public static BaseRequest lastRequest() {
        return lastRequest;
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return installed;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return installed;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return installed ? 10351 : -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!installed) return false;
                lastRequest = request;
                Intent back = new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(context.getPackageName())
                        .putExtra("_weibo_resp_errcode", answer).putExtra("_weibo_transaction", request.transaction);
                activity.startActivity(back);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) return false;
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                response.transaction = intent.getStringExtra("_weibo_transaction");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
