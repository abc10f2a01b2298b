package org.cocos2dx.lib;

/*
 * Stand-in for the cocos2d-x engine's GL view. Nothing is rendered (the engine is not rebuilt);
 * it owns the GL thread that runOnGLThread posts to, and lives until its activity is destroyed.
 */

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;
import android.view.inputmethod.InputMethodManager;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;
    private final HandlerThread mGLThread;
    private final Handler mGLHandler;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());
        Cocos2dxRenderer.sGLThreadId = mGLThread.getId();
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void queueEvent(Runnable r) {
        mGLHandler.post(r);
    }

    void onDestroy() {
        mGLThread.quitSafely();
        if (Cocos2dxRenderer.sGLThreadId == mGLThread.getId()) Cocos2dxRenderer.sGLThreadId = 0;
        if (sInstance == this) sInstance = null;
    }

    public static void closeIMEKeyboard() {
        if (sInstance == null) return;
        InputMethodManager imm = (InputMethodManager) sInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sInstance.getWindowToken(), 0);
    }
}
