package com.misarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.AuthorizeType;
import com.misarel.hellolua.aps.DelegateKeeper;
import com.misarel.hellolua.aps.ShareType;
import com.misarel.hellolua.aps.proxy.APSAuthorizeProxy;
import com.misarel.hellolua.aps.proxy.APSPaymentProxy;
import com.misarel.hellolua.aps.proxy.APSShareProxy;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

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
        try {
            field(com.misarel.android.photo.PhotoManager.class, "_instance").set(null, null);
            field(com.misarel.android.qrcode.QRCodeManager.class, "manager").set(null, null);
            for (Class<?> singleton : new Class<?>[] { APSAuthorizeProxy.class, APSShareProxy.class, APSPaymentProxy.class,
                    com.misarel.android.sns.tencent.TencentOpenSdk.class, com.misarel.android.wechat.WechatAuthProxy.class,
                    com.misarel.android.platform.weibo.WeiboAuthorizeDelegate.class }) {
                field(singleton, "instance").set(null, null);
            }
            com.misarel.gsp.android.config.GspConfigManager.getInstance().setDcConfig(null); // no GSP config cached yet
            com.misarel.gsp.android.dc.GspDcAgent.setInitFinishFlag(false);
            com.misarel.gsp.android.dc.Config.setUniqueKey(null);
            for (AuthorizeType channel : AuthorizeType.values()) field(AuthorizeType.class, "delegate").set(channel, null);
            for (ShareType channel : ShareType.values()) field(ShareType.class, "delegate").set(channel, null);
            // the channels the scripts registered; the helpers registered at the application's start stay
            for (String keeper : new String[] { "authorKeeper", "paymentKeeper", "shareKeeper" }) {
                ((DelegateKeeper<?, ?>) field(APSManager.class, keeper).get(APSManager.getInstance())).getMapper().clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The DC section of the GSP config, as an earlier start fetched and cached it. */
    public static void gspStatisticsConfigured() {
        java.util.Map<String, Object> dc = new java.util.HashMap<String, Object>();
        dc.put("unique_key", "animal");
        com.misarel.gsp.android.config.GspConfigManager.getInstance().setDcConfig(dc);
    }
}
