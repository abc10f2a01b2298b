/*
 * Re-schedules saved alarms after the device boots, because alarms set with AlarmManager do not
 * survive a reboot. The app's data/notification.ds file is AMF-decoded and its text is parsed as a
 * JSON array. Each enabled entry whose time is still ahead gets an RTC alarm that fires
 * AlarmManagerReceiver.
 */
package com.misarel.hellolua.share;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.misarel.AndroidAnimal.R;

import java.io.File;
import java.io.FileInputStream;

import jp.sellalin.common.util.AmfUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimalBootAlarmBroadCast extends BroadcastReceiver {

	/**
	 * Only ever incremented. It restarts at 0 with each new process, so ids count from 1.
	 */
	public static int notifyIdCounter = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {

			String filePath = context.getApplicationInfo().dataDir;
			filePath += "/data/notification.ds";
			File file = new File(filePath);
			// One try wraps the whole loop, so a missing file or a malformed entry ends scheduling
			// for that entry and for every later one.
			try {
				FileInputStream inStream = new FileInputStream(file);
				Object object = AmfUtil.decode(inStream);
				Log.i("AnimalBootAlarmBroadCast", object.toString());

				JSONArray jsonArray = new JSONArray(object.toString());
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject myjObject = jsonArray.getJSONObject(index);
					long timeStamp = myjObject.getLong("timeStamp");
					String alertBody = myjObject.getString("body");
					int typeId = myjObject.getInt("typeId");
					boolean isOpen = myjObject.getBoolean("isOpen");
					if (Boolean.valueOf(isOpen)) {
						int notifyId = ++notifyIdCounter;
						// The receiver splits this back into typeId and timeStamp. No sound number
						// or text id is sent, so both fall back to 0 there.
						String alarmId = typeId + ":" + timeStamp;
						Intent aIntent = new Intent(context, AlarmManagerReceiver.class);
						aIntent.putExtra(AlarmManagerReceiver.TITLE_KEY, context.getResources().getString(R.string.app_name));
						aIntent.putExtra(AlarmManagerReceiver.BODY_KEY, alertBody);
						aIntent.putExtra(AlarmManagerReceiver.ID_KEY, notifyId);
						aIntent.setData(Uri.parse(alarmId));
						AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						// Every entry uses request code 0, but the intents differ in their data
						// Uri, so entries with a different typeId or time get separate pending
						// intents.
						PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, aIntent, 0);
						long systemTime = System.currentTimeMillis();
						// Stored times are seconds; for example, 1500000000 becomes 1500000000000
						// ms before it is compared with the clock.
						timeStamp = timeStamp * 1000;
						if (timeStamp >= systemTime) {
							alarmMgr.set(AlarmManager.RTC, timeStamp, alarmIntent);
							Log.i("AnimalBootAlarmBroadCast", "alarm is setted after boot=========" + timeStamp);
						} else {
							Log.i("AnimalBootAlarmBroadCast", "time has passed =========" + timeStamp);
						}
					} else {
						Log.i("AnimalBootAlarmBroadCast", "alarm is not allow to activate =========" + timeStamp);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("AnimalBootAlarmBroadCast", String.valueOf(e.getMessage()));
			}

		}
	}
}
