/*
 * Carries the application start-up work that MainApplication forwards here: first
 * attachBaseContext, then onCreate. The constructor decides once whether the current process is
 * the app's main process, and most steps run only there: crash handling, metadata, start-up
 * config, log flags, social helper registration and native library loading. The platform type
 * taken from the config in attachBaseContext steers which helpers and payment SDKs are registered
 * or started by reflection later, so attachBaseContext has to complete before onCreate. logTime
 * reports the milliseconds spent on each step.
 */
package com.misarel.AndroidAnimal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.misarel.android.ApplicationHelper;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.share.LogCatch;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.RefInvoke;
import com.misarel.android.utils.SoLoader;
import com.misarel.android.utils.SubscriptionsInfo;
import com.misarel.hellolua.StartupConfig;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.proxy.SocialPlatformHelperProxy;

import java.lang.reflect.Method;
import java.util.List;

public class MainAppWrapper {
    Application app;
    private boolean isMainProc;
    static final String LOG_TAG = "MainAppContext";

    public MainAppWrapper(Application app) {
        this.app = app;
        String processName = getProcessName(app, android.os.Process.myPid());
        // A null name, meaning no matching process entry, counts as the main process, so start-up
        // work is not skipped when the lookup fails. Any other process name that differs from the
        // package name fails the test.
        isMainProc = processName == null || app.getPackageName().equals(processName);
    }

    /**
     * Scans the running-process list for the entry whose pid matches. Returns null if the list is
     * null or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        String processName =null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Time of the previous step. logTime prints the gap since then and resets it, so each message
     * shows the cost of one step only.
     */
    private long startTime;
    private void logTime(String flag) {
        long p = System.currentTimeMillis();
        LogUtils.i(LOG_TAG, "MainApplication " + flag + " " + (p - startTime));
        startTime = p;
    }

    /**
     * Loads a class by name through the app's class loader and calls its static
     * install(Application) by reflection, so this code compiles without that class. Any failure,
     * including a missing class, is only logged.
     */
    private void installUnicom(Context base) {
        try {
            Class<?> unipayClass = app.getClassLoader().loadClass("com.unicom.shield.Helper");
            Method installMethod = unipayClass.getDeclaredMethod("install", Application.class);
            installMethod.invoke(null, app);
        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()), e);
        }
    }

    public void attachBaseContext(Context base) {
        if (isMainProc) {

            LogUtils.i(LOG_TAG, "MainApplication attachBaseContext begin");
            startTime = System.currentTimeMillis();

            ApplicationHelper.initJavaCrashHandler(app);
            logTime("initJavaCrashHandler...");

            MetaInfo.init(app);
            logTime("MetaInfo init...");

            // When the APK identity has changed, StartupConfig.plist is first extracted from
            // assets again. If that extraction fails, StartupConfig.init is skipped here entirely.
            if(ApplicationHelper.isApkUUidChanged(app)) {
                boolean handleSuccess = ApplicationHelper.extractAssetsToFile(app, "StartupConfig.plist");
                if(handleSuccess) {
                    StartupConfig.init(app);
                    logTime("init StartupConfig");
                }
            } else {
                StartupConfig.init(app);
                logTime("init StartupConfig");
            }

            if (StartupConfig.isLocalDevelopMode()) {
                LogCatch.getInstance().setContext(app);
                LogCatch.getInstance().startLogging();
            }

            // These settings are read from the config, so they must follow StartupConfig.init. The
            // platform type set here decides the platform branches later in this class.
            ApplicationHelper.setInsideVersion(StartupConfig.getInsideVersion());
            MainActivityHolder.setPlatformType(PlatformType.platformTypeOf(StartupConfig.getPlatformName()));
            LogUtils.setLogEnable(StartupConfig.isLocalDevelopMode());

            // Helpers are registered before the proxy receives its attach callback.
            initSocialPlatformFactory();
            SocialPlatformHelperProxy.getInstance().onAppAttachBaseContext(app, base);
            logTime("SocialPlatformHelperProxy:onAppAttachBaseContext init...");
        }
        // Sits outside the isMainProc check, so it runs in every process. The install happens if
        // the platform matches or the subscription info reports that operator as active.
        if(MainActivityHolder.PLATFORM == PlatformType.CUCCWO
                || MetaInfo.getSubscriptionsInfo(base).isOperatorActive(SubscriptionsInfo.NetOperatorType.CHINA_UNICOM)) {
            installUnicom(base);
        }

    }

    public void onCreate() {
        if(isMainProc) {
            // How the native library is loaded depends on the platform. One platform loads it
            // directly and records success. The config flag or an active operator leads to a
            // SoLoader preload instead, forced for the flag and for one platform. A LinkageError
            // from a missing library is caught and logged, so start-up goes on without it.
            if (MainActivityHolder.PLATFORM == PlatformType.CMGAME) {
                try {
                    System.loadLibrary("megjb");
                    MainActivityHolder.setCmgame(true);
                } catch(LinkageError e) {
                    Log.w(LOG_TAG,"==========megjb not found.===========");
                }
                LogUtils.i(LOG_TAG,"load cmgame Library");

            } else if (StartupConfig.isCmgameTiShen()) {
                //预加载
                SoLoader soLoader = new SoLoader(app, "megjb");
                soLoader.setForcePreload(1);
                soLoader.preload();
            } else if(MetaInfo.getSubscriptionsInfo(app).isOperatorActive(SubscriptionsInfo.NetOperatorType.CHINA_MOBILE)) {
                SoLoader soLoader = new SoLoader(app,"megjb");
                if (MainActivityHolder.PLATFORM == PlatformType.HE)
                    soLoader.setForcePreload(1);
                soLoader.preload();
            }
            LogUtils.i(LOG_TAG, "MainApplication onCreate begin");
            SocialPlatformHelperProxy.getInstance().onApplicationCreate(app);
            logTime("SocialPlatformHelperProxy:onApplicationCreate init...");

            // Payment SDKs are started through RefInvoke by class and method name, so their
            // classes need not be present when this code is compiled.
            if (MainActivityHolder.PLATFORM == PlatformType.CUCCWO) {
                Object[] pareVaules = { app, app };
                Class<?>[] pareTyple = { Application.class, Context.class };
                RefInvoke.invokeStaticMethod("com.misarel.android.operatorpayment.uni.UniPayment", "initSDK", pareTyple, pareVaules);
            }else if(MainActivityHolder.PLATFORM == PlatformType.MIPAD){
                Object[] pareVaules = { app, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY"};
                Class<?>[] pareTyple = { Context.class, String.class, String.class};
                RefInvoke.invokeStaticMethod("com.xiaomi.gamecenter.wxwap.HyWxWapPay", "init", pareTyple, pareVaules);
            }
        }
    }

    /**
     * Registers, by class name, at most one platform-specific helper chosen from PLATFORM. It then
     * registers the final helper unless the chosen branch cleared weiboLogin, which three branches
     * do. When no branch matches, only the final helper is registered.
     */
    private void initSocialPlatformFactory() {
        boolean weiboLogin = true;
        if (PlatformType.isBaiduPlatform() ) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.hellolua.duoku.DuokuSocialPlatform");
        } else if (PlatformType.isQQPlatform()) {
            weiboLogin = false;
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.tencent.YYBYsdkSocialPlatform");
        } else if (MainActivityHolder.PLATFORM == PlatformType.QIHOO360) {
            weiboLogin = false;
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.qihoo.QihooSocialPlatform");
        } else if(MainActivityHolder.PLATFORM == PlatformType.WANDOUJIA) {
            weiboLogin = false;
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.wandoujia.WandoujiaSocialPlatform");
        }else if(MainActivityHolder.PLATFORM == PlatformType.VIVO){
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.vivosdk.VivoSocialPlatformHelper");
        }else if(MainActivityHolder.PLATFORM == PlatformType.HUAWEI){
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.huawei.HuaweiSocialPlatform");
        }else if(MainActivityHolder.PLATFORM == PlatformType.OPPO){
        	APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.oppo.OppoSocialPlatform");
       	}else if(MainActivityHolder.PLATFORM == PlatformType.BBK){
    		APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.vivo.VivoSocialPlatform");
       	}else if(MainActivityHolder.PLATFORM == PlatformType.WECHAT_ANDROID){
    		APSManager.getInstance().registerPlatformHelper("com.tencent.tmgp.AndroidAnimal.msdk.JPSocialPlatform");
       	}
        if (weiboLogin) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.weibo.WeiboSocialPlatformHelper");
        }
    }
}
