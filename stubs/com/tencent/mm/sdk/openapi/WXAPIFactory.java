package com.tencent.mm.sdk.openapi;

import android.content.Context;

/* Stand-in for the WeChat SDK's factory: every API talks to the stand-in WeChat app (WXApp). */
public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApp.Api(context, appId);
    }
}
