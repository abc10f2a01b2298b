package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.receiver.NetworkStatusChangeBroadcastReceiver;
import com.misarel.android.receiver.ScreenStateChangeBroadcastReceiver;
import com.misarel.android.youku.YoukuWebviewActivity;
import com.misarel.hellolua.MainActivity;
import com.misarel.testing.Calls;
import com.misarel.testing.Device;
import com.misarel.testing.GameStart;
import com.misarel.testing.LoopbackServer;
import com.misarel.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The utilities the scripts call, run after the real start. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Rule
    public final GameStart game = new GameStart();
    @Rule
    public final LoopbackServer server = new LoopbackServer(0);

    private final Application app = RuntimeEnvironment.getApplication();

    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void clipboardCopiesAndPastes() throws Exception {
        game.start();
        ClipBoardUtil.copyString("invite code 42");
        Calls paste = new Calls();
        ClipBoardUtil.getPasteString(paste);
        assertEquals("success:invite code 42", paste.first());
    }

    @Test
    public void dialogsAndTheYoukuPageComeBackThroughTheCallback() throws Exception {
        MainActivity activity = game.start().get();
        Calls yes = new Calls();
        DialogUtil.alertDialog("Quit?", "Yes", "No", yes);
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("success:null", yes.first());

        Calls edited = new Calls();
        DialogUtil.dialogWithEditor("Your name", "OK", "Cancel", "Bob", edited);
        AlertDialog d = shown();
        EditText field = (EditText) shadowOf(d).getView();
        assertEquals("Bob", field.getText().toString());
        field.setText("Alice");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("success:Alice", edited.first());

        Calls shared = new Calls();
        DialogUtil.showYoukuView("<p>video</p>", shared);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(YoukuWebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("<p>video</p>", started.getStringExtra("html_content"));
        activity.onActivityResult(400001, 500001, new Intent().putExtra("result", "share%3Dwechat"));
        assertEquals("success:share=wechat", shared.first());
        activity.onActivityResult(400001, 500001, new Intent().putExtra("result", "again"));
        assertEquals(1, shared.list().size()); // handed once
    }

    @Test
    public void bannedWords() throws Exception {
        game.start();
        IllegalWordFilter filter = IllegalWordFilter.getInstance();
        filter.clearFilterWords();
        assertFalse(filter.isIllegalWord("cheat"));
        filter.loadWordsWithAssetsFile("keywords.txt");
        assertTrue(filter.isIllegalWord("I want to CHEAT"));
        assertTrue(filter.isIllegalWord("  free gold now"));
        assertFalse(filter.isIllegalWord("a fair game"));
        assertFalse(filter.isIllegalWord("   "));
        File extra = new File(app.getFilesDir(), "words.txt");
        try (FileOutputStream out = new FileOutputStream(extra)) {
            out.write("spam\n\n".getBytes());
        }
        filter.loadWordsWithFullPath(extra.getPath());
        filter.loadWordsWithFullPath("/no/such/words.txt");
        assertTrue(filter.isIllegalWord("spam!"));
        filter.clearFilterWords();
        assertFalse(filter.isIllegalWord("spam!"));
    }

    @Test
    public void imagesLoadFromAFileAnAssetAndHttp() throws Exception {
        game.start();
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        File file = new File(app.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap fromFile = new ImageLoader(app, file.getPath()).syncLoad();
        assertEquals(4, fromFile.getWidth());
        assertNull(new ImageLoader(app, "/no/such.png").syncLoad());

        byte[] png = java.nio.file.Files.readAllBytes(file.toPath());
        server.answer("/avatar.png", request -> new LoopbackServer.Response(200, png));
        final Bitmap[] loaded = new Bitmap[1];
        final boolean[] done = { false };
        new ImageLoader(app, server.url("/avatar.png")).asyncLoad(bitmap -> { loaded[0] = bitmap; done[0] = true; });
        Waits.until("http image", () -> done[0]);
        assertEquals(3, loaded[0].getHeight());
        assertTrue(new ImageLoader(app, "apk:/assets/x.png").isLocalImage());
        assertFalse(new ImageLoader(app, "HTTPS://cdn/x.png").isLocalImage());
    }

    @Test
    public void packagesInstallCheckAndOpen() throws Exception {
        MainActivity activity = game.start().get();
        PackageUtils.installApk(activity, "/sdcard/update.apk");
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        Calls installed = new Calls();
        PackageUtils.isPackageInstalled(app.getPackageName(), installed);
        assertEquals("success:true", installed.first());
        assertFalse(PackageUtils.isPackageInstalled("com.example.none"));

        Calls opened = new Calls();
        PackageUtils.openAppByPackage("com.example.none", opened);
        assertEquals("error:0:null", opened.first());
        Calls own = new Calls();
        PackageUtils.openAppByPackage(app.getPackageName(), own);
        assertEquals("success:null", own.first());
    }

    @Test
    public void screenshotsAreSavedAndANewPictureIsShared() throws Exception {
        MainActivity activity = game.start().get();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String shot = ScreenShotUtil.screenSnap(); // draws the engine's GL view
        assertTrue(new File(shot).length() > 0);
        assertTrue(shot.startsWith(ScreenShotUtil.getGamePictureExternalStorageDirectory()));
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(shot, size);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), size.outWidth);

        // the player takes a screenshot: the gallery reports it, the scripts hear DID_TAKE_SCREENSHOT,
        // and the share popup's choice comes back as an event with the picture's path
        com.misarel.android.share.CaptureShareManager.setEnable(true);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_farm.png");
        row.put(android.provider.MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        row.put(android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        row.put(android.provider.MediaStore.Images.ImageColumns.WIDTH, 320);
        row.put(android.provider.MediaStore.Images.ImageColumns.HEIGHT, 470);
        android.net.Uri item = app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(item)) {
            out.write(java.nio.file.Files.readAllBytes(new File(shot).toPath()));
        }
        String screenshot;
        try (android.database.Cursor c = app.getContentResolver().query(item,
                new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null)) {
            c.moveToFirst();
            screenshot = c.getString(0);
        }
        app.getContentResolver().notifyChange(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        long seen = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        // the wait for the file to decode (500 ms a try) is not made on the main thread
        assertTrue("the main thread waited for the file", System.currentTimeMillis() - seen < 500);
        Waits.until("DID_TAKE_SCREENSHOT", () -> org.cocos2dx.lib.Cocos2dxRenderer.getNotifications().stream()
                .anyMatch(n -> n[0].equals("DID_TAKE_SCREENSHOT")));
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(com.misarel.android.R.id.cs_btnCircleFriends).performClick();
        Waits.until("share event", () -> org.cocos2dx.lib.Cocos2dxRenderer.getNotifications().stream()
                .anyMatch(n -> n[0].equals("CAPTURE_AND_SHARE_CIRCLEFRIENDS") && screenshot.equals(n[1])));
        assertFalse(popup.isShowing());
        com.misarel.android.share.CaptureShareManager.setEnable(false);
    }

    @Test
    public void aChinaMobileSmsIsConfirmedSentAndReported() throws Exception {
        game.start();
        SmsUtil.SendMessageLocals locals = new SmsUtil.SendMessageLocals();
        locals.setTitle("Buy");
        locals.setText("Send an SMS to buy?");
        locals.setConfirmLabel("Send");
        locals.setCancelLabel("Cancel");
        locals.setSendSuccessMsg("Sent");
        locals.setSendFailMsg("Failed");

        Calls noSim = new Calls();
        SmsUtil.sendAnimalTextMessage("10086", "BUY 1", locals, noSim);
        assertEquals("cancel", noSim.first());

        Device.chinaMobileSim(app);
        Calls sent = new Calls();
        SmsUtil.sendAnimalTextMessage("10086", "BUY 1", locals, sent);
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms =
                shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("BUY 1", sms.getText());
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        assertEquals("success:null", sent.first());
    }

    @Test
    public void deviceChecksAndReceivers() throws Exception {
        MainActivity activity = game.start().get();
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
        com.misarel.android.MetaInfo.refreshMeta(app); // this device: no SIM
        DeviceStateChecker checker = DeviceStateChecker.getInstance();
        assertFalse(checker.isAirPlaneModeOn());
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        assertTrue(checker.isAirPlaneModeOn());
        assertEquals(app.getString(com.misarel.android.R.string.animal_tip_pay_change_airplane_mode),
                shadowOf(shown()).getMessage().toString());
        assertFalse(checker.isAnySimCardAlready());
        Device.chinaMobileSim(app);
        assertTrue(checker.isSimCardAlready(SubscriptionsInfo.NetOperatorType.CHINA_MOBILE));
        assertFalse(checker.isSimCardAlready(SubscriptionsInfo.NetOperatorType.CHINA_UNICOM));
        assertFalse(checker.isScreenLocked());

        // connectivity changes reach the scripts' callback; screen events go through the dispatch center
        Calls net = new Calls();
        NetworkStatusChangeBroadcastReceiver.setCallback(net);
        NetworkStatusChangeBroadcastReceiver.register();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(net.first());
        NetworkStatusChangeBroadcastReceiver.unregister();

        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        EventDispatchCenter.getInstance().initWithImpl((name, data) -> events.add(name));
        new ScreenStateChangeBroadcastReceiver().onReceive(activity, new Intent(Intent.ACTION_SCREEN_OFF));
        new ScreenStateChangeBroadcastReceiver().onReceive(activity, new Intent(Intent.ACTION_USER_PRESENT));
        Waits.until("screen events", () -> events.size() == 2);

        // the small helpers the scripts use
        assertEquals("5d41402abc4b2a76b9719d911017c592", MathUtil.md5("hello"));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("n", "12");
        map.put("d", 2.5);
        MapHelper helper = new MapHelper(map);
        assertEquals(Long.valueOf(12), helper.optLong("n", 0L));
        assertEquals(Double.valueOf(2.5), helper.optDouble("d", 0d));
        assertEquals(Integer.valueOf(7), helper.optInt("missing", 7));
        // the China Mobile library: a missing one is tolerated, a forced preload loads one that is there
        new SoLoader(app, "no_such_library").load();
        assertFalse(MainActivityHolder.isCmgame());
        SoLoader present = new SoLoader(app, "iconv"); // stubs/native's empty library
        present.setForcePreload(1);
        present.preload();
        assertTrue(MainActivityHolder.isCmgame());
        assertTrue(NotificationsUtils.isNotificationEnabled(app));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(11 /* OP_POST_NOTIFICATION */,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(NotificationsUtils.isNotificationEnabled(app));
        File f = new File(app.getFilesDir(), "a/b/c.txt");
        FileUtils.ensureFolder(f.getParentFile());
        FileUtils.writeStringToFile(f, "x");
        assertEquals("x", FileUtils.readFileToString(f));
    }
}
