/*
 * Receives the push broadcast and passes each intent to whatever GSPMessageHandler has been set.
 * While no handler is set, messages are dropped silently. Subclasses can override handleMessage to
 * change this dispatch.
 */
package com.misarel.gsp.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Push 消息接收器
 */
public class MessageReceiver extends BroadcastReceiver {
    //消息处理handler
    protected GSPMessageHandler handler = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("com.misarel.gsp.android.notification", "|====================|");
        handleMessage(context, intent);
    }

    /**
     * 设置消息处理handler
     * @param handler
     */
    public void setMessageHandler(GSPMessageHandler handler) {
        this.handler = handler;
    }

    /**
     * 处理消息
     * @param context
     * @param intent
     */
    protected void handleMessage(Context context, Intent intent) {
        if (handler != null) handler.handleMessage(context, intent);
    }

}
