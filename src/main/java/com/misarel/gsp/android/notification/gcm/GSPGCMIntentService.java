/*
 * Receives Google Cloud Messaging callbacks and passes them on to the game's notification layer.
 * GCMBaseIntentService asks getSenderIds for the sender id, which is read from the notification
 * config. On registration or unregistration the registration id is sent to ServerUtilities
 * together with the current game user id and the device MAC address. Incoming messages have their
 * extras parsed into a message, an id and a numeric nid, which go to GspNotificationAgent. Errors
 * and deleted-message counts are only logged.
 */
package com.misarel.gsp.android.notification.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.notification.GspNotificationAgent;
import com.misarel.gsp.android.notification.ServerUtilities;
import com.misarel.gsp.android.utils.LogUtils;

import java.util.Map;

public class GSPGCMIntentService extends GCMBaseIntentService{

	public static final String LOG_TAG = GSPGCMIntentService.class.getName();
	


	/**
	 * Returns a one-element array holding the config's "sender_id" value; the cast assumes the
	 * config stores it as a String.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected String[] getSenderIds(Context context) {
		Map<String, Object> configInfo = GspConfigManager.getInstance().getNotificationConfig(context);
		String sender_id = (String) configInfo.get("sender_id");
		return new String[]{sender_id};
	}

	/**
     * Method called on device registered
    */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The registration id reaches the server only when a non-empty game user id is known;
		// otherwise the callback does nothing beyond logging the MAC address.
		String gameUserId = GspMetaHive.getInstance().getGameUserId();
		String macAddress = GspMetaInfo.getMacAddress(context);
		LogUtils.d(LOG_TAG, "macAddress="+macAddress);
		if(gameUserId!=null&&!"".equals(gameUserId)){
			ServerUtilities.register(context, gameUserId, registrationId, macAddress);
		}
    	
	}

	/**
     * Method called on device unregistered
     * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		LogUtils.d(LOG_TAG, "Device unregistered");
		String gameUserId = GspMetaHive.getInstance().getGameUserId();
		String macAddress = GspMetaInfo.getMacAddress(context);
		// The server is called only if GCMRegistrar records this device as registered on the
		// server and a non-empty game user id exists; in every other case the callback only logs.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			if(gameUserId!=null&&!"".equals(gameUserId)){
				LogUtils.d(LOG_TAG, "ServerUtilities.unregister begin");
				ServerUtilities.unregister(context, gameUserId, registrationId, macAddress);
			}else{
				LogUtils.d(LOG_TAG, "GCMRegistrar gameUserId is null");
			}
        } else {
        	LogUtils.d(LOG_TAG, "Ignoring unregister callback");
        }
	}
	
	/**
     * Method called on receiving a new message
     * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("onMessage", "Received message");
		// Missing extras keep these defaults, so the agent always receives non-null strings and an
		// int.
		String message = "";
		String id ="";
		int nid = 0;
		//parse msg
		if(intent.getStringExtra("message")!=null){
			message = intent.getStringExtra("message");
		}
		if(intent.getStringExtra("id")!=null){
			id = intent.getStringExtra("id");
		}
		if(intent.getStringExtra("nid")!=null){
			String snid = intent.getStringExtra("nid");
			// A numeric string such as "12" gives nid 12; a value such as "abc" fails to parse and
			// leaves nid at 0.
			try {
				nid = Integer.parseInt(snid);
			} catch (Exception e) {
				Log.d("onMessage", "nid is not int");
			}
		}
		Log.d("onMessage", "msg="+message+",id="+id+",nid="+nid);

		// Passes the two trailing arguments as empty strings for GCM messages.
		GspNotificationAgent.getInstance().handleNotification(context,message,id, nid,"","");

	}

	/**
     * Method called on receiving a deleted message
     * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		LogUtils.i(LOG_TAG, "Received deleted messages notification:"+total);

	}

	/**
     * Method called on Error
     * */
	@Override
    public void onError(Context context, String errorId) {
		LogUtils.d(LOG_TAG, "Received error: "+errorId);

    }
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		LogUtils.d(LOG_TAG, "Received recoverable error: "+errorId);
		// Logs the error, then returns the base class's decision on whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	

}
