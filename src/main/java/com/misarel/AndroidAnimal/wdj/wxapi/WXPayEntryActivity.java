/*
 * Exposes the shared WeChat payment entry handling under this package: each override passes its
 * argument unchanged to WXPayEntryActivityBase, which handles creation, new intents, requests and
 * payment responses.
 */
package com.misarel.AndroidAnimal.wdj.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.misarel.AndroidAnimal.wxapi.WXPayEntryActivityBase;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXPayEntryActivity extends WXPayEntryActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Keep the super call, because no response handling happens in this subclass.
        super.onResp(resp);
    }
}
