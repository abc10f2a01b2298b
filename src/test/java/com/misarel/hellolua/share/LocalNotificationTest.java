package com.misarel.hellolua.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.misarel.testing.GameStart;

import jp.sellalin.common.util.AmfUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The game's local notifications: scheduled by the scripts, posted by the alarm, restored after boot. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    @Rule
    public final GameStart game = new GameStart();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        new AlarmManagerReceiver().onReceive(app, intent);
        return intent;
    }

    @Test
    public void aScheduledNotificationIsPostedAndCanBeCancelled() {
        game.start();
        GameStart.gspStatisticsConfigured();
        long before = System.currentTimeMillis();
        NotificationUtil.addLocalNotification(60, "Your crops are ready", "3:1700000000", 1, 0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 60000L);

        Intent intent = fire(alarm);
        assertEquals("3:1700000000", intent.getDataString());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Animal", shadowOf(posted).getContentTitle().toString());
        assertEquals("Your crops are ready", shadowOf(posted).getContentText().toString());
        // no raw sound ani_push_1 ships, so the default sound plays
        assertEquals(Notification.DEFAULT_SOUND, posted.defaults & Notification.DEFAULT_SOUND);
        // tapping it opens the game with the notification's type and time
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(3, open.getIntExtra("typeId", 0));
        assertEquals("1700000000", open.getStringExtra("timeStamp"));

        // scheduled again under the same id, it fires with the new text
        NotificationUtil.addLocalNotification(60, "Your crops are waiting", "3:1700000000", 1, 0);
        assertEquals("Your crops are waiting", fire(alarms.peekNextScheduledAlarm()).getStringExtra("body_key"));
        NotificationUtil.cancelLocalNotification("3:1700000000");
        assertEquals(0, alarms.getScheduledAlarms().size());

        // a zero offset schedules nothing
        NotificationUtil.addLocalNotification(0, "now", "4:1", 0, 0);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void storedNotificationsAreScheduledAgainAfterBoot() throws Exception {
        game.start();
        GameStart.gspStatisticsConfigured();
        long future = System.currentTimeMillis() / 1000 + 3600;
        List<Object> stored = new ArrayList<Object>();
        stored.add(notification(future, "first", 1, true));
        stored.add(notification(future + 60, "second", 2, true));
        stored.add(notification(future + 120, "switched off", 3, false));
        stored.add(notification(1, "long past", 4, true));
        File ds = new File(app.getApplicationInfo().dataDir, "data/notification.ds");
        ds.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ds)) {
            AmfUtil.encode(out, stored);
        }

        new AnimalBootAlarmBroadCast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        fire(alarms.getNextScheduledAlarm());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("first", shadowOf(posted).getContentText().toString());
        assertNotEquals(0, scheduled.get(1).triggerAtTime);
    }

    private static Map<String, Object> notification(long timeStamp, String body, int typeId, boolean isOpen) {
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("timeStamp", timeStamp);
        n.put("body", body);
        n.put("typeId", typeId);
        n.put("isOpen", isOpen);
        return n;
    }
}
