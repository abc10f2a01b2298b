/*
 * Routes in-game purchases for the China Telecom operator through the Egame pay SDK, implementing
 * OPPayment. The constructor reports an init event and initialises the SDK, so an instance must
 * exist before buy is called. The public buy wraps the trade id and params in an AnimalOrder that
 * picks which param key holds the pay code. The private buy then validates that code, checks
 * airplane mode and SIM state on the UI thread and starts the SDK payment. Every payment outcome
 * is posted back to the GL thread, while the static moreGame and exitGame helpers run SDK screens
 * on the UI thread.
 */
package com.misarel.android.operatorpayment.telecom;

import android.content.Context;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.misarel.android.DcSender;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class TelecomPayment implements OPPayment {

    private static final String TAG = TelecomPayment.class.getSimpleName();
    private static final String SDK_VERSION = "4.3.0.2";
    private Context mContext;

    /**
     * Uses the activity held in MainActivityHolder as the context.
     */
    public TelecomPayment(){
        this(MainActivityHolder.ACTIVITY);
    }

    public TelecomPayment(Context context) {
        mContext = context;
        Log.d(TAG, "init_sms_payment, initTelecomSDK");
        // The init-start event is sent before EgamePay.init, and both calls use the held activity
        // rather than the context argument.
        DcSender.sendSdkInitStart(MainActivityHolder.ACTIVITY, DcSender.DcSdkTypeId.TELECOM, SDK_VERSION);
        EgamePay.init(MainActivityHolder.ACTIVITY);
    }

    @Override
    public String getConsumerName() {
        // Consumer name placed in the PaymentResult built on success.
        return "chinatelecom";
    }

    /**
     * Validates the order's pay code on the calling thread, then moves to the UI thread for the
     * device check and the SDK call; each result reaches the callback on the GL thread. A blank
     * pay code yields onError(0, ...) and the SDK is never reached.
     */
    private void buy(final AnimalOrder order, final InvokeCallback callback) {
        GoodsMeta goodsMeta = order.getGoodsMeta();
        String paycode = goodsMeta.getPayCode();
        String tradeId = order.getTradeId();

        //paycode不可为空
        if (StringUtil.isBlank(paycode)) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "paycode cannot be null");
                }
            });
            return;
        }
        Log.d(TAG, "egame paycode " + paycode);
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isAirPlaneModeOn = DeviceStateChecker.getInstance().isAirPlaneModeOn();
                boolean isAnySimCardAlready = DeviceStateChecker.getInstance().isAnySimCardAlready();
                // Airplane mode takes precedence: with it on, -9002 is reported even when no SIM
                // is present; otherwise a missing SIM gives -9001.
                if (isAirPlaneModeOn || !isAnySimCardAlready) {
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAirPlaneModeOn) {
                                callback.onError(-9002, "");
                            } else {
                                //没安装SIM卡
                                callback.onError(-9001, "");
                            }
                            return;
                        }
                    });
                    // Stops here so EgamePay.pay is not started when the device state check fails.
                    return;
                }
                EgamePayListener payListener = new EgamePayListener() {

                    @Override
                    public void paySuccess(Map<String, String> params) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The order's trade id fills both of the first two arguments; the
                                // SDK's params map is not passed on.
                                PaymentResult result = PaymentResult.createResult(order.getTradeId(), order.getTradeId(), getConsumerName(), null);
                                callback.onSuccess(result.asMap());
                            }
                        });

                    }

                    @Override
                    public void payFailed(Map<String, String> params, final int errorCode) {
                        Log.d(TAG, "errorCode=" + errorCode);
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The SDK's error code is forwarded unchanged, with an empty
                                // message.
                                callback.onError(errorCode, "");
                            }
                        });
                    }

                    @Override
                    public void payCancel(Map<String, String> params) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    }
                };

                // The pay code goes under toolsAlias and the trade id under cpParams, so the trade
                // id travels with the SDK request; sendSmsOverTime is fixed at "30".
                Map<String, String> payParams = new HashMap<String, String>();
                payParams.put("toolsAlias", paycode);
                payParams.put("cpParams", tradeId);
                payParams.put("sendSmsOverTime", "30");

                EgamePay.pay(MainActivityHolder.ACTIVITY, payParams, payListener);
            }
        });
    }

    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(final String tradeId, final Map<String, Object> params, final InvokeCallback callback) {

        // On the CT_189STORE platform the pay code is read from params["ctPayCode"]; on every
        // other platform it is read from params["ctCustomPayCode"].
        AnimalOrder order = new AnimalOrder(tradeId, params) {
            @Override
            protected String getKeyOfPayCode() {
                if (MainActivityHolder.PLATFORM== PlatformType.CT_189STORE){
                    return "ctPayCode";
                } else {
                    return "ctCustomPayCode";
                }
            }
        };

        buy(order, callback);
    }

    /**
     * Opens the SDK's more-games page on the UI thread; no callback is involved.
     */
    public static void moreGame() {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EgamePay.moreGame(MainActivityHolder.ACTIVITY);
            }
        });
    }

    /**
     * On exit the callback gets onSuccess(null) before the activity finishes and the process is
     * killed, so nothing after it runs; on cancel only onCancel fires. Unlike payment results,
     * both are delivered on the UI thread.
     */
    public static void exitGame(final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EgamePay.exit(MainActivityHolder.ACTIVITY, new EgameExitListener() {
                    @Override
                    public void exit() {
                        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(null);
                                MainActivityHolder.ACTIVITY.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    }
                });
            }
        });
    }
}
