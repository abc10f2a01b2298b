/*
 * Exposes the shared WeChat entry handling under this package: each override hands its argument
 * unchanged to WXEntryActivityBase, so creation, new intents, requests and responses are all
 * handled there.
 */
package com.misarel.AndroidAnimal.wdj.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.misarel.AndroidAnimal.wxapi.WXEntryActivityBase;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXEntryActivity extends WXEntryActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Keep the super call, because this class does no handling of its own.
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
    }
}
