package org.cocos2dx.lib;

/*
 * Stand-in for the cocos2d-x engine's activity (the engine itself is not rebuilt). It builds the
 * content the way the engine does: a FrameLayout holding the GL surface view, then the game's
 * buildLaunchLayout hook. The GL thread is the surface view's own thread.
 */

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private FrameLayout mFrameLayout;
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView);
        buildLaunchLayout(mFrameLayout);
        setContentView(mFrameLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGLSurfaceView != null) mGLSurfaceView.onDestroy();
    }

    /** Hook for the game's launch image, called once the frame holds the GL view. */
    protected void buildLaunchLayout(FrameLayout frameLayout) {
    }

    public static Context getContext() {
        return sContext;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public Cocos2dxGLSurfaceView getCocos2dxGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(final Runnable r) {
        mGLSurfaceView.queueEvent(r);
    }

    /** Saves what the screen shows as a PNG at fullPath, then tells the callback on the GL thread. */
    public void snapshot(final String filePath, final String fullPath, final Cocos2dxSnapCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (mFrameLayout.getWidth() > 0 && mFrameLayout.getHeight() > 0) {
                    Bitmap bmp = Bitmap.createBitmap(mFrameLayout.getWidth(), mFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    mFrameLayout.draw(new Canvas(bmp));
                    try (FileOutputStream out = new FileOutputStream(fullPath)) {
                        ok = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        ok = false;
                    }
                }
                final boolean saved = ok;
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSnapFinished(saved ? filePath : null);
                    }
                });
            }
        });
    }
}
