/*
 * Callbacks a push client invokes, each with a Context and a PushMessage, for notification
 * arrival, notification click, pass-through messages and token delivery.
 */
package com.misarel.AndroidAnimal.PushMaster;

import android.content.Context;

/**
 * 推送消息回调：通知栏消息到达、通知栏消息点击、透传消息以及token回调
 */

public interface PushMessageListener {
    void onNotificationMessageArrived(Context context, PushMessage message);
    void onNotificationMessageClicked(Context context, PushMessage message);
    void onReceivePassThroughMessage(Context context, PushMessage message);
    void onToken(Context context, PushMessage message);
}
