package com.misarel.AndroidAnimal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.wechat.WechatPaymentDelegate;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands the answer to a payment here; it goes on to WechatPaymentDelegate's callback on
 * the GL thread (0 paid, -2 cancelled, else an error) and the activity closes.
 */
public class WXPayEntryActivityBase extends Activity implements IWXAPIEventHandler {
    private IWXAPI mWXApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXApi = WXAPIFactory.createWXAPI(this, MainActivityHolder.getWXPaymentAppId());
        mWXApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(final BaseResp resp) {
        final InvokeCallback callback = WechatPaymentDelegate.mPayCallback;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callback != null && MainActivityHolder.ACTIVITY != null) {
            final PaymentResult result = PaymentResult.createResult(WechatPaymentDelegate.wxOrderId,
                    WechatPaymentDelegate.wxTradeId, WechatPaymentDelegate.wxConsumerName, null);
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        callback.onSuccess(result.asMap());
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        callback.onCancel();
                    } else {
                        callback.onError(resp.errCode, resp.errStr);
                    }
                }
            });
        }
        finish();
    }
}
