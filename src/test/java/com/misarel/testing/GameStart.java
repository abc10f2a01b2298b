package com.misarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.DelegateKeeper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.EnumSet;

/**
 * Starts the game as Android would, on a device where the package is installed signed (with a
 * certificate of the tests' own, which the game does not know). The engine allows one GL view per
 * process: a game already running is closed first, and the last one after the test.
 */
public final class GameStart extends ExternalResource {
    private ActivityController<MainActivity> running;

    public ActivityController<MainActivity> start() {
        return start(null);
    }

    public ActivityController<MainActivity> start(Intent intent) {
        after();
        if (Boolean.getBoolean("animal.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[] { new Signature("0102030405060708") };
        freshProcess();
        running = Robolectric.buildActivity(MainActivity.class, intent);
        return running.setup();
    }

    @Override
    protected void after() {
        if (running != null && !running.get().isDestroyed()) {
            try {
                running.pause().stop();
            } finally {
                running.destroy();
            }
        }
    }

    /**
     * Each test is a new process on the device: the singletons that keep the process's activity
     * start empty, as they would.
     */
    private static void freshProcess() {
        clear(com.misarel.android.photo.PhotoManager.class, "_instance");
        clear(com.misarel.android.qrcode.QRCodeManager.class, "manager");
        for (String name : new String[] { "APSAuthorizeProxy", "APSShareProxy", "APSPaymentProxy" }) {
            clear(forName("com.misarel.hellolua.aps.proxy." + name), "instance");
        }
        clear(com.misarel.android.sns.tencent.TencentOpenSdk.class, "instance");
        clear(com.misarel.android.wechat.WechatAuthProxy.class, "instance");
        clear(com.misarel.android.platform.weibo.WeiboAuthorizeDelegate.class, "instance");
        for (Object channel : EnumSet.allOf(com.misarel.hellolua.aps.AuthorizeType.class)) set(channel, "delegate", null);
        for (Object channel : EnumSet.allOf(com.misarel.hellolua.aps.ShareType.class)) set(channel, "delegate", null);
        // the channels the scripts registered; the helpers registered at the application's start stay
        for (String keeper : new String[] { "authorKeeper", "paymentKeeper", "shareKeeper" }) {
            ((DelegateKeeper<?, ?>) get(APSManager.getInstance(), keeper)).getMapper().clear();
        }
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Object owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object owner, String field, Object value) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The DC section of the GSP config, as an earlier start fetched and cached it. */
    public static void gspStatisticsConfigured() {
        java.util.Map<String, Object> dc = new java.util.HashMap<String, Object>();
        dc.put("unique_key", "animal");
        com.misarel.gsp.android.config.GspConfigManager.getInstance().setDcConfig(dc);
    }
}
