package com.misarel.hellolua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.misarel.AndroidAnimal.MainApplication;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.receiver.ScreenStateChangeBroadcastReceiver;
import com.misarel.testing.GameStart;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start: MainApplication, then MainActivity through onResume, as Android runs them.
 * Run alone, it is the start command (README): it prints what the screen holds and saves a
 * picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Rule
    public final GameStart game = new GameStart();

    @Test
    public void startsThroughOnResumeWithTheLaunchImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        ActivityController<MainActivity> controller = game.start();
        MainActivity activity = controller.get();
        assertSame(activity, MainActivityHolder.ACTIVITY);
        assertTrue(Cocos2dxRenderer.getGLThreadId() != 0);

        FrameLayout frame = activity.getFrameLayout();
        View launch = frame.findViewById(0x3e4);
        assertTrue(launch instanceof ImageView);
        assertSame(frame, launch.getParent());
        assertNotNull(((ImageView) launch).getDrawable());

        // onResume: the screen-state receiver and the screenshot listener
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            screenReceiver |= r instanceof ScreenStateChangeBroadcastReceiver
                    && w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenReceiver);
        assertTrue(!shadowOf(app.getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());

        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        describe(root, "", tree);
        System.out.print(tree);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/start-screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen picture: " + out.getAbsolutePath());
    }

    @Test
    public void aViewIntentHandsItsUrlOnce() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("happyanimal3://invite?code=42"));
        ActivityController<MainActivity> controller = game.start(intent);
        MainActivity activity = controller.get();
        assertEquals("happyanimal3://invite?code=42", activity.getUrlString());
        assertNull(activity.getUrlString());
        assertEquals("happyanimal3", com.misarel.android.utils.ManifestUtil.getInstance().getOpenScheme());
    }

    @Test
    public void pauseAndDestroyRunClean() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = game.start();
        controller.pause();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertTrue(!(w.getBroadcastReceiver() instanceof ScreenStateChangeBroadcastReceiver));
        }
        controller.stop().destroy();
        assertEquals(0, Cocos2dxRenderer.getGLThreadId());
    }

    private static void describe(View v, String indent, StringBuilder out) {
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) out.append(" #").append(Integer.toHexString(v.getId()));
        out.append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        if (v.getVisibility() != View.VISIBLE) out.append(" hidden");
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), indent + "  ", out);
        }
    }
}
