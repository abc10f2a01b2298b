package com.tencent.smtt.sdk;

/* Stand-in for the X5 browser SDK's start-up: there is no X5 core here, so the stand-in WebView
 * runs on the system WebView, and the callback hears that X5 did not load. */

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) callback.onViewInitFinished(false);
    }
}
