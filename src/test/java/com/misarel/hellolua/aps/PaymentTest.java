package com.misarel.hellolua.aps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.alipay.AliPaymentDelegate;
import com.misarel.android.operatorpayment.cmgame.CMGamePayment;
import com.misarel.android.operatorpayment.telecom.TelecomPayment;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.wechat.WechatPaymentDelegate;
import com.misarel.hellolua.aps.proxy.APSPaymentProxy;
import com.misarel.testing.Calls;
import com.misarel.testing.Device;
import com.misarel.testing.GameStart;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApp;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import mm.purchasesdk.Purchase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.HashMap;
import java.util.Map;

/** Payments as the scripts make them: a channel registered by class name, then its buy. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Rule
    public final GameStart game = new GameStart();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void channelsRegisterByClassNameAndTheFirstOneStays() throws Exception {
        game.start();
        APSManager aps = APSManager.getInstance();
        assertFalse(aps.registerPayment(7, "com.misarel.android.NoSuchPayment"));
        assertTrue(aps.registerPayment(3, TelecomPayment.class.getName()));
        assertTrue(aps.registerPayment(3, AliPaymentDelegate.class.getName()));
        APSPaymentProxy.getInstance().setPaymentType(3);
        assertTrue(APSPaymentProxy.getInstance().getPaymentDelegate() instanceof TelecomPayment);
        String first = APSPaymentProxy.getInstance().generateOrderId();
        assertNotEquals(first, APSPaymentProxy.getInstance().generateOrderId());

        APSPaymentProxy.getInstance().setPaymentType(7);
        assertNull(APSPaymentProxy.getInstance().generateOrderId());
        assertEquals("error:0:payment delegate is null", buy("T1", "ctCustomPayCode", "TOOL1"));
    }

    @Test
    public void telecomPaysThroughEgameAfterTheDeviceChecks() throws Exception {
        game.start();
        use(3, TelecomPayment.class.getName());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("error:-9001:", buy("T1", "ctCustomPayCode", "TOOL1"));

        Device.chinaMobileSim(app);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        assertEquals("error:-9002:", buy("T1", "ctCustomPayCode", "TOOL1"));
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);

        assertEquals("cancel", buy("T2", "ctCustomPayCode", "TOOL1"));
        assertEquals(Map.of("toolsAlias", "TOOL1", "cpParams", "T2", "sendSmsOverTime", "30"), EgamePay.lastPay());
        EgamePay.answer = "success";
        String paid = buy("T3", "ctCustomPayCode", "TOOL1");
        assertTrue(paid, paid.contains("tradeId=T3"));
        EgamePay.answer = "cancel";

        assertEquals("error:0:paycode cannot be null", buy("T4", "mmPayCode", "30000"));

        int shown = EgamePay.moreGameShown();
        TelecomPayment.moreGame();
        assertEquals(shown + 1, EgamePay.moreGameShown());
        Calls exit = new Calls();
        TelecomPayment.exitGame(exit);
        assertEquals("cancel", exit.first());
    }

    @Test
    public void chinaMobileGameBaseBillsAndHoldsASecondBuyForASecond() throws Exception {
        game.start();
        Device.chinaMobileSim(app);
        use(4, CMGamePayment.class.getName());
        assertTrue(GameInterface.appName() != null);
        assertEquals("cancel", buy("T1", "cmGamePayCode", "001"));
        assertArrayEquals(new String[] { "001", "T1" }, GameInterface.lastBilling());

        GameInterface.answer = 1;
        String paid = buy("T2", "cmGamePayCode", "001");
        assertTrue(paid, paid.contains("tradeId=T2"));
        GameInterface.answer = 3;

        assertEquals("error:0:paycode cannot be null", buy("T3", "ctCustomPayCode", "001"));
        Calls exit = new Calls();
        CMGamePayment.exitGame(exit);
        assertEquals("cancel", exit.first());
        assertTrue(CMGamePayment.getInstance().isMusicEnabled());
    }

    @Test
    public void wechatPayAnswersThroughItsPayEntry() throws Exception {
        game.start();
        WXApp.setInstalled(true);
        WechatPaymentDelegate wechat = (WechatPaymentDelegate) use(5, WechatPaymentDelegate.class.getName());
        Calls cancelled = new Calls();
        wechat.WXbuy("T1", "partner", "prepay-1", "nonce", "1700000000", "sign", cancelled);
        PayReq req = (PayReq) WXApp.lastRequest();
        assertEquals("prepay-1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        Activity entry = Device.runNextStarted(app);
        assertEquals("cancel", cancelled.first());
        assertTrue(entry.isFinishing());

        WXApp.setAnswer(BaseResp.ErrCode.ERR_OK);
        Calls paid = new Calls();
        wechat.WXbuy("T2", "partner", "prepay-2", "nonce", "1700000000", "sign", paid);
        Device.runNextStarted(app);
        assertTrue(paid.first(), paid.first().contains("tradeId=T2"));
        WXApp.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);

        assertEquals(-3, wechat.openWebview(""));
        WXApp.setInstalled(false);
        Calls missing = new Calls();
        wechat.WXbuy("T3", "partner", "prepay-3", "nonce", "1700000000", "sign", missing);
        assertEquals("cancel", missing.first());
        assertEquals(-2, wechat.openWebview("http://game.example/"));
        WXApp.setInstalled(true);
    }

    @Test
    public void alipayReadsItsAnswer() throws Exception {
        game.start();
        AliPaymentDelegate ali = (AliPaymentDelegate) use(6, AliPaymentDelegate.class.getName());
        Calls cancelled = new Calls();
        ali.ALIbuy("T1", "order=1&sign=x", cancelled);
        assertEquals("error:6001:支付失败", cancelled.first());
        assertEquals("order=1&sign=x", PayTask.lastOrderInfo());
        PayTask.setAnswer("9000");
        Calls paid = new Calls();
        ali.ALIbuy("T2", "order=2&sign=x", paid);
        assertTrue(paid.first(), paid.first().contains("tradeId=T2"));
        PayTask.setAnswer("6001");
    }

    @Test
    public void unicomAndMmPayWithTheirPayCodes() throws Exception {
        game.start();
        Device.chinaMobileSim(app);
        use(8, "com.misarel.android.operatorpayment.uni.UniPayment");
        assertEquals("cancel", buy("T1", "uniPayCode2", "90812001"));
        assertEquals("error:0:param invalid", buy("T2", "uniPayCode2", ""));

        use(9, "com.misarel.android.operatorpayment.iap.IAPPayment");
        shadowOf(Looper.getMainLooper()).idle(); // the MM SDK's init answer
        assertEquals("error:401:401", buy("T3", "mmPayCode", "30000800001"));
        assertEquals("30000800001", Purchase.lastOrder()[1]);
        Purchase.setAnswer("1030000");
        String paid = buy("T4", "mmPayCode", "30000800001");
        assertTrue(paid, paid.contains("tradeId=T4"));
        Purchase.setAnswer("401");
    }

    @Test
    public void mdoSendsThePurchaseSmsOnBaiduPlatforms() throws Exception {
        game.start();
        Device.chinaMobileSim(app);
        use(10, "com.misarel.android.operatorpayment.chinamobile.MdoPaymentDelegate");
        assertEquals("error:0:channelId or payCode is null", buy("T1", "MDOPayCode", "ABC"));

        PlatformType platform = MainActivityHolder.PLATFORM;
        MainActivityHolder.PLATFORM = PlatformType.BAIDUAPP; // a Baidu build: its SMS channel
        try {
            Calls paid = new Calls();
            APSPaymentProxy.getInstance().buy("T2", order("MDOPayCode", "ABC"), paid);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("ABC622001", sms.getText());
            sms.getSentIntent().send(app, Activity.RESULT_OK, null);
            assertTrue(paid.first(), paid.first().contains("channelId=622001"));
        } finally {
            MainActivityHolder.PLATFORM = platform;
        }
    }

    private static Object use(int type, String className) {
        assertTrue(APSManager.getInstance().registerPayment(type, className));
        APSPaymentProxy.getInstance().setPaymentType(type);
        Object delegate = APSPaymentProxy.getInstance().getPaymentDelegate();
        assertSame(delegate, APSManager.getInstance().getPaymentDelegate(type));
        return delegate;
    }

    /** Buys through the chosen channel as a script would, and gives the first answer. */
    private static String buy(String tradeId, String payCodeKey, String payCode) throws InterruptedException {
        Calls calls = new Calls();
        APSPaymentProxy.getInstance().buy(tradeId, order(payCodeKey, payCode), calls);
        return calls.first();
    }

    /** The product map a script hands over: uid, amount, extra data and the meta with the pay code. */
    private static Map<String, Object> order(String payCodeKey, String payCode) {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("id", 11);
        meta.put("price", 6);
        meta.put("props", "gems");
        meta.put(payCodeKey, payCode);
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("uid", 42L);
        order.put("amount", 1);
        order.put("extraData", Map.of("ext", "zoo"));
        order.put("meta", meta);
        return order;
    }
}
