/*
 * Drives China Unicom payments through an SDK that is reached only by reflection, implementing
 * OPPayment. Initialisation loads the SDK's own Application subclass, attaches it to a context and
 * then calls its onCreate. The static fields mApplication and isInit are shared by both init
 * paths. buy builds an AnimalOrder keyed on uniPayCode2 and runs doPayment on the UI thread.
 * doPayment checks device state and the pay code, then calls the SDK's pay method with a dynamic
 * proxy standing in for its result listener. Every outcome, including reflection failures, is
 * posted to the GL thread.
 */
package com.misarel.android.operatorpayment.uni;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.misarel.android.DcSender;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.StringUtil;
import com.misarel.android.utils.SubscriptionsInfo;
import com.sina.weibo.sdk.utils.LogUtil;
import com.unicom.shield.unipay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UniPayment implements OPPayment {
    private static final String TAG = "UniPayment";
    private static final String SDK_VERSION = "4.6.0L2111B1010";
    /**
     * SDK Application instance created by loadApplication; it is null until then, which makes
     * onCreate a no-op.
     */
    private static Application mApplication;
    /**
     * Keeps the no-argument initSDK from running twice; both init paths set it.
     */
    private static boolean isInit = false;
    private Context mContext;

    /**
     * Instantiates com.unicom.dcLoader.UnicomApplication from the context's class loader and calls
     * Application's non-public attach(Context), giving it a base context as if the system had
     * created it. Any failure is printed and rethrown as RuntimeException. The no-argument initSDK
     * catches that exception; the two-argument one does not.
     */
    public static void loadApplication(Context context) {
        try{
            Class<?> unicomClass = context.getClassLoader().loadClass("com.unicom.dcLoader.UnicomApplication");
            mApplication = (Application)unicomClass.newInstance();
            Method method = Application.class.getDeclaredMethod("attach", Context.class);
            method.setAccessible(true);
            method.invoke(mApplication, context);
        } catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    public static void onCreate() {
        if (null != mApplication)
            mApplication.onCreate();
    }

    public UniPayment(){
        this(MainActivityHolder.ACTIVITY);
    }

    /**
     * The constructor skips SDK setup on the CUCCWO platform; the static initSDK() is the other
     * init path.
     */
    public UniPayment(Context ctx) {
        mContext = ctx;
        if (MainActivityHolder.PLATFORM != PlatformType.CUCCWO) {
            initSDK(MainActivityHolder.ACTIVITY.getApplication(),ctx);
        }
    }

    public static void customHandle(Context ctx){
        // Makes sure a fixed data file exists in the app's files directory; an IOException from
        // creating it is only logged.
        File dataFile = new File(ctx.getFilesDir(),"x900082.dat");
        if (!dataFile.exists()){
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                LogUtil.e(TAG,e.getMessage());
            }
        }
    }

    //两参数初始化。
    public static void initSDK(Application application,Context ctx){
        Log.d(TAG, "init_sms_payment, initUniSDK");
        DcSender.sendSdkInitStart(ctx, DcSender.DcSdkTypeId.UNICOM, SDK_VERSION);
        customHandle(ctx);
        loadApplication(ctx);
        // onCreate runs on a Timer thread about 500 ms later, but isInit is set straight away, so
        // the SDK can be marked initialised before its onCreate has run.
        TimerTask task = new TimerTask() {
            public void run() {
                onCreate();
            }
        };
        java.util.Timer timer = new java.util.Timer();
        timer.schedule(task, 500);
        isInit = true;
    }

    /**
     * Runs on the UI thread and does nothing once isInit is true. It installs unipay only when the
     * platform is not CUCCWO and the network operator is not China Unicom, then loads and creates
     * the SDK Application synchronously. Any exception is logged and leaves isInit false, so a
     * later call can try again.
     */
    public static void initSDK() {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInit){
                    try {
                        DcSender.sendSdkInitStart(MainActivityHolder.ACTIVITY, DcSender.DcSdkTypeId.UNICOM, SDK_VERSION);
                        if (MainActivityHolder.PLATFORM != PlatformType.CUCCWO && MetaInfo.getNetOperatorType() != SubscriptionsInfo.NetOperatorType.CHINA_UNICOM) {
                            unipay.install(MainActivityHolder.ACTIVITY.getApplication(), MainActivityHolder.ACTIVITY);
                        }
                        loadApplication(MainActivityHolder.ACTIVITY);
                        onCreate();
                        isInit = true;
                    } catch (Exception e) {
                        Log.e(TAG, "init unicom error:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Expects the UI thread, which buy provides. Device state is checked first: airplane mode
     * gives -9002 even without a SIM, and no SIM gives -9001. After that, a blank pay code gives
     * onError(0, "param invalid").
     */
    private void doPayment(final AnimalOrder order, final InvokeCallback callback) {
        final boolean isAirPlaneModeOn = DeviceStateChecker.getInstance().isAirPlaneModeOn();
        final boolean isAnySimCardAlready = DeviceStateChecker.getInstance().isAnySimCardAlready();
        if (isAirPlaneModeOn || !isAnySimCardAlready) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (isAirPlaneModeOn) {
                        //飞行模式
                        callback.onError(-9002, "");
                    } else {
                        //没安装SIM卡
                        callback.onError(-9001, "");
                    }
                    return;
                }
            });
            return;
        }

        GoodsMeta goodsMeta = order.getGoodsMeta();
        String payCode = goodsMeta.getPayCode();

        boolean isParamValid = true;
        if (StringUtil.isBlank(payCode)) {
            isParamValid = false;
        }
        if (!isParamValid) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "param invalid");
                }
            });
            return;
        }
        try {
            // Proxy handler for the SDK listener: only PayResult is acted on, reading args[1] as
            // the outcome, args[2] as the error code and args[3] as the message. Outcome 1 is
            // success, 2 is error and 3 is cancel; any other value produces no callback. Every
            // method call returns null.
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if ("PayResult".equals(method.getName())) {
                        int result = (int) args[1];
                        final int errorCode = (int) args[2];
                        final String message = (String) args[3];
                        switch (result) {
                            case 1:
                                final PaymentResult pResult = PaymentResult.createResult(order.getTradeId(), order.getTradeId(), getConsumerName(), null);
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(pResult.asMap());
                                    }
                                });

                                break;
                            case 2:
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(errorCode, message);
                                    }
                                });

                                break;
                            case 3:
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCancel();
                                    }
                                });

                                break;
                        }
                    }
                    return null;
                }
            };

            // The listener interface and Utils are both loaded through the activity's class
            // loader, so the SDK classes present at runtime are used.
            Class<?> unicomCallbackKlass = Class.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener", true, MainActivityHolder.ACTIVITY.getClassLoader());
            Object unicomCallback = java.lang.reflect.Proxy.newProxyInstance(unicomCallbackKlass.getClassLoader(), new Class<?>[]{unicomCallbackKlass}, handler);

            Class<?> unipayUtils = Class.forName("com.unicom.dcLoader.Utils", true, MainActivityHolder.ACTIVITY.getClassLoader());
            // getInstances is static, hence the null receiver passed to invoke.
            Method getInstance = unipayUtils.getMethod("getInstances");
            Object unipayInstance = getInstance.invoke(null);

            Method singPayMethod = unipayUtils.getMethod("pay", Context.class, String.class, String.class, unicomCallbackKlass);
            // Only the last three characters of the pay code go to the SDK; for example,
            // "90123456789" becomes "789". A code shorter than three characters throws here and
            // ends in the catch below.
            String trueUniPayCode = payCode.substring(payCode.length() - 3);
            // The trade id is padded with eight zeros; for example, "T42" becomes "T4200000000".
            String cpParams = order.getTradeId() + "00000000";
            singPayMethod.invoke(unipayInstance, mContext, trueUniPayCode, cpParams, unicomCallback);
        } catch (Exception e) {
            Log.e(TAG, "exitGame:", e);
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(-9004, e.getLocalizedMessage());
                }
            });

        }
    }

    @Override
    public String getConsumerName() {
        return "unicom";
    }

    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(String tradeId, Map<String, Object> params, final InvokeCallback callback) {

        // The pay code is always read from params["uniPayCode2"], whatever the platform.
        final AnimalOrder order = new AnimalOrder(tradeId, params) {
            @Override
            protected String getKeyOfPayCode() {
                return "uniPayCode2";
            }
        };

        // doPayment is posted to the UI thread; results still come back on the GL thread.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPayment(order, callback);
            }
        });
    }
}
