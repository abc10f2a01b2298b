package com.misarel.hellolua.share;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.misarel.AndroidAnimal.R;
import com.misarel.android.DcSender;
import com.misarel.hellolua.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtil
{
	/**
	 * Must be set before either notification call, because both use it without a null check.
	 */
	public static MainActivity kMainActivity = null;
	static final String LOG_TAG = NotificationUtil.class.getName();
    
	public static int notifyIdCounter = 0;
    public static String kSerializableKey = "com.misarel.hellolua.MainActivity.NotificationMsg";
    
    public static void onLuaStartup()
    {
    	if(null != kMainActivity)
    		kMainActivity.onLuaStartup();
    }    
    
    public static void cancelLocalNotification(String alarmId)
    {
    	Log.d(LOG_TAG,"cancelLocalNotification " + alarmId);
    	Intent intent = new Intent(kMainActivity, AlarmManagerReceiver.class);
    	// The data URI from alarmId is what tells alarms apart, since intent extras are ignored
    	// when matching. Cancelling finds the alarm added with the same alarmId.
    	intent.setData(Uri.parse(alarmId));        
    	AlarmManager alarmMgr = (AlarmManager) kMainActivity.getSystemService(Context.ALARM_SERVICE);   
    	PendingIntent alarmIntent = PendingIntent.getBroadcast(kMainActivity, 0, intent, 0);
		try{
        	alarmMgr.cancel(alarmIntent);
        }
        catch(Exception e)
        {
	        Log.e("NotificationUtil" , "Alarm can not cancel. " + e.toString());
	    }
    }
    
    public static void addLocalNotification(int secondsOffset, String alertBody, String alarmId, int voiceId, int labelType)
    {
    	Log.d(LOG_TAG,"addLocalNotification " + alarmId);
    	// An offset of zero or less schedules nothing. The 1000L keeps the math in long, so 86400
    	// s adds 86,400,000 ms.
    	if(secondsOffset > 0) {
    		// Gives each scheduled alarm a distinct id_key.
    		notifyIdCounter++;	    	
	    	long timeStamp = System.currentTimeMillis() + secondsOffset * 1000L;
	    	
	    	Intent intent = new Intent(kMainActivity, AlarmManagerReceiver.class);
        	intent.putExtra("title_key", kMainActivity.getResources().getString(R.string.app_name));
			intent.putExtra("body_key", alertBody);
			intent.putExtra("id_key", notifyIdCounter);
			intent.putExtra("voice_key", voiceId);
			intent.putExtra("label_type", labelType);
			intent.setData(Uri.parse(alarmId));
			AlarmManager alarmMgr = (AlarmManager) kMainActivity.getSystemService(Context.ALARM_SERVICE);   
			PendingIntent alarmIntent = PendingIntent.getBroadcast(kMainActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// RTC does not wake the device. A second add with the same alarmId replaces the
			// earlier alarm.
			alarmMgr.set(AlarmManager.RTC, timeStamp, alarmIntent);
    	}
    }

    /**
     * The extras of an intent that a tapped notification started, and the click reported to DC:
     * a local alarm's (AlarmManagerReceiver: typeId, timeStamp, textId), or a server message's
     * (GspNotificationAgent: id, msg, textId; LocalServerNotiReceiver: id, msg_server, textId).
     * Null when the intent did not come from a notification.
     */
    public static Map<String, String> processNotificationParams(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (intent.getBooleanExtra("notiFlag", false)) {
            int typeId = intent.getIntExtra("typeId", 0);
            String timeStamp = intent.getStringExtra("timeStamp");
            int textId = intent.getIntExtra(AlarmManagerReceiver.TEXT_ID, 0);
            params.put("src", "local");
            params.put("typeId", String.valueOf(typeId));
            params.put("timeStamp", timeStamp);
            params.put("textId", String.valueOf(textId));
            DcSender.sendClickNotiInfo(context, typeId, timeStamp, textId);
        } else if (intent.hasExtra("id") && (intent.hasExtra("msg") || intent.hasExtra("msg_server"))) {
            String src = intent.hasExtra("msg") ? "gsp" : "server";
            String id = String.valueOf(intent.getExtras().get("id"));
            String textId = intent.getStringExtra(AlarmManagerReceiver.TEXT_ID);
            params.put("src", src);
            params.put("id", id);
            params.put("msg", intent.hasExtra("msg") ? intent.getStringExtra("msg") : intent.getStringExtra("msg_server"));
            params.put("textId", textId);
            DcSender.sendClickNotiInfo(context, id, null, textId, src);
        } else {
            return null;
        }
        return params;
    }
}
