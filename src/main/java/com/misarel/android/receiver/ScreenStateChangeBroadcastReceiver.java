/*
 * Logs each received action, then turns the three system screen broadcasts into named events on
 * EventDispatchCenter, each dispatched with a null payload.
 */
package com.misarel.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misarel.android.utils.EventDispatchCenter;
import com.misarel.android.utils.LogUtils;

public class ScreenStateChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Event names dispatched for the matching system actions; listeners must subscribe under these
     * exact strings.
     */
    public static String SCREEN_ON = "ScreenStateChangeBroadcastReceiver.SCREEN_ON";
    public static String SCREEN_OFF = "ScreenStateChangeBroadcastReceiver.SCREEN_OFF";
    public static String USER_PRESENT = "ScreenStateChangeBroadcastReceiver.USER_PRESENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d("ScreenStateChangeBroadcastReceiver", "action:" + action);
        // Any other action falls through with no dispatch, and the constant-first equals keeps a
        // null action from throwing.
        if(Intent.ACTION_SCREEN_ON.equals(action)) {
            EventDispatchCenter.getInstance().dispatchEvent(SCREEN_ON, null);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventDispatchCenter.getInstance().dispatchEvent(SCREEN_OFF, null);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            EventDispatchCenter.getInstance().dispatchEvent(USER_PRESENT, null);
        }
    }
}
