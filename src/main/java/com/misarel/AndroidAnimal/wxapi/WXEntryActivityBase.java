/*
 * Entry activity that hands its launch intent either to the WeChat SDK or, on the QIHOO360
 * platform with the QIHOO share type, to a class loaded by reflection. On the WeChat path,
 * handleIntent calls back into onReq or onResp. onReq brings the main activity forward for
 * show-message requests. onResp sends auth results to WechatAuthProxy and other results to
 * WeChatUtil.mShareCallback on the GL thread. Both onReq and onResp finish the activity, so it
 * never stays in the back stack.
 */
package com.misarel.AndroidAnimal.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.wechat.WechatAuthProxy;
import com.misarel.hellolua.aps.ShareType;
import com.misarel.hellolua.aps.proxy.APSShareProxy;
import com.misarel.hellolua.share.WeChatUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

/**
 * 微信回调Activity
 */
public class WXEntryActivityBase extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivityBase.class.getSimpleName();

    private IWXAPI mWXApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The QIHOO path needs both the platform and the share type to match; in every other case
        // the WeChat SDK handles the intent.
        if (MainActivityHolder.PLATFORM == PlatformType.QIHOO360 &&
            APSShareProxy.getInstance().getShareType() == ShareType.QIHOO.getType()){
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.requestWindowFeature(Window.FEATURE_PROGRESS);
            Intent intent = getIntent();
            // The extra is added to the same Intent object that is passed to execute below.
            intent.putExtra("function_code", 533);

            try {
                // The classes are looked up by name at run time, so a missing class or method
                // throws here and is only logged by the catch.
                Class MatrixClazz = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
                Class IDispatcherCallback = Class.forName("com.qihoo.gamecenter.sdk.common.IDispatcherCallback");
                Method execute = MatrixClazz.getMethod("execute", new Class[]{Context.class, Intent.class, IDispatcherCallback});
                execute.invoke(MatrixClazz, this, intent, null);
                // This line runs only when the reflective call returns normally; if it fails, the
                // activity stays open.
                finish();
            }catch (Exception e){
                Log.e("WXEntryActivity for 360", "invoke failed", e);
            }
        }else {
            mWXApi = WXAPIFactory.createWXAPI(this, MainActivityHolder.getWXShareAppId());
            // With this activity as the handler, the SDK dispatches the intent to onReq or onResp.
            mWXApi.handleIntent(getIntent(), this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // first created the activity.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "------onReq." + baseReq.transaction);
        // Only show-message requests launch the main activity; other request types just finish.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            try {
                Class<?> cls =  Class.forName("com.misarel.hellolua.MainActivity");
                // Both branches start the same class. When ACTIVITY is set,
                // FLAG_ACTIVITY_CLEAR_TOP reuses the running instance and clears the activities
                // above it.
                if( MainActivityHolder.ACTIVITY != null) {
                    Log.d(TAG, "AndroidBubbleActivity BROUGHT_TO_FRONT");
                    Intent intent = new Intent(WXEntryActivityBase.this, cls);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    Log.d(TAG, "SplashActivity start");
                    Intent intent = new Intent(WXEntryActivityBase.this, cls);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        Log.d(TAG, "------onResp." + baseResp.transaction + ":" + baseResp.errCode + ":" + baseResp.errStr);
        // With no live main activity the response is only logged, and the activity still finishes.
        if (MainActivityHolder.ACTIVITY != null) {
            // Auth responses go to WechatAuthProxy on the current thread; all other response types
            // are treated as share results.
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                WechatAuthProxy.get().onResp(baseResp);
            } else {
                if (WeChatUtil.mShareCallback != null) {
                    // The share callback runs on the GL thread, not the UI thread, which is why
                    // baseResp is declared final for capture.
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // errCode 0 maps to onSuccess, -2 to onCancel, and any other code,
                            // such as -4, to onError with the code and errStr.
                            if (baseResp.errCode == 0) {
                                WeChatUtil.mShareCallback.onSuccess(baseResp.transaction);
                            } else if (baseResp.errCode == -2) {
                                WeChatUtil.mShareCallback.onCancel();
                            } else {
                                WeChatUtil.mShareCallback.onError(baseResp.errCode, baseResp.errStr);
                            }
                        }
                    });
                }
            }
        }

        finish();
    }
}
