package com.misarel.hellolua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;

import com.misarel.AndroidAnimal.AnimalService;
import com.misarel.android.AndroidKeyChainUtils;
import com.misarel.android.utils.EventDispatchCenter;
import com.misarel.gsp.android.dc.Config;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.notification.gcn.GcnBroadcastReceiver;
import com.misarel.hellolua.baidu.location.BDLocationService;
import com.misarel.hellolua.share.DynamicRequestPermission;
import com.misarel.hellolua.share.LocationService;
import com.misarel.hellolua.share.SensorService;
import com.misarel.testing.Calls;
import com.misarel.testing.Device;
import com.misarel.testing.GameStart;
import com.misarel.testing.Waits;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's services that the scripts call, run after the real start. */
@RunWith(RobolectricTestRunner.class)
public class ScriptServicesTest {
    @Rule
    public final GameStart game = new GameStart();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionsAskForWhatIsMissingAndTheGrantComesBack() throws Exception {
        MainActivity activity = game.start().get();
        Calls calls = new Calls();
        DynamicRequestPermission.getInstance().requestFragmetPermission("1,2", calls);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA }, asked);
        activity.onRequestPermissionsResult(DynamicRequestPermission.getInstance().getRequestCode(), asked,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        activity.onRequestPermissionsResult(DynamicRequestPermission.getInstance().getRequestCode(), asked,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        assertEquals(List.of("button1:true", "button2:true"), calls.list());

        // all granted already: no request, the answer at once
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Calls granted = new Calls();
        DynamicRequestPermission.getInstance().requestFragmetPermission("2", granted);
        assertEquals(List.of("button1:true"), granted.list());
    }

    @Test
    public void shakesVibrationAndLocations() throws Exception {
        game.start();
        final List<String> shakes = Collections.synchronizedList(new ArrayList<String>());
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSm = shadowOf(sm);
        shadowSm.addSensor(org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity activity = (MainActivity) com.misarel.android.MainActivityHolder.ACTIVITY;
        SensorService.getInstance().onCreate(activity);
        SensorService.getInstance().startListenerShake((x, y, z) -> shakes.add(x + "," + y + "," + z));
        assertTrue(shadowSm.hasListener(SensorService.getInstance()));
        Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowSm.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(accelerometer, new float[] { 0f, 0f, 9.8f }).build());
        Thread.sleep(100);
        shadowSm.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(accelerometer, new float[] { 0.1f, 0f, 9.8f }).build()); // a still phone
        assertEquals(0, shakes.size());
        Thread.sleep(100);
        shadowSm.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(accelerometer, new float[] { 30f, 40f, 9.8f }).build()); // a shake
        assertEquals(1, shakes.size());
        SensorService.getInstance().stopListenerShake();
        assertTrue(!shadowSm.hasListener(SensorService.getInstance()));
        SensorService.getInstance().startVibrator();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Android's location reaches both location services
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        final double[] got = new double[2];
        LocationService.getInstance().updateProvider();
        LocationService.getInstance().requestLocationUpdate((lon, lat) -> { got[0] = lon; got[1] = lat; });
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(121.47, LocationService.getInstance().getLongtide(), 1e-9);
        assertEquals(31.23, LocationService.getInstance().getLatitude(), 1e-9);

        final double[] bd = new double[2];
        BDLocationService.getInstance().requestLocation((lon, lat) -> { bd[0] = lon; bd[1] = lat; });
        Waits.until("Baidu fix", () -> bd[1] != 0);
        assertEquals(121.47, bd[0], 1e-9);
        assertEquals(31.23, (Double) BDLocationService.getInstance().getLocationData().get("latitude"), 1e-9);
        assertTrue(BDLocationService.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(!BDLocationService.checkPermission(Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void keyChainEventsAndTheClickedNotification() throws Exception {
        MainActivity activity = game.start().get();
        AndroidKeyChainUtils.setKeyChain("animal", "token", "t-1");
        assertEquals("t-1", AndroidKeyChainUtils.getKeyChain("animal", "token"));
        AndroidKeyChainUtils.setKeyChain("animal", "token", null);
        assertEquals("dflt", AndroidKeyChainUtils.getKeyChain("animal", "token", "dflt"));

        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        EventDispatchCenter.getInstance().initWithImpl((name, data) -> events.add(name));
        app.onLowMemory();
        Waits.until("memory warning", () -> events.contains("DID_RECEIVE_MEMORY_WARNING"));

        // a tap on a local notification opens the game with its extras: they are kept once for the scripts
        Intent tapped = new Intent(app, MainActivity.class).putExtra("notiFlag", true).putExtra("typeId", 3)
                .putExtra("timeStamp", "1700000000").putExtra("textId", 12);
        activity = game.start(tapped).get(); // no GSP config cached yet, as on a first start
        GameStart.gspStatisticsConfigured();
        GspDcAgent.getInstance().init(app); // as GSP does once the config arrives
        assertEquals("animal", Config.getUniqueKey());
        JSONObject params = new JSONObject(activity.getClickedNotificationParams(true));
        assertEquals("3", params.getString("typeId"));
        assertEquals("local", params.getString("src"));
        assertEquals("{}", activity.getClickedNotificationParams(false));

        // the launch image goes once Lua has started
        activity.onLuaStartup();
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFrameLayout().findViewById(0x3e4));

        // the GCN alarm, X5 and the manifest's service
        MainActivity.startGcnAlarm();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm gcn = shadowOf(am).getNextScheduledAlarm();
        Intent alarm = shadowOf(gcn.operation).getSavedIntent();
        assertEquals(GcnBroadcastReceiver.class.getName(), alarm.getComponent().getClassName());
        assertEquals(60000L, gcn.interval);
        MainActivity.initX5Environment();
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, AnimalService.class), 0));
    }

    @Test
    public void contactsAndIncomingSms() throws Exception {
        game.start();
        Device.contactsAndSms();
        ContentResolver cr = app.getContentResolver();
        cr.insert(ContactsContract.Contacts.CONTENT_URI, row("_id", 1, "display_name", "Panda", "has_phone_number", 1));
        cr.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row("contact_id", 1, "data1", "13800000001"));
        cr.insert(ContactsContract.Contacts.CONTENT_URI, row("_id", 2, "display_name", "No Phone", "has_phone_number", 0));
        Calls contacts = new Calls();
        ContactReader reader = new ContactReader();
        reader.registerCallback(contacts);
        reader.readContact();
        contacts.first();
        assertEquals(Map.of("13800000001", "Panda"), contacts.result);

        Calls sms = new Calls();
        MainActivity.registerSMSObserver(sms);
        shadowOf(Looper.getMainLooper()).idle();
        cr.insert(Uri.parse("content://sms/inbox"), row("address", "10086", "body", "Your code is 4321", "date", 1700000000000L, "type", 1));
        assertEquals("success:Your code is 4321", sms.first());
        MainActivity.unRegisterSMSObserver();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cr).getContentObservers(Uri.parse("content://sms/")).isEmpty());
    }

    private static ContentValues row(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }
}
