/*
 * Broadcast receiver that starts polling-based (GCN) push from the stored notification config. It
 * reads the config and stops if the config is null or empty. It goes on only when "is_open" is
 * "true" and "service_type" names the GCN type, both compared ignoring case. The meta hive's app
 * id, app secret and game user id must then all be non-null before
 * GspNotificationAgent.registeredForGcn is called with the loop period and push URL. Any Error or
 * Exception is logged and not rethrown.
 */
package com.misarel.gsp.android.notification.gcn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.notification.GspNotificationAgent;

import java.util.Map;

public class GcnBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			String action = intent.getAction();
			
			Log.i("GcnBroadcastReceiver", "onReceive start ... action="+action);
			
			String is_open = null;
			String service_type = null;
			String sender_id = null;
			String loop_period = null;
			String push_url = null;
			Map<String, Object> configInfo  = GspConfigManager.getInstance().getNotificationConfig(context);
			// A null or empty config ends the receiver here, before anything is logged or
			// registered.
			if (configInfo != null && !configInfo.isEmpty()) {
				is_open = (String) configInfo.get("is_open");
				service_type = (String) configInfo.get("service_type");
				sender_id = (String) configInfo.get("sender_id");
				loop_period = (String) configInfo.get("loop_period");
				push_url = (String) configInfo.get("push_url");
			}else{
				return;
			}
			Log.i("GcnBroadcastReceiver", "is_open="+is_open+",service_type="+service_type+",sender_id="+sender_id+",loop_period="+loop_period+",push_url="+push_url);
			
			// Compares against the enum constant's name, so a config value like "gcn" matches
			// case-insensitively.
			if(is_open!=null&&is_open.equalsIgnoreCase("true")&&service_type!=null&& service_type.equalsIgnoreCase(GspNotificationAgent.TYPE.GCN.toString())){
				GspMetaHive.getInstance().setContext(context);
				String gameUserId = GspMetaHive.getInstance().getGameUserId();
				String gspAppId = GspMetaHive.getInstance().getGspAppId();
				String gspAppKey = GspMetaHive.getInstance().getGspAppSecret();
				// If any of the three values is null, this empty branch means nothing happens.
				if (gspAppId == null || gspAppKey == null||gameUserId==null) {
				}else{
					Log.i("GcnBroadcastReceiver", "gameUserId="+gameUserId+",gspAppId="+gspAppId);
					GspNotificationAgent.getInstance().registeredForGcn(context, gspAppId, gspAppKey, loop_period, push_url);
				}
			}
		}catch(Error e){
			Log.e("GcnBroadcastReceiver", String.valueOf(e.getMessage()), e);
		}catch(Exception ex){
			Log.e("GcnBroadcastReceiver", String.valueOf(ex.getMessage()), ex);
		}

	}

}
