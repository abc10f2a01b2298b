/*
 * Runs an Alipay payment for a prepared order string and reports the outcome to an InvokeCallback.
 * ALIbuy starts a worker thread that records the trade id and callback in static fields, calls the
 * SDK's blocking payV2, and posts the returned map to a Handler on the main looper. The handler
 * reads the result status. A status of 9000 produces a success map built by PaymentResult with the
 * trade id; any other status goes to onError, parsed as an int. Order ids come from
 * OrderIdGenerator.
 */
package com.misarel.android.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.PaymentResult;

import java.util.Map;

public class AliPaymentDelegate implements OPPayment {

    private Context mContext;

    /**
     * These fields are static, so the handler reads whatever the latest ALIbuy call stored. A
     * second payment started before the first finishes replaces the callback and trade id.
     */
    private static InvokeCallback mPayCallback;
    private static String mPayTradeId = null;

    private Handler mHandler;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    public static final String TAG="AliPaymentDelegate";

    /**
     * Uses the activity held by MainActivityHolder as the context.
     */
    public AliPaymentDelegate() {
        this( MainActivityHolder.ACTIVITY );
    }

    public AliPaymentDelegate(Context context) {
        mContext = context;

        // 在主线程的Looper上处理支付结果
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive before any ALIbuy call has set a callback are dropped.
                if (mPayCallback != null) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            payResult.getResult();
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // The trade id fills both id arguments of createResult.
                                PaymentResult result = PaymentResult.createResult(mPayTradeId, mPayTradeId, getConsumerName(), null);
                                mPayCallback.onSuccess(result.asMap());
                            } else {
                                mPayCallback.onError(Integer.parseInt(resultStatus), "支付失败");
                            }
                            break;
                        }
                    }
                }
            }
            ;
        };
    }

    @Override
    public String generateOrderId() {

        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy( final String tradeId, Map<String, Object> paymentParams, final InvokeCallback callback ) {
    }

    public void ALIbuy( final String tradeId, final String orderInfo, final InvokeCallback callback ) {
        try{
            new Thread(){
                @Override
                public void run() {
                    mPayTradeId = tradeId;
                    mPayCallback = callback;

                    PayTask alipay = new PayTask(MainActivityHolder.ACTIVITY);
                    // payV2 blocks until the payment flow ends. That is why it runs on this worker
                    // thread and hands its result back through mHandler.
                    Map<String, String> result = alipay.payV2(orderInfo,true);
                    Log.d(TAG,"AliPaymentDelegate:alipay result = "+result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"AliPaymentDelegate ALIbuy Exception !!!!!");
        }
    }


    @Override
    public String getConsumerName() {

        return "ali";
    }
}
