/*
 * Connects an operator SMS billing SDK (mm.purchasesdk Purchase) to the app's OPPayment contract.
 * Construction picks a pay-code type from the platform and app name, optionally remapped by a
 * shared appid rule map. It then starts SDK init on the UI thread and reads a channel tag from the
 * mmiap.xml class-path resource. buy wraps the item in an order keyed by that type and runs
 * doPayment on the UI thread, which checks device state, init status and any in-flight order
 * before calling the SDK. SDK callbacks post messages to a main-looper handler that updates the
 * init and in-progress flags, and results reach the caller's InvokeCallback on the GL thread.
 */
package com.misarel.android.operatorpayment.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.SubscriptionsInfo;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 中国移动基地计费的接口，所有的移动计费基地相关的方法都在该类中
 */
public class IAPPayment implements OPPayment, OnPurchaseListener {
    /**
     * Message codes for the handler below: init success sets smsPurchaseInited, init failure
     * changes nothing, and bill finish clears orderInProcess.
     */
    public static final int INIT_FINISH_SUCCESS = 10000;
    public static final int INIT_FINISH_FAILED = 10001;
    public static final int BILL_FINISH = 10002;
    private static final String CHANNEL_FILE = "mmiap.xml";
    /**
     * Static, so every instance shares the context from the most recent construction; isInit only
     * tests it for null.
     */
    private static Context mContext;

    /**
     * Shared SDK instance, assigned inside the UI-thread init runnable, so it stays null until
     * that runnable has run.
     */
    private static Purchase smsPurchase;

    private static final String TAG = "IAPPayment";
    private CMmmPaycodeType paycodeType;
    /**
     * Written only by the main-looper handler; doPayment refuses orders until the SDK has reported
     * successful init.
     */
    private boolean smsPurchaseInited;
    private String tradeId;
    private boolean orderInProcess;
    private static final long TIMEOUT = 10000; //10秒
    /**
     * Start time of the current order; with TIMEOUT it lets a stuck in-progress flag expire. For
     * example, an order at t=0 ms blocks a retry at 9000 ms but not at 12000 ms.
     */
    private long processTimestamp;
    private String channelId;
    /**
     * Callback of the latest accepted order; onBillingFinish and cancelPay report to this one, not
     * to the callback of the call that triggered them.
     */
    private InvokeCallback purchaseCallback;
    /**
     * Static map from a default appid to a replacement appid. It is read only when an instance
     * picks its pay-code type, so later changes do not affect instances that already chose one.
     */
    private static Map<String, String> appidReplaceRule;
    /**
     * Instance field set only when the UI-thread init runnable finishes, so buy or cancelPay
     * called before then start initMMSDK again.
     */
    private boolean sdkHasInited = false;

    /**
     * Flag changes from SDK callbacks are funnelled through the main looper, so they happen on the
     * same thread that runs doPayment.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case INIT_FINISH_SUCCESS:
                    smsPurchaseInited = true;
                    break;
                // Leaves smsPurchaseInited false, so every later doPayment reports an error
                // instead of ordering.
                case INIT_FINISH_FAILED:
                    break;
                case BILL_FINISH:
                    orderInProcess = false;
                    break;
            }
        }
    };

    public IAPPayment() {
        // Needs MainActivityHolder.ACTIVITY to be set before this constructor runs.
        this(MainActivityHolder.ACTIVITY);
    }

    /**
     * appid替换规则
     *
     * @param replaceRule appid互相替换的配置
     */
    public static void setAppidReplaceRule(Map<String, String> replaceRule) {
        // Logs -1 when the map is null, which turns remapping off.
        Log.d(TAG, "setAppidReplaceRule:" + (replaceRule == null ? -1 : replaceRule.size()));
        IAPPayment.appidReplaceRule = replaceRule;
    }

    /**
     * 根据渠道返回对应的中国移动计费类型
     */
    private CMmmPaycodeType getDefaultPaycodeType() {
        // Five Baidu-family platforms share the DUOKU type. Other listed platforms map one-to-one.
        // Anything else falls back on AppNameType ("fluency", "distinct" or DEFAULT), which must
        // be non-null on that path.
        CMmmPaycodeType paycodeType = null;

        switch (MainActivityHolder.PLATFORM) {
            case MITALK:
                paycodeType = CMmmPaycodeType.MITALK;
                break;
            case HAO_123:
            case BAIDU_91:
            case DUOKU:
            case BAIDUAPP:
            case BAIDU_TIEBA:
                paycodeType = CMmmPaycodeType.DUOKU;
                break;
            case SJ:
            	paycodeType = CMmmPaycodeType.SJ;
            	break;
            case SPRING_MM:
            	paycodeType = CMmmPaycodeType.SPRING_MM;
            	break;
            case MOBILE_MM:
            	paycodeType = CMmmPaycodeType.MOBILE_MM;
            	break;
            case ANDROID_MM:
            	paycodeType = CMmmPaycodeType.ANDROID_MM;
            	break;
            default:
                if (MainActivityHolder.AppNameType.equals("fluency")) {
                    paycodeType = CMmmPaycodeType.FLUENCY;
                } else if (MainActivityHolder.AppNameType.equals("distinct")) {
                    paycodeType = CMmmPaycodeType.DISTINCT;
                } else {
                    paycodeType = CMmmPaycodeType.DEFAULT;
                }
                break;
        }

        return paycodeType;
    }

    /**
     * 获得最终返回的CMmmPaycodeType, 按appid替换规则对appid进行替换
     *
     * @return {@link CMmmPaycodeType}
     */
    private CMmmPaycodeType getFinalPaycodeType() {
        // Example: the default type has appid A and the rule maps A to B. If fromAppId(B) finds a
        // type, that type is used. If the rule has no entry or fromAppId returns null, the default
        // stays.
        CMmmPaycodeType paycodeType = getDefaultPaycodeType();

        if (appidReplaceRule != null) {
            String rule = appidReplaceRule.get(paycodeType.getAppid());
            Log.d(TAG, "getFinalPaycodeType - " + paycodeType.getAppid() + "--->" + rule);

            if (rule != null) {
                CMmmPaycodeType rule_paycodeType = CMmmPaycodeType.fromAppId(rule);
                if (rule_paycodeType != null) {
                    return rule_paycodeType;
                }
            }
        }

        return paycodeType;
    }

    public IAPPayment(final Context context) {
        // A fresh instance always has sdkHasInited false, so construction always starts
        // initialization.
        mContext = context;
        if (!sdkHasInited)
            initMMSDK();
    }

    private void initMMSDK() {
        // Set now, not in the UI runnable: buy reads it at once for the order's pay code key.
        paycodeType = getFinalPaycodeType();
        // Only the SDK setup waits for the UI thread; the channel lookup below runs at once on the
        // caller's thread. If setAppInfo or init throws, the error is only logged and
        // smsPurchaseInited stays false.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CMCCPaymentSDKHelper.installProtectedCode(MainActivityHolder.ACTIVITY.getApplication());
                smsPurchase = Purchase.getInstance();
                try {
                    smsPurchase.setAppInfo(paycodeType.getAppid(), paycodeType.getAppkey());
                    Log.d(TAG, "appid:" + paycodeType.getAppid());
                    smsPurchase.init(mContext, IAPPayment.this);
                } catch (Exception e) {
                    Log.e(TAG, "cmcc init failed! " + "appid:" + paycodeType.getAppid());
                }
                // Set even when init threw, so later buy calls do not retry initialization on this
                // instance.
                sdkHasInited = true;
            }
        });

        channelId = loadChannelID(mContext);
        Log.d(TAG, "init IAPPayment:channelId=" + channelId);
    }

    public static boolean isInit() {
        // True once any instance was constructed, whether or not SDK init succeeded.
        return mContext != null;
    }

    /**
     * 获取资源文件里的文本内容，这里用于读取mmiap.xml文件里的内容
     */
    public static String getResFileContent(Context context, String resFile) {
        String content = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // The file is looked up on the class path of the context class's loader, not through
            // Android resources. It returns null when absent or when reading throws.
            inputStream = context.getClass().getClassLoader().getResourceAsStream(resFile);
            if (inputStream == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            // Lines are joined with no separator, which is harmless for XML. The loop stops as
            // soon as the reader reports no data ready.
            while (reader.ready()) {
                sb.append(reader.readLine());
            }
            reader.close();
            content = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "getResFileContent exception", e);
        }
        return content;
    }

    /**
     * @return 返回渠道号
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 读取mmiap.xml文件里channel标签的值
     * 
     * @param context
     *            application的context
     */
    public static String loadChannelID(Context context) {
        // A missing or unreadable file yields a null channel id.
        String resFileContent = getResFileContent(context, CHANNEL_FILE);
        if (resFileContent == null) {
            return null;
        }
        String channelId = null;
        try {
            // 获取XmlPullParserFactory的实例
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // 通过XmlPullParserFactory获取XmlPullParser的实例
            XmlPullParser xmlPullPaser = factory.newPullParser();
            byte[] textBytes = resFileContent.getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(textBytes);
            xmlPullPaser.setInput(bais, "utf-8");
            int eventType = xmlPullPaser.getEventType();
            // 判断当前事件是否为文档结束事件
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // 判断当前事件是否是标签元素开始事件
                    case XmlPullParser.START_TAG:
                        // 得到当前标签的名字，用于判断是哪个标签
                        String tagName = xmlPullPaser.getName();
                        if ("channel".equals(tagName)) {
                            // 得到当前标签的文本内容
                            channelId = xmlPullPaser.nextText();
                        }
                        break;
                }
                eventType = xmlPullPaser.next();
            }
            bais.close();
        } catch (Exception e) {
            Log.e(TAG, "loadChannelID exception", e);
            channelId = null;
        }
        return channelId;
    }

    /**
     * 这个方法用于启动CMCC计费
     *
     * @param order    哪个计费点
     * @param callback 成功与失败的callback
     */
    private void doPayment(final AnimalOrder order, final InvokeCallback callback) {

        // Checks run in this order, and each failure reports through the callback on the GL thread
        // and returns before any order state is touched. Airplane mode or no matching SIM ends in
        // onCancel.
        if (DeviceStateChecker.getInstance().isAirPlaneModeOn()
                || !DeviceStateChecker.getInstance().isSimCardAlready(SubscriptionsInfo.NetOperatorType.CHINA_MOBILE)) {
            // 如果是飞行模式或者不是中国移动卡则取消支付
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
            return;
        }

        if (!smsPurchaseInited) {
            // Also clears any stale in-progress flag, since no order can have been placed.
            orderInProcess = false;
            Toast.makeText(MainActivityHolder.ACTIVITY, R.string.animal_tip_pay_fail_try_other_ways, Toast.LENGTH_SHORT).show();
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "SMSPurchase init not completed yet.");
                }
            });
            return;
        }

        long curTime = System.currentTimeMillis();
        // Only a recent in-progress order blocks this one; an older flag is ignored and
        // overwritten below.
        if (orderInProcess && (curTime - processTimestamp < TIMEOUT)) {
            Toast.makeText(mContext, R.string.animal_tip_pay_in_process, Toast.LENGTH_LONG).show();
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
            return;
        }

        final GoodsMeta goodsMeta = order.getGoodsMeta();
        if (StringUtil.isBlank(goodsMeta.getPayCode())) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "pay code error");
                }
            });
            return;
        }

        // Stored before the SDK call so onBillingFinish can attach tradeId and reach this order's
        // callback.
        tradeId = order.getTradeId();
        orderInProcess = true;
        processTimestamp = curTime;
        purchaseCallback = callback;

        String extStr = null;
        if (order.getExtendInfo() != null) {
            extStr = order.getExtendInfoHelper().optString("ext", null);
        }
        if (extStr != null && extStr.length() > 16) { // 附加数据最多取16位
            extStr = extStr.substring(0, 16);
        }
        try {
            // Orders quantity 1. If this throws, orderInProcess stays set, so new orders within
            // TIMEOUT end in onCancel.
            smsPurchase.order(mContext, goodsMeta.getPayCode(), 1, extStr, false, this);
        } catch (Exception e) {
            Log.e(TAG, "smsPurchase.order() error");
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "smsPurchase.order() error");
                }
            });
        }
    }

    /**
     * 中国移动计费完成回调的方法
     */
    @Override
    public void onBillingFinish(String code, final HashMap<String, Object> map) {
        Log.d(TAG, "onBillingFinish, status code = " + code);

        // Clears the in-progress flag through the main looper before the result is reported.
        handler.obtainMessage(BILL_FINISH).sendToTarget();

        final String fStatusCode = code;
        if (purchaseCallback != null) {
            // Only these three status codes count as success. Any other code goes to onError as
            // both an integer and text, so it must be numeric.
            boolean validStatusCode = "1030000".equalsIgnoreCase(fStatusCode)
                    || "1020000".equalsIgnoreCase(fStatusCode)
                    || "1090003".equalsIgnoreCase(fStatusCode);

            if (validStatusCode) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's TradeID becomes the external order id, paired with this
                        // class's tradeId as read when the runnable runs.
                        String extOrderid = (String) map.get("TradeID");
                        PaymentResult result = PaymentResult.createResult(extOrderid, tradeId, getConsumerName(), map);
                        purchaseCallback.onSuccess(result.asMap());
                    }
                });
            } else {
                Log.e(TAG, "onBillingFinish failed:" + code + ":" + fStatusCode);
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        purchaseCallback.onError(Integer.valueOf(fStatusCode), fStatusCode);
                    }
                });
            }
        }
    }

    /**
     * 中国移动在与服务器开始交互的时候回调的接口
     */
    @Override
    public void onBeforeApply() {
    }

    /**
     * 中国移动在与服务器交互完成，但是未返回支付结果时回调的接口
     */
    @Override
    public void onAfterApply() {
    }

    /**
     * 中国移动开始下载计费信息表时回调的信息
     */
    @Override
    public void onBeforeDownload() {
    }

    /**
     * 中国移动下载计费信息表操作结束时回调的接口
     */
    @Override
    public void onAfterDownload() {
    }

    /**
     * 中国移动查询的回调接口
     */
    @Override
    public void onQueryFinish(String code, HashMap<String, Object> map) {
    }

    /**
     * 中国移动退订回调的接口
     */
    @Override
    public void onUnsubscribeFinish(String code) {
    }

    /**
     * 中国移动初始化完成的回调接口
     * 初始化成功时修改smsPurchaseInited标示符
     */
    @Override
    public void onInitFinish(String code) {
        Log.d(TAG, "Init finish, status code = " + code);
        // Only this code marks init as successful; every other code leaves payments disabled.
        if ("1010000".equalsIgnoreCase(code)) {
            handler.obtainMessage(INIT_FINISH_SUCCESS).sendToTarget();
            Log.d(TAG, "isSmsPurchaseInited:" + code);
        } else {
            handler.obtainMessage(INIT_FINISH_FAILED).sendToTarget();
            Log.i(TAG, "smsPurchaseInitFailed:" + code);
        }
    }

    /**
     * 获取计费类型名字
     */
    @Override
    public String getConsumerName() {
        // Also stamped into each PaymentResult built in onBillingFinish.
        return "chinaMobile";
    }

    /**
     * 生成OrderId，用于与中国移动交互使用
     */
    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(String objectId, Map<String, Object> extendInfo, final InvokeCallback callback) {
        if (!sdkHasInited)
            initMMSDK();

        // The pay code key is read from paycodeType when the order asks for it. initMMSDK sets
        // that field before returning, so it is non-null here.
        final AnimalOrder order = new AnimalOrder(objectId, extendInfo) {
            @Override
            protected String getKeyOfPayCode() {
                return paycodeType.getPaycodeKey();
            }
        };

        // doPayment runs on the UI thread because it shows Toasts and reads the flags the
        // main-looper handler writes.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPayment(order, callback);
            }
        });
    }

    public void cancelPay() {
        if (!sdkHasInited) {
            initMMSDK();
        }
        // Acts only when init succeeded and an order is in flight. The flag is cleared directly,
        // not through the handler, and purchaseCallback is kept, so a later onBillingFinish still
        // reaches the same callback.
        if (smsPurchaseInited && orderInProcess) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    purchaseCallback.onCancel();
                }
            });
            orderInProcess = false;
        }
    }
}
