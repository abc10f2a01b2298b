package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.misarel.hellolua.StartupConfig;
import com.misarel.testing.GameStart;
import com.misarel.testing.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Start-up helpers: the DC server's statistics, the crash handler and the CI service, the app helpers. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
    @Rule
    public final LoopbackServer server = new LoopbackServer(18080); // StartupConfig.plist's DcUrl and CI host
    @Rule
    public final GameStart game = new GameStart();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void statisticsReachTheDcServerFromItsStoredUrl() throws Exception {
        server.answer("/dc", 200, "ok");
        game.start(); // DcSender.init with StartupConfig's DcUrl and key
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", "3");
        DcSender.send("7", "u1", params);
        Uri sent = Uri.parse("http://x/?" + server.take("/dc").query);
        assertEquals("7", sent.getQueryParameter("_ac_type"));
        assertEquals("animal", sent.getQueryParameter("_uniq_key"));
        assertEquals("u1", sent.getQueryParameter("_user_id"));
        assertEquals("3", sent.getQueryParameter("level"));

        // the stored base URL serves a later process that has not run init
        assertEquals(server.url("/dc"),
                app.getSharedPreferences("dc_info", 0).getString("baseUrl", null));
        DcSender.sendLocal(app, "8", null, params);
        assertEquals("8", Uri.parse("http://x/?" + server.take("/dc").query).getQueryParameter("_ac_type"));
    }

    @Test
    public void theCrashHandlerWritesWhatTheCiServiceUploads() throws Exception {
        server.answer("/ci/create_udid.php", 200, "");
        server.answer("/ci/log.php", 200, "");
        server.answer("/ci/latestversion_session.php", 200, "");
        File dir = new File(app.getFilesDir(), "ci-config");
        dir.mkdirs();
        String plist = new String(java.nio.file.Files.readAllBytes(new File("src/main/assets/StartupConfig.plist").toPath()))
                .replace("<key>CIServiceEnabled</key><false/>", "<key>CIServiceEnabled</key><true/>");
        try (FileWriter w = new FileWriter(new File(dir, "StartupConfig.plist"))) {
            w.write(plist);
        }
        StartupConfig.init(dir);
        try {
            // a crash on a worker thread is written, and that thread alone dies
            Thread worker = new Thread("worker");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(worker, new IllegalStateException("the crop burned"));
            File[] versions = new File(app.getFilesDir().getParentFile(), "errorlogs").listFiles();
            assertEquals(1, versions.length);
            File[] crashes = versions[0].listFiles();
            assertTrue(crashes[0].getName().matches("ANDROID_JAVA_\\d+\\.crash"));

            game.start(); // starts the CI service
            LoopbackServer.Request upload = null;
            for (int i = 0; i < 3 && upload == null; i++) {
                LoopbackServer.Request r = server.take("/ci/log.php");
                if (r != null && r.query.contains("java.crash")) upload = r;
            }
            assertNotNull(upload);
            assertTrue(upload.body.contains("the crop burned"));
            assertFalse(crashes[0].exists());
        } finally {
            CIServiceHelper.getInstance().stopService();
            StartupConfig.init(app);
        }
    }

    @Test
    public void appHelpers() throws Exception {
        game.start();
        assertTrue(ApplicationHelper.checkApkExist(app.getPackageName()));
        assertFalse(ApplicationHelper.checkApkExist("com.example.missing"));
        assertFalse(ApplicationHelper.checkApkExist(""));
        assertNull(ApplicationHelper.getRunningApp()); // not reported since API 21

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.farm";
        other.versionName = "2.0";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        List<AppInfo> apps = ApplicationHelper.getAppInfo();
        assertNotNull(apps);
        boolean found = false;
        for (AppInfo a : apps) found |= "com.example.farm".equals(a.packageName) && "2.0".equals(a.versionName);
        assertTrue(found);
        assertNull("unchanged since the last call", ApplicationHelper.getAppInfo());

        assertEquals("1", ApplicationHelper.getInsideVersion());
    }
}
