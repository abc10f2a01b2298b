/*
 * Turns an alarm broadcast into a status-bar notification. Title, body, notification id, sound
 * number and text id come from intent extras. The data Uri, when present, carries
 * "typeId:timeStamp"; it is reported through DcSender and copied onto the MainActivity intent that
 * opens when the notification is tapped.
 */
package com.misarel.hellolua.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.misarel.AndroidAnimal.R;
import com.misarel.android.DcSender;
import com.misarel.android.utils.LogUtils;
import com.misarel.hellolua.MainActivity;

public class AlarmManagerReceiver extends BroadcastReceiver {

	public static final String TITLE_KEY = "title_key";
	public static final String BODY_KEY = "body_key";
	public static final String ID_KEY = "id_key";
	public static final String VOICE_KEY = "voice_key";
	public static final String TEXT_ID = "textId";
	public final static String TAG = AlarmManagerReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");

		String title = intent.getStringExtra(TITLE_KEY);
		String body = intent.getStringExtra(BODY_KEY);
		// Missing int extras default to 0. The id is reused below as both the PendingIntent
		// request code and the notification id.
		int id = intent.getIntExtra(ID_KEY, 0);
		int voiceId = intent.getIntExtra(VOICE_KEY, 0);
		int textId = intent.getIntExtra(TEXT_ID, 0);
		int typeId = 0;
		String timeStamp = null;
		Uri uriData = intent.getData();
		if (uriData != null) {
			String alarmId = uriData.toString();
			// For data "3:1500000000" this gives typeId 3 and timeStamp "1500000000". Without a
			// colon, reading index 1 throws after typeId is already set, so timeStamp stays null
			// and nothing is reported.
			String[] strArray = alarmId.split(":");
			try {
				typeId = Integer.parseInt(strArray[0]);
				timeStamp = strArray[1];
				DcSender.sendReceiveNotiInfo(context, typeId, timeStamp, textId);
				LogUtils.i(TAG, "MainActivity=onResume=sendReceiveNotiInfo==typeId:" + typeId + "------timeStamp:" + timeStamp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent resultIntent = new Intent(context, MainActivity.class);
		// Either parsed value alone marks the launch as coming from a notification. With no data
		// Uri, MainActivity gets none of these extras.
		if (typeId != 0 || timeStamp != null) {
			resultIntent.putExtra("notiFlag", true);
			resultIntent.putExtra("typeId", typeId);
			resultIntent.putExtra("timeStamp", timeStamp);
			resultIntent.putExtra("textId", textId);
		}

		// FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same
		// request code, so a tap opens MainActivity with the latest values for that id.
		PendingIntent pending = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_new)
				.setContentTitle(title).setContentText(body)
				.setContentIntent(pending).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());

		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = mBuilder.build();

		// Use a bundled raw sound "ani_push_<voiceId>" if present, otherwise the default sound
		String voiceRes = "ani_push_" + voiceId;
		Resources res = context.getResources();
		int rawResId = res.getIdentifier(voiceRes, "raw", context.getPackageName());
		// getIdentifier returns 0 when no raw resource has that name, for example when no
		// ani_push_0 is bundled.
		if (rawResId == 0) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else {
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResId);
		}

		// Posting with an id that is already shown replaces that notification.
		mgr.notify(id, notification);
	}
}
