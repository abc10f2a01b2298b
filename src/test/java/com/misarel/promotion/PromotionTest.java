package com.misarel.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.misarel.hellolua.MainActivity;
import com.misarel.promotion.proxy.PromotionProxy;
import com.misarel.promotion.sdk.PromotionActivity;
import com.misarel.promotion.sdk.PromotionController;
import com.misarel.promotion.sdk.PromotionDownloadService;
import com.misarel.testing.Calls;
import com.misarel.testing.GameStart;
import com.misarel.testing.LoopbackServer;
import com.misarel.testing.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The promotion SDK against its server on this machine (the fixed host name, port 80). */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    private static final String PROMO = "/androidfish_sdk.jsp";

    @Rule
    public final LoopbackServer server = new LoopbackServer(80);
    @Rule
    public final GameStart game = new GameStart();

    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] apk = new byte[48 * 1024];

    private JSONObject promo(boolean withImages) throws Exception {
        JSONObject json = new JSONObject().put("name", "Happy Fish").put("icon", "http://game.example/icon.png")
                .put("desc", "Fish\\nand more").put("brief", "A fish farm").put("downloadUrl", "http://game.example/fish.apk")
                .put("packageName", "com.example.fish").put("versionCode", "7").put("ratingValue", 80)
                .put("downloadNum", ">5000").put("validPackageNames", new JSONArray().put("com.example.fish"));
        if (withImages) json.put("images", new JSONArray().put("http://game.example/shot1.png").put("http://game.example/shot2.png"));
        return json;
    }

    private void servePromo(JSONObject json) {
        server.answer(PROMO, 200, json.toString());
        new java.util.Random(3).nextBytes(apk);
        server.answer("/fish.apk", request -> {
            List<String> range = request.headers.get("Range");
            int from = range == null ? 0 : Integer.parseInt(range.get(0).replaceAll("\\D", ""));
            if (from >= apk.length) return new LoopbackServer.Response(416, "");
            return new LoopbackServer.Response(from == 0 ? 200 : 206, Arrays.copyOfRange(apk, from, apk.length));
        });
    }

    @Test
    public void initFetchesThePromotion() throws Exception {
        game.start();
        servePromo(promo(true));
        Calls cb = new Calls();
        PromotionProxy.init("fish-1", cb);
        assertEquals("success:null", cb.first());
        assertTrue(cb.allOnGLThread);
        LoopbackServer.Request request = server.take(PROMO);
        assertEquals("fish-1", Uri.parse("http://x/?" + request.query).getQueryParameter("appId"));
        assertEquals("Happy Fish", PromotionController.getInstance().getApkInfo().getName());
        assertEquals("Fish\nand more", PromotionController.getInstance().getApkInfo().getDesc());
        assertEquals(2, PromotionController.getInstance().getApkInfo().getImages().size());
        assertFalse(PromotionProxy.canInstall());

        // a server error: the callback hears it and the player is told
        server.answer(PROMO, 500, "");
        Calls failed = new Calls();
        PromotionProxy.init("fish-1", failed);
        assertEquals("error:0:", failed.first());
        Waits.until("toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("The promotion could not be loaded. Please try again later.", ShadowToast.getTextOfLatestToast());

        // a reply without images is a promotion without screenshots
        server.answer(PROMO, 200, promo(false).toString());
        Calls noImages = new Calls();
        PromotionProxy.init("fish-1", noImages);
        assertEquals("success:null", noImages.first());
        assertFalse(PromotionController.getInstance().getApkInfo().isError());
        assertTrue(PromotionController.getInstance().getApkInfo().getImages().isEmpty());
    }

    @Test
    public void thePromoScreenDownloadsResumesAndInstalls() throws Exception {
        MainActivity game = this.game.start().get();
        servePromo(promo(true));
        Calls cb = new Calls();
        PromotionProxy.init("fish-1", cb);
        cb.first();
        PromotionProxy.openSDK();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), open.getComponent().getClassName());

        // half the APK came down before
        String target = com.misarel.promotion.utils.FileUtils.getDownloadPath(app) + "/com.example.fish_7.apk";
        try (FileOutputStream part = new FileOutputStream(target + ".tmp")) {
            part.write(apk, 0, apk.length / 2);
        }
        ActivityController<PromotionActivity> screen = Robolectric.buildActivity(PromotionActivity.class, open).setup();
        PromotionActivity activity = screen.get();
        assertEquals("Happy Fish", ((TextView) activity.findViewById(id("apkName"))).getText().toString());
        assertEquals(">5000", ((TextView) activity.findViewById(id("apkDownLoadNum"))).getText().toString());
        assertEquals(4f, ((android.widget.RatingBar) activity.findViewById(id("ratingbar"))).getRating(), 0.01f); // 80 of 100
        assertTrue(((Button) activity.findViewById(id("apkDownloadBtn"))).getText().toString().contains("Downloading"));

        // opening the screen started the download
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(PromotionDownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(PromotionDownloadService.class, download).create().startCommand(0, 1);
        LoopbackServer.Request resumed = server.take("/fish.apk");
        assertEquals("bytes=" + apk.length / 2 + "-", resumed.headers.get("Range").get(0));
        Waits.until("download", () -> new File(target).exists());
        assertTrue(Arrays.equals(apk, java.nio.file.Files.readAllBytes(new File(target).toPath())));
        assertTrue(PromotionProxy.canInstall());
        // the clicks and the install reach the promotion's statistics server
        server.answer("/restapi.php", 200, "ok");
        Uri click = Uri.parse("http://x/?" + server.take("/restapi.php").query);
        assertEquals("101", click.getQueryParameter("_ac_type"));
        assertEquals("promotion_animal", click.getQueryParameter("category"));
        Waits.until("install", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        screen.pause().stop().destroy();

        // the package is installed now: the button opens it
        PackageInfo fish = new PackageInfo();
        fish.packageName = "com.example.fish";
        shadowOf(app.getPackageManager()).installPackage(fish);
        ActivityController<PromotionActivity> again = Robolectric.buildActivity(PromotionActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("Open", ((Button) again.get().findViewById(id("apkDownloadBtn"))).getText().toString());
        again.pause().stop().destroy();
    }

    @Test
    public void aPartialFileIsRefusedWith416OrRestartedByAWholeAnswer() throws Exception {
        game.start();
        servePromo(promo(true));
        File whole = new File(app.getFilesDir(), "whole.apk.tmp");
        try (FileOutputStream out = new FileOutputStream(whole)) {
            out.write(apk);
        }
        try {
            com.misarel.promotion.utils.HttpUtils.downloadFromUrl(server.url("/fish.apk"), whole.getPath(), null);
            fail("a finished partial file is refused");
        } catch (java.io.IOException expected) {
            assertTrue(expected.getMessage().contains("416"));
        }
        assertFalse(whole.exists());

        // a server that ignores the range sends the whole file, which replaces the part
        server.answer("/whole.apk", request -> new LoopbackServer.Response(200, apk));
        File part = new File(app.getFilesDir(), "part.apk.tmp");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(apk, 0, apk.length / 2);
        }
        com.misarel.promotion.utils.HttpUtils.downloadFromUrl(server.url("/whole.apk"), part.getPath(), null);
        assertTrue(Arrays.equals(apk, java.nio.file.Files.readAllBytes(part.toPath())));
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
