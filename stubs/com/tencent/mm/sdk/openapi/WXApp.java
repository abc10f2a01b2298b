package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for the WeChat app on the device (an outside sign-in, share and pay service). It is
 * installed and answers every request as the user cancelling it, unless a test's own call sets
 * another answer; the answer reaches the app's <package>.wxapi.WXEntryActivity (or
 * WXPayEntryActivity for a payment) as the real app's does.
 */

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public final class WXApp {
    private static boolean installed = true;
    private static int answer = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static BaseReq lastRequest;

    private WXApp() {
    }

    /** Tests only: whether the device has WeChat. */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    /** Tests only: how the user answers the next requests (BaseResp.ErrCode). */
    public static void setAnswer(int errCode) {
        answer = errCode;
    }

    /** The last request WeChat received, with its content. */
    public static BaseReq lastRequest() {
        return lastRequest;
    }

    static final class Api implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            registered = installed && id != null;
            return registered;
        }

        @Override
        public void unregisterApp() {
            registered = false;
        }

        @Override
        public void detach() {
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public int getWXAppSupportAPI() {
            return installed ? 0x22000001 : 0;
        }

        @Override
        public boolean openWXApp() {
            return installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed) return false;
            lastRequest = req;
            BaseResp resp;
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = ((SendAuth.Req) req).state;
                if (answer == BaseResp.ErrCode.ERR_OK) auth.code = "wxcode-" + UUID.randomUUID();
                resp = auth;
            } else if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                pay.prepayId = ((PayReq) req).prepayId;
                resp = pay;
                entry = ".wxapi.WXPayEntryActivity";
            } else if (req instanceof OpenWebview.Req) {
                resp = new OpenWebview.Resp();
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = answer;
            resp.errStr = answer == BaseResp.ErrCode.ERR_OK ? null : "answered " + answer;
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent back = new Intent().setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry))
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(back);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type")) return false;
            int type = extras.getInt("_wxapi_command_type");
            BaseResp resp = type == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp()
                    : type == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX ? new PayResp()
                    : type == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_OPEN_WEBVIEW ? new OpenWebview.Resp()
                    : new SendMessageToWX.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
