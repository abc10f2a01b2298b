/*
 * Shows a scheduled local notification when an alarm set by LocalServerNotiUtil fires. onReceive
 * reads the title, body, numeric id, voice id and text id from the intent extras. It acts only
 * when the intent carries a data URI, which holds the registration id. It then builds and posts a
 * notification and reports receipt through GspDcAgent. Tapping the notification opens the app's
 * launch activity with the id and message attached.
 */
package com.misarel.gsp.android.notification.gcn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.dc.GspDcAgent;

public class LocalServerNotiReceiver extends BroadcastReceiver {
	public static final String TAG = LocalServerNotiReceiver.class.getSimpleName();
	
	public static final String TITLE_KEY = "title_key";
	public static final String BODY_KEY = "body_key";
	public static final String ID_KEY = "id_key";
	public static final String VOICE_KEY = "voice_key";	
	public static final String TEXT_ID = "textId";	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG,"onReceive");
		String title = intent.getStringExtra(TITLE_KEY);
		String body = intent.getStringExtra(BODY_KEY);
		// The id extra defaults to 0; it becomes both the PendingIntent request code and the
		// notification id.
		int id_int = intent.getIntExtra(ID_KEY, 0);
		int voiceId = intent.getIntExtra(VOICE_KEY, 0);
		String textId = intent.getStringExtra(TEXT_ID);
		Uri uriData = intent.getData();
		// Intents without data are ignored. The URI string is the registration id that was set
		// when scheduling.
		if (uriData != null) {
			String id = uriData.toString();
			try {
				generateNotification(context, title, body, id, id_int,voiceId,textId);
				Log.d(TAG,"send localserver dc 88 point");
				GspDcAgent.dcReceiveNotification_88(context, id,true,textId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void generateNotification(Context context, String title,
			String message, String id, int nid,int voiceId,String textId) {
		// A null or empty title falls back to the application name.
		String alertTitle = (title != null && !title.isEmpty()) ? title : GspMetaInfo.getAppName(context);
		int icon = GspMetaInfo.getIcon(context);
		long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(icon,message,when);
		
		Intent notificationIntent = context.getPackageManager()
				.getLaunchIntentForPackage(
						context.getApplicationInfo().packageName);
		// Set intent extras
		notificationIntent.putExtra("id", id);
		notificationIntent.putExtra("msg_server", message);
		notificationIntent.putExtra(TEXT_ID, textId);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// With distinct nid values, each notification gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, nid,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, alertTitle, message,
				pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		//  set sound
	    String fileName = "ani_push_"+voiceId;
	    
		
	    Resources res = context.getResources();
	    // Looks up a raw resource named after the voice id; for example, voiceId 3 looks for
	    // "ani_push_3".
	    int resID = res.getIdentifier(fileName, "raw", context.getPackageName());

	    // A resource id of 0 means no such file. The value 1 equals Notification.DEFAULT_SOUND, so
	    // the system default sound plays instead.
	    if (resID == 0) {
	      notification.defaults = 1; 
	    } else {
	   	  Uri mySound = Uri.parse("android.resource://"+context.getPackageName()+"/"+resID);
	      notification.sound = mySound;
	    }		
		
		notificationManager.notify(nid, notification);
	}

}
