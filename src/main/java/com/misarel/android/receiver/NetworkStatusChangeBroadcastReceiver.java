/*
 * Relays system connectivity-change broadcasts to one static callback on the GL thread. register()
 * attaches the single shared receiver to MainActivityHolder.ACTIVITY with a CONNECTIVITY_ACTION
 * filter, and unregister() detaches it. The static isRegistered flag keeps either call from
 * running twice in a row. setCallback may be called at any time, because the callback is read only
 * when the posted task runs.
 */
package com.misarel.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

public class NetworkStatusChangeBroadcastReceiver extends BroadcastReceiver {

    // 单例对象
    private static NetworkStatusChangeBroadcastReceiver s_instance;

    /**
     * Read on the GL thread when a change arrives; while it is null, changes are dropped silently.
     */
    private  static InvokeCallback s_callback;

    public NetworkStatusChangeBroadcastReceiver() {
        isRegistered = false;
    }

    /**
     * Lazily creates the one instance that register and unregister both use, so unregister
     * detaches the same object that was registered.
     */
    public static NetworkStatusChangeBroadcastReceiver getInstance() {
        if (null == s_instance ) {
            s_instance = new NetworkStatusChangeBroadcastReceiver();
        }
        return s_instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The callback gets null, so listeners learn only that connectivity changed and not
            // the new state; failures in posting or in the callback are swallowed.
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (null != s_callback) {
                            s_callback.onSuccess(null);
                        }
                    }
                    catch (Exception e){
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    // 设置网络切换的回调函数
    // 可以通过null来清空回调函数
    public static void setCallback(InvokeCallback callback ) {
        s_callback = callback;
    }

    private  static boolean isRegistered = false;
    public static  void register() {
        try{
            if (!isRegistered ) {
                NetworkStatusChangeBroadcastReceiver tmpInstance = getInstance();
                IntentFilter intent = new IntentFilter();
                intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                MainActivityHolder.ACTIVITY.registerReceiver(tmpInstance, intent);
                isRegistered = true;
            }
        }catch (Exception e){
        }
    }

    public static void unregister(){
        try{
            if (isRegistered){
                NetworkStatusChangeBroadcastReceiver tmpInstance = getInstance();
                MainActivityHolder.ACTIVITY.unregisterReceiver(tmpInstance);
                isRegistered = false;
            }
        }catch (Exception e){
        }
    }
}
