package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.misarel.testing.GameStart;
import com.misarel.testing.LoopbackServer;
import com.misarel.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The scripts' HTTP calls and the APK update, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Rule
    public final LoopbackServer server = new LoopbackServer(0);
    @Rule
    public final GameStart game = new GameStart();

    private final Application app = RuntimeEnvironment.getApplication();

    /** An APK as the update server has it: a zip holding assets/StartupConfig.plist, and padding. */
    static byte[] apk(boolean withConfig) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(withConfig ? "assets/StartupConfig.plist" : "assets/other.txt"));
            zip.write("<plist/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[64 * 1024];
            new java.util.Random(7).nextBytes(filler);
            zip.write(filler);
        }
        return bytes.toByteArray();
    }

    private static final class ApkCalls implements DownloadApkCallback, NewDownloadApkCallback {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onError(int errcode) {
            calls.add("error:" + errcode);
        }

        @Override
        public void onProcess(long current, long total) {
        }

        @Override
        public void onRedirect(String url) {
            calls.add("redirect:" + url);
        }
    }

    @Test
    public void getPostAndTheUrlBuilder() throws Exception {
        server.answer("/hello", 200, "h\u00e9llo");
        server.answer("/echo", request -> new LoopbackServer.Response(200, request.method + ":" + request.body));
        assertEquals("h\u00e9llo", HttpUtil.get(server.url("/hello")));
        assertEquals("POST:a=1&b=x+y", HttpUtil.post(server.url("/echo"),
                new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y")));
        assertEquals("POST:raw", HttpUtil.post(server.url("/echo"), "raw".getBytes()));
        String built = new HttpUtil.URLBuilder(server.url("/echo")).put("k", "v w").put("n", "1").toString();
        assertEquals("v w", Uri.parse(built).getQueryParameter("k"));
        assertEquals("1", Uri.parse(built).getQueryParameter("n"));
        try {
            HttpUtil.get(server.url("/missing"));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void downloadsPlainAndZippedWithProgress() throws Exception {
        byte[] body = apk(true);
        server.answer("/plain", request -> new LoopbackServer.Response(200, body));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write("zipped text".getBytes());
        }
        server.answer("/zipped", request -> new LoopbackServer.Response(200, zipped.toByteArray())
                .header("Content-Encoding", "gzip"));

        File plain = new File(app.getCacheDir(), "plain.bin");
        final long[] last = new long[2];
        HttpUtil.download(server.url("/plain"), plain.getPath(), (done, total) -> { last[0] = done; last[1] = total; });
        assertTrue(java.util.Arrays.equals(body, Files.readAllBytes(plain.toPath())));
        assertEquals(body.length, last[0]);
        assertEquals(body.length, last[1]);

        File unzipped = new File(app.getCacheDir(), "zipped.txt");
        HttpUtil.download(server.url("/zipped"), unzipped.getPath(), true);
        assertEquals("zipped text", new String(Files.readAllBytes(unzipped.toPath())));
    }

    @Test
    public void asyncCallsAnswerOnTheGLThread() throws Exception {
        game.start();
        server.answer("/ok", 200, "fine");
        server.answer("/bad", 500, "oops");
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        final boolean[] gl = { true };
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String str) {
                gl[0] &= Thread.currentThread().getId() == org.cocos2dx.lib.Cocos2dxRenderer.getGLThreadId();
                got.add("ok:" + str);
            }

            @Override
            public void onError(int state, String message, String str) {
                gl[0] &= Thread.currentThread().getId() == org.cocos2dx.lib.Cocos2dxRenderer.getGLThreadId();
                got.add("error:" + state + ":" + str);
            }
        };
        HttpUtil.asyncGet(callback, server.url("/ok"));
        Waits.until("get", () -> got.size() == 1);
        HttpUtil.asyncGet(callback, server.url("/bad"));
        Waits.until("error", () -> got.size() == 2);
        HttpUtil.asyncGet(callback, "http://127.0.0.1:1/refused");
        Waits.until("refused", () -> got.size() == 3);
        List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
        server.answer("/form", request -> new LoopbackServer.Response(200, request.body));
        form.add(new BasicNameValuePair("x", "1"));
        HttpUtil.asyncPost(callback, server.url("/form"), new ArrayList<cz.msebera.android.httpclient.NameValuePair>(form));
        Waits.until("post", () -> got.size() == 4);
        assertEquals("ok:fine", got.get(0));
        assertEquals("error:500:oops", got.get(1));
        assertTrue(got.get(2), got.get(2).startsWith("error:0:"));
        assertEquals("ok:x=1", got.get(3));
        assertTrue(gl[0]);
    }

    /** The update from url to target, with half the package on disk: the callback's first call. */
    private static String updateAfterHalf(byte[] apk, String url, File target) throws Exception {
        try (FileOutputStream part = new FileOutputStream(target.getPath() + ".tmp")) {
            part.write(apk, 0, apk.length / 2);
        }
        ApkCalls calls = new ApkCalls();
        HttpUtil.downloadApk(url, target.getPath(), calls);
        Waits.until("update", () -> !calls.calls.isEmpty());
        return calls.calls.get(0);
    }

    @Test
    public void theApkUpdateResumesFollowsRedirectsAndChecksThePackage() throws Exception {
        game.start();
        final byte[] good = apk(true);
        server.answer("/moved", request -> new LoopbackServer.Response(302, "")
                .header("Location", server.url("/game.apk")));
        server.answer("/game.apk", request -> {
            List<String> range = request.headers.get("Range");
            int from = range == null ? 0 : Integer.parseInt(range.get(0).replaceAll("\\D", ""));
            byte[] rest = java.util.Arrays.copyOfRange(good, from, good.length);
            return new LoopbackServer.Response(from == 0 ? 200 : 206, rest);
        });

        File target = new File(app.getCacheDir(), "update.apk");
        // half of it came down before the game was closed
        assertEquals("success", updateAfterHalf(good, server.url("/moved"), target));
        assertTrue(java.util.Arrays.equals(good, Files.readAllBytes(target.toPath())));
        LoopbackServer.Request resumed = server.take("/game.apk");
        assertEquals("bytes=" + good.length / 2 + "-", resumed.headers.get("Range").get(0));

        // a server that ignores the range sends the whole package, which replaces the part
        server.answer("/whole.apk", request -> new LoopbackServer.Response(200, good));
        File whole = new File(app.getCacheDir(), "whole.apk");
        assertEquals("success", updateAfterHalf(good, server.url("/whole.apk"), whole));
        assertTrue(java.util.Arrays.equals(good, Files.readAllBytes(whole.toPath())));

        // a package without StartupConfig.plist is refused
        final byte[] wrong = apk(false);
        server.answer("/wrong.apk", request -> new LoopbackServer.Response(200, wrong));
        ApkCalls refused = new ApkCalls();
        File other = new File(app.getCacheDir(), "wrong.apk");
        HttpUtil.downloadApk(server.url("/wrong.apk"), other.getPath(), refused);
        Waits.until("refusal", () -> !refused.calls.isEmpty());
        assertEquals("error:1000", refused.calls.get(0));
        assertFalse(other.exists());

        // the new-style update reports progress and can be interrupted
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        Thread t = HttpUtil.newDownloadApk(server.url("/game.apk"), new File(app.getCacheDir(), "new.apk").getPath(), "Animal",
                new NewDownloadApkCallback() {
                    @Override
                    public void onProcess(long downloaded, long length) {
                    }

                    @Override
                    public void onSuccess() {
                        events.add("success");
                    }

                    @Override
                    public void onError(int errorCode) {
                        events.add("error:" + errorCode);
                    }

                    @Override
                    public void onRedirect(String url) {
                        events.add("redirect");
                    }
                });
        assertNotNull(t);
        Waits.until("new update", () -> !events.isEmpty());
        assertEquals("success", events.get(0));
        HttpUtil.interruptDownloadThread(t);
    }

    @Test
    public void failedCallsLeaveTheSharedClientWorking() throws Exception {
        game.start();
        server.answer("/hello", 200, "hi");
        server.answer("/gone", 404, "not here");
        java.util.concurrent.Future<String> after = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            // more refusals than the pool has connections to one host
            for (int i = 0; i < 25; i++) {
                try {
                    HttpUtil.get(server.url("/gone"));
                    fail();
                } catch (IOException expected) {
                }
            }
            return HttpUtil.get(server.url("/hello"));
        });
        assertEquals("hi", after.get(10, java.util.concurrent.TimeUnit.SECONDS));

        // an update that cannot connect fails alone
        ApkCalls failed = new ApkCalls();
        HttpUtil.newDownloadApk("http://127.0.0.1:1/game.apk", new File(app.getCacheDir(), "none.apk").getPath(), "Animal", failed);
        Waits.until("failed update", () -> !failed.calls.isEmpty());
        assertEquals("error:0", failed.calls.get(0));
        assertEquals("hi", HttpUtil.get(server.url("/hello")));
    }

    @Test
    public void urisOpenWhereTheDeviceHasAnApp() throws Exception {
        game.start();
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://game.example/"));
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        assertTrue(HttpUtil.canOpenUrl("http://game.example/"));
        assertFalse(HttpUtil.canOpenUrl("nosuchscheme://x"));
        assertTrue(HttpUtil.openUri("http://game.example/"));
        assertEquals(view.getData(), org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getData());
        assertFalse(HttpUtil.openUri("nosuchscheme://x"));
    }
}
