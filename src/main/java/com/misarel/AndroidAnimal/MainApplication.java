/*
 * Hands application start-up to MainAppWrapper. The wrapper is created in attachBaseContext, which
 * Android calls before onCreate, so appWrapper is set by the time onCreate uses it. Low-memory
 * callbacks are broadcast as a DID_RECEIVE_MEMORY_WARNING event.
 */
package com.misarel.AndroidAnimal;

import android.app.Application;
import android.content.Context;

import com.misarel.android.utils.EventDispatchCenter;
import com.misarel.android.utils.LogUtils;

public class MainApplication extends Application {
    private static final String LOG_TAG = "MainApplication";
    private MainAppWrapper appWrapper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appWrapper = new MainAppWrapper(this);
        appWrapper.attachBaseContext(base);
        LogUtils.i(LOG_TAG, "MainApplication super.attachBaseContext init...");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appWrapper.onCreate();
        LogUtils.i(LOG_TAG, "MainApplication super.onCreate init...");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        EventDispatchCenter.getInstance().dispatchEvent("DID_RECEIVE_MEMORY_WARNING", null);

    }
}
