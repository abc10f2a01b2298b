package com.misarel.gsp.android.notification;

import android.content.Context;
import android.content.Intent;

/**
 * A class defining behavior to be taken when a new push notification is received.
 * 
 *
 */
public interface GSPMessageHandler {
    /**
     * Notification intent will be received by handleMessage().
     * @param context    callback context
     * @param intent     received notification
     */
    void handleMessage(Context context, Intent intent);
}
