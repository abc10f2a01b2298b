/*
 * Schedules and cancels delayed local notifications through AlarmManager, delivered to
 * LocalServerNotiReceiver. Alarms are keyed by the registration id, set as the intent's data URI.
 * Two intents that differ only in extras therefore match the same pending alarm.
 * addLocalServerNotification always cancels any alarm with the same registration id first, so a
 * second add replaces the first.
 */
package com.misarel.gsp.android.notification.gcn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class LocalServerNotiUtil {
	private static final String LOG_TAG = "LocalServerNotiUtil";
	private static LocalServerNotiUtil instance = new LocalServerNotiUtil();

	/**
	 * This process-wide counter gives each scheduled notification a new id, starting at 1. It
	 * resets whenever the process restarts.
	 */
	public static int notifyIdCounter = 0;

	public static LocalServerNotiUtil getInstance() {
		return instance;
	}

	public void cancelLocalServerNotification(Context context,
			String registerID) {
		Log.d(LOG_TAG, "cancelLocalServerNotification " + registerID);
		Intent intent = new Intent(context, LocalServerNotiReceiver.class);

		// The data URI, together with the receiver class and request code 0, is what identifies
		// the alarm to cancel.
		intent.setData(Uri.parse(registerID));

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		try {
			alarmMgr.cancel(alarmIntent);
		} catch (Exception exp) {
			Log.e(LOG_TAG, "Alarm can not cancel. " + exp.toString());
		}
	}

	public void addLocalServerNotification(Context context, String content,
			String body, String registerID, long showAfterTimeInSec,int voiceId,String textId) {
		// A delay of zero or less cancels only, so it can be used to remove a pending
		// notification.
		cancelLocalServerNotification(context, registerID);
		Log.d(LOG_TAG, "addLocalServerNotification " + registerID);
		if (showAfterTimeInSec > 0) {
			// Converts seconds to milliseconds; a delay of 60 fires at now + 60000 ms, wall-clock
			// time.
			long showTime = System.currentTimeMillis() + showAfterTimeInSec * 1000L;

			notifyIdCounter++;

			Intent intent = new Intent(context, LocalServerNotiReceiver.class);
			intent.putExtra(LocalServerNotiReceiver.TITLE_KEY, content);
			intent.putExtra(LocalServerNotiReceiver.BODY_KEY, body);
			intent.putExtra(LocalServerNotiReceiver.ID_KEY, notifyIdCounter);
			intent.putExtra(LocalServerNotiReceiver.VOICE_KEY, voiceId);
			intent.putExtra(LocalServerNotiReceiver.TEXT_ID, textId);

			intent.setData(Uri.parse(registerID));

			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same data, so the new
			// extras are delivered. The RTC type does not wake a sleeping device.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			// 定时启动
			alarmMgr.set(AlarmManager.RTC, showTime, alarmIntent);

		}
	}
}
