/*
 * Extends the GCM library's broadcast receiver only to name the intent service class that should
 * handle incoming GCM messages.
 */
package com.misarel.gsp.android.notification.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GSP Push 服务，GCMBroadcastReceiver 的继承类，
 * 只是为了提供给GCMIntentService的包名，
 * 方便传过去的消息可以让GSP自己的服务类接收
 * 
 *
 */
public class GSPGCMBroadcastReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        // Same literal as GSPNotificationConstants.DEFAULT_INTENT_SERVICE_CLASS_NAME, so renaming
        // the service means updating both.
        return "com.misarel.gsp.android.notification.gcm.GSPGCMIntentService";
    }
}
