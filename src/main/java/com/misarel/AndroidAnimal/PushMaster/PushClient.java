/*
 * Common contract for vendor push services: register or unregister a device, switch delivery on or
 * off, and manage tags, account and alias. translate turns an incoming Intent into a string map,
 * and received messages reach the listener set through setMessageListener.
 */
package com.misarel.AndroidAnimal.PushMaster;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * 厂商推送接口
 */
public interface PushClient {

    /**
     * 获取厂商标识
     */
    String getName();

    void registerPush(Context context);

    void setMessageListener(PushMessageListener pushMessageListener);

    void unRegisterPush(Context context);

    void enable(Context context);

    void disable(Context context);

    void setTags(Context context, String...tags);

    void unsetTags(Context context, String...tags);


    void setAccount(Context context, String account);


    void setAlias(Context context, String alias);


    void unsetAlias(Context context, String alias);


    Map<String, String> translate(Intent intent);
}
