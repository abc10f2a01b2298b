package com.misarel.gsp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.atlassian.jconnect.droid.dialog.ContactUsDialog;
import com.google.android.gcm.GCMRegistrar;
import com.misarel.gsp.android.base.crypto.SecretUtils;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.customersupport.GspCustomerSupportAgent;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.notification.gcm.GSPGCMIntentService;
import com.misarel.gsp.android.notification.gcn.LocalServerNotiReceiver;
import com.misarel.gsp.android.notification.gcn.NotificationService;
import com.misarel.testing.GameStart;
import com.misarel.testing.LoopbackServer;
import com.misarel.testing.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The GSP SDK as the game starts it (GspProxy from MainActivity.onCreate), against the GSP
 * servers on this machine: the config server at the fixed host name (port 80), the push URL and
 * the game's dynamic host.
 */
@RunWith(RobolectricTestRunner.class)
public class GspConfigTest {
    private static final String SECRET = "animal-secret"; // StartupConfig.plist's GspSecretKey
    private static final String CONFIG_PATH = "/rest_v2/app_1/config";

    @Rule
    public final LoopbackServer server = new LoopbackServer(80);
    @Rule
    public final GameStart game = new GameStart();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSdk() {
        // the SDK's singletons outlive a test; the device's storage does not
        GspConfigManager.getInstance().setDcConfig(null);
        GspConfigManager.getInstance().setNotificationConfig(null);
        GspConfigManager.getInstance().setCustomerServiceConfig(null);
        GspDcAgent.setInitFinishFlag(false);
        GspEnvironment.getInstance().setPushUrl(server.url("/push"));
    }

    static JSONObject gameConfig(String serviceType, String uniqueKey) throws Exception {
        return new JSONObject()
                .put("game_package", "com.misarel.AndroidAnimal")
                .put("notification", new JSONObject().put("is_open", "true").put("service_type", serviceType)
                        .put("sender_id", "4711").put("loop_period", "600000"))
                .put("dc", new JSONObject().put("is_open", "true").put("unique_key", uniqueKey))
                .put("jira", new JSONObject().put("is_open", "true").put("project", "ANIMAL"));
    }

    /** The config server's answer: the JSON, with the MD5 of it in front, DES-encrypted with the secret. */
    private void serveConfig(final String status, final JSONObject gameConfig, final String key) {
        server.answer(CONFIG_PATH, request -> {
            String random = Uri.parse("http://x/?" + request.query).getQueryParameter("random");
            try {
                JSONObject data = new JSONObject().put("status", status).put("version", "7");
                if (gameConfig != null) data.put("config", new JSONObject().put("game_config_info", gameConfig));
                JSONObject reply = new JSONObject().put("ret", 0).put("checkRandomString", random).put("data", data);
                return new LoopbackServer.Response(200, SecretUtils.encryptb64(key, reply.toString().getBytes()));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private String cachedConfig() {
        return GspLocalSetting.getInstance().getStringValueByKey(app, GspLocalSetting.KEY.game_config_info_json_fromat);
    }

    private Intent startedNotificationService() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (NotificationService.class.getName().equals(started.getComponent().getClassName())) return started;
        }
        return null;
    }

    @Test
    public void theConfigIsFetchedDecryptedCachedAndTheModulesStart() throws Exception {
        serveConfig("", gameConfig("gcn", "animal-dc"), SECRET);
        game.start();

        LoopbackServer.Request request = server.take(CONFIG_PATH);
        assertNotNull(request);
        assertTrue(request.query.contains("game_package=com.misarel.AndroidAnimal"));
        Waits.until("DC module", GspDcAgent::isInitFinishFlag);
        assertEquals("animal-dc", com.misarel.gsp.android.dc.Config.getUniqueKey());
        assertTrue(cachedConfig().contains("animal-dc"));
        assertEquals("7", GspLocalSetting.getInstance().getStringValueByKey(app, GspLocalSetting.KEY.config_version));
        // the push module polls: NotificationService with the push URL, which the SDK wrote into the config
        Intent push = startedNotificationService();
        assertNotNull(push);
        assertEquals(server.url("/push"), push.getStringExtra("pushurl"));
        assertTrue(cachedConfig().contains(server.url("/push").replace("/", "\\/")));
    }

    @Test
    public void nochangeAndARefusedReplyKeepTheCachedConfig() throws Exception {
        GspLocalSetting.getInstance().setStringValueByKey(app, GspLocalSetting.KEY.game_config_info_json_fromat,
                gameConfig("gcn", "cached-dc").toString());
        serveConfig("nochange", null, SECRET);
        game.start();
        assertNotNull(server.take(CONFIG_PATH));
        Waits.until("DC module", GspDcAgent::isInitFinishFlag);
        assertEquals("cached-dc", com.misarel.gsp.android.dc.Config.getUniqueKey());

        // a reply that fails its MD5 check (here: made with another key) is refused
        freshSdk();
        serveConfig("", gameConfig("gcn", "forged-dc"), "another-secret");
        game.start();
        assertNotNull(server.take(CONFIG_PATH));
        Waits.until("DC module", GspDcAgent::isInitFinishFlag);
        assertEquals("cached-dc", com.misarel.gsp.android.dc.Config.getUniqueKey());
        assertFalse(cachedConfig().contains("forged-dc"));
    }

    @Test
    public void noCacheAndNoServerLeaveTheModulesOff() throws Exception {
        android.app.Activity started = game.start().get();
        assertNotNull(server.take(CONFIG_PATH)); // answered 404
        Thread.sleep(300);
        Waits.until("idle", () -> true);
        assertFalse(GspDcAgent.isInitFinishFlag());
        assertNull(startedNotificationService());
        assertFalse(started.isFinishing());
    }

    @Test
    public void anUnknownPushServiceTypeStartsNoPush() throws Exception {
        serveConfig("", gameConfig("carrier-pigeon", "animal-dc"), SECRET);
        game.start();
        assertNotNull(server.take(CONFIG_PATH));
        Waits.until("DC module", GspDcAgent::isInitFinishFlag);
        assertNull(startedNotificationService());
        assertEquals("", GCMRegistrar.getRegistrationId(app));
    }

    @Test
    public void gcnPollingShowsTheMessagesAndSchedulesTheServersOnes() throws Exception {
        game.start();
        // polling runs once the config is in (here: as cached by an earlier start)
        GspLocalSetting.getInstance().setStringValueByKey(app, GspLocalSetting.KEY.game_config_info_json_fromat,
                gameConfig("gcn", "animal-dc").toString());
        GspMetaHive.getInstance().setGameUserId("u42");
        GspMetaHive.getInstance().setDynamicHost(server.url("/"));
        server.answer("/push", 200, new JSONArray().put(new JSONObject()
                .put("message", "The market opens").put("id", "m1").put("nid", "5")).toString());
        server.answer("/notification", 200, new JSONArray().put(new JSONObject()
                .put("text", "Harvest time").put("id", "s1").put("elapsedTime", 3600).put("voiceId", 2)
                .put("labelType", 1)).toString());

        Intent intent = new Intent(app, NotificationService.class)
                .putExtra("gspAppId", "1").putExtra("gspAppKey", SECRET).putExtra("pushurl", server.url("/push"))
                .putExtra("period", "20");
        NotificationService service = Robolectric.buildService(NotificationService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);

        LoopbackServer.Request poll = server.take("/push");
        assertNotNull(poll);
        assertTrue(poll.body.contains("u=u42"));
        assertTrue(poll.body.contains("a=1"));
        assertNotNull(server.take("/notification"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Waits.until("push notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification shown = shadowOf(nm).getNotification(5);
        assertEquals("The market opens", shadowOf(shown).getContentText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Waits.until("server alarm", () -> !alarms.getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 3500 * 1000L);
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalServerNotiReceiver.class.getName(), fire.getComponent().getClassName());
        assertEquals("Harvest time", fire.getStringExtra(LocalServerNotiReceiver.BODY_KEY));
        // polling goes on: the game server is asked again on the 50th round
        assertNotNull(server.take("/notification"));
        service.onDestroy();
    }

    @Test
    public void gcmRegistrationReachesTheGspServer() throws Exception {
        serveConfig("", gameConfig("gcm", "animal-dc"), SECRET);
        server.answer("/rest_v2/app_1/user_u7/token", request -> {
            String random = Uri.parse("http://x/?" + request.query).getQueryParameter("random");
            String reply = "{\"ret\":0,\"checkRandomString\":\"" + random + "\"}";
            return new LoopbackServer.Response(200, SecretUtils.encryptb64(SECRET, reply.getBytes()));
        });
        game.start();
        GspMetaHive.getInstance().setGameUserId("u7");
        assertNotNull(server.take(CONFIG_PATH));

        // Google's answer reaches the app's receiver, which hands it to GSP's GCM service
        Intent registration = null;
        long end = System.currentTimeMillis() + 10000;
        while (registration == null && System.currentTimeMillis() < end) {
            Waits.until("idle", () -> true);
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && GSPGCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                registration = started;
            }
        }
        assertNotNull(registration);
        Robolectric.buildIntentService(GSPGCMIntentService.class, registration).create().handleIntent();
        LoopbackServer.Request put = server.take("/rest_v2/app_1/user_u7/token");
        assertNotNull(put);
        assertEquals("PUT", put.method);
        assertTrue(put.body.contains("user_token=gcm-"));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Come back!").putExtra("id", "g1").putExtra("nid", "9");
        Robolectric.buildIntentService(GSPGCMIntentService.class, message).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Come back!", shadowOf(shadowOf(nm).getNotification(9)).getContentText().toString());
    }

    @Test
    public void customerSupportOpensTheContactDialogForAKnownUser() throws Exception {
        android.app.Activity activity = game.start().get();
        GspCustomerSupportAgent.getInstance().setGameUserId("");
        GspCustomerSupportAgent.getInstance().showJiraDialog(activity);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ContactUsDialog);

        GspEnvironment.getInstance().setGameUserId("u9");
        assertEquals("u9", GspMetaHive.getInstance().getGameUserId());
        GspCustomerSupportAgent.getInstance().showJiraDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContactUsDialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(app.getResources().getIdentifier("jconnect_droid_contactus_send", "id", app.getPackageName())));
    }
}
