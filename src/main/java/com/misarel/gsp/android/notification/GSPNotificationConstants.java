/*
 * Holds string constants for the notification code: an intent action, a default service class name
 * and a notification key.
 */
package com.misarel.gsp.android.notification;

/**
 * The constants of gsp notification sdk.
 * 
 * 
 */
public final class GSPNotificationConstants {
    public static final String HANDLE_MESSAGE_ACTION = "com.misarel.gsp.android.notification.HANDLE_MESSAGE";
    public static final String DEFAULT_INTENT_SERVICE_CLASS_NAME = 
            "com.misarel.gsp.android.notification.gcm.GSPGCMIntentService";
    public static final String NOTIFY_KEY = "gsp.notify";

}
