package com.misarel.security.shellguard;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Forwards lifecycle calls to a wrapper class named by the HE_APP_WRAPPER meta-data entry.
 */
public class ShellApplication extends Application {

    private static final String TAG = "ShellApplication";

    public static final String DEX_VERSION_FILENAME = "dexVersion";

    private ApplicationInfo applicationInfo;

    private DexClassLoader classLoader;

    private Object wrapper;

    private Class wrapperClass;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        try {
            // GET_META_DATA is required; without it metaData is null and loadDex fails.
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            // 加载MultiDex
            MultiDex.install(this);

            // 加载壳代码
            loadDex();
        } catch (Exception e) {
            // Failures are only logged; wrapperClass then stays null, so onCreate logs a
            // NullPointerException.
            Log.e(TAG, "Unable to call attachBaseContext", e);
        }
    }

    private void loadDex() throws ReflectiveOperationException {
        // MultiDex is installed first so this class can come from a secondary dex.
        wrapperClass = Class.forName((String) applicationInfo.metaData.get("HE_APP_WRAPPER"));
        // The wrapper needs a public (Application) constructor plus public
        // attachBaseContext(Context) and onCreate().
        Constructor constructor = wrapperClass.getConstructor(Application.class);
        wrapper = constructor.newInstance(this);
        Method method = wrapperClass.getMethod("attachBaseContext", Context.class);
        method.invoke(wrapper, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Method method = wrapperClass.getMethod("onCreate");
            method.invoke(wrapper);
        } catch (Exception e) {
            Log.e(TAG, "Unable to call wrapper onCreate", e);
        }
    }

}
