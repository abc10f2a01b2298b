package com.misarel.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.misarel.android.R;
import com.misarel.android.faq.FAQActivity;
import com.misarel.android.faq.FAQConfig;
import com.misarel.android.faq.WebviewLongPressHandler;
import com.misarel.android.faq.FAQManager;
import com.misarel.android.faq.FAQViewDelegate;
import com.misarel.android.youku.YoukuWebviewActivity;
import com.misarel.hellolua.MainActivity;
import com.misarel.testing.GameStart;
import com.misarel.testing.LoopbackServer;
import com.misarel.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** In-game web pages, the Youku page and the FAQ, with pages served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebAndFaqTest {
    @Rule
    public final GameStart game = new GameStart();
    @Rule
    public final LoopbackServer server = new LoopbackServer(0);

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageOpensInAFrameOverTheGameAndItsCloseLinkClosesIt() throws Exception {
        MainActivity activity = game.start().get();
        WebViewLogic.open(server.url("/news.html"), true);
        WebViewLogic.open(server.url("/other.html"), true); // one at a time
        idle();
        Fragment frame = activity.getFragmentManager().findFragmentByTag("__webview");
        assertTrue(frame instanceof WebViewFrame);
        WebView page = frame.getView().findViewById(R.id.web_view);
        assertEquals(server.url("/news.html"), shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://heapi/close");
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("__webview"));

        // closed: the next page may open, this time in its own activity
        WebViewLogic.open(server.url("/help.html"), false);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        WebView own = web.get().findViewById(R.id.web_view);
        assertEquals(server.url("/help.html"), shadowOf(own).getLastLoadedUrl());
        web.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.get().onBackPressed();
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
    }

    @Test
    public void theYoukuPageHandsItsShareToTheGame() throws Exception {
        Intent intent = new Intent(app, YoukuWebviewActivity.class).putExtra("html_content", server.url("/video.html"));
        ActivityController<YoukuWebviewActivity> youku = Robolectric.buildActivity(YoukuWebviewActivity.class, intent).create();
        WebView page = youku.get().findViewById(app.getResources().getIdentifier("youku_video_main_webview", "id", app.getPackageName()));
        assertEquals(server.url("/video.html"), shadowOf(page).getLastLoadedUrl());
        youku.start().resume();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "animal://shareToWeixin?%7B%22t%22%3A1%7D");
        assertTrue(youku.get().isFinishing());
        assertEquals(500001, shadowOf(youku.get()).getResultCode());
        assertNotNull(shadowOf(youku.get()).getResultIntent().getStringExtra("result"));
        youku.pause().stop().destroy();
    }

    private static final class Delegate implements FAQViewDelegate {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onOpenTab(int tag) {
            events.add("tab:" + tag);
        }

        @Override
        public void onViewDidAppear() {
            events.add("appear");
        }

        @Override
        public void onViewDidDisappear() {
            events.add("disappear");
        }

        @Override
        public boolean onOpenFcBridge(String json) {
            events.add("bridge:" + json);
            return true;
        }
    }

    private ArrayList<HashMap<String, Object>> tabs() {
        ArrayList<HashMap<String, Object>> tabs = new ArrayList<HashMap<String, Object>>();
        for (int tag = 1; tag <= 2; tag++) {
            HashMap<String, Object> tab = new HashMap<String, Object>();
            tab.put("tag", tag);
            tab.put("url", server.url("/faq" + tag + ".html"));
            tab.put("button_img", tag == 1 ? "drawable/faq_bar_bg_0" : "drawable/no_such_image");
            tab.put("default", tag == 1 ? "1" : "0");
            tab.put("badgeValue", tag == 2 ? "3" : "");
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * The FAQ screen's tabs are a TabHost, which Robolectric replaces by a fake that lays out no
     * tab views, so the screen itself is not built here: its config, its start and its long-press
     * handling are.
     */
    @Test
    public void theFaqConfigOpensTheFaqAndALongPressSavesAnImage() throws Exception {
        MainActivity activity = game.start().get();
        Delegate delegate = new Delegate();
        HashMap<String, Object> ui = new HashMap<String, Object>();
        ui.put("nav_bar_height", 48);
        assertTrue(FAQManager.getInstance().showWithConfig(tabs(), ui, delegate, false));
        idle();
        assertEquals(FAQActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        FAQConfig config = FAQManager.getInstance().getFaqConfig();
        assertEquals(1, config.getDefaultTab().getTag());
        assertEquals(2, config.getTabConfig().size());
        assertEquals(48, config.getNavBarHeight());
        assertEquals("drawable/faq_back_btn", config.getBackBtnSrc());
        assertEquals(server.url("/faq2.html"), config.getTabConfigByTag(2).getUrl());
        assertNull(config.getTabConfigByTag(9));
        assertTrue(FAQManager.getInstance().showWithConfig(new ArrayList<HashMap<String, Object>>(), delegate, true));
        idle(); // no tabs: the dialog says so and closes
        assertEquals("配置错误！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(activity.getFragmentManager().findFragmentByTag("faqView"));

        // a long press on an image offers to save it into the game's picture folder
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.graphics.Bitmap img = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        img.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.answer("/guide.png", request -> new LoopbackServer.Response(200, png.toByteArray()));
        com.tencent.smtt.sdk.WebView x5 = new com.tencent.smtt.sdk.WebView(activity);
        WebviewLongPressHandler handler = new WebviewLongPressHandler(activity);
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        handler.handleWebviewLongPress(x5, new com.tencent.smtt.sdk.WebView.HitTestResult(
                com.tencent.smtt.sdk.WebView.HitTestResult.UNKNOWN_TYPE, "text"), x5);
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        handler.handleWebviewLongPress(x5, new com.tencent.smtt.sdk.WebView.HitTestResult(
                com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE, server.url("/guide.png")), x5);
        android.app.AlertDialog offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(offer).clickOnItem(0);
        java.io.File folder = new java.io.File(com.misarel.android.utils.ScreenShotUtil.getGamePictureExternalStorageDirectory());
        Waits.until("saved image", () -> folder.list((d, n) -> n.endsWith("guide.png")).length == 1);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
