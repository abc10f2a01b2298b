package com.misarel.testing;

import com.misarel.android.InvokeCallback;
import com.misarel.hellolua.share.IDialogCallback;
import com.misarel.hellolua.share.ITrafficAlertDialogCallback;

import org.cocos2dx.lib.Cocos2dxRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the scripts' callback: records each call as "name:value", and whether it came on the GL
 * thread.
 */
public final class Calls implements InvokeCallback, IDialogCallback, ITrafficAlertDialogCallback {
    private final List<String> calls = new ArrayList<String>();
    public volatile boolean allOnGLThread = true;
    public volatile Object result;

    private synchronized void add(String call) {
        allOnGLThread &= Thread.currentThread().getId() == Cocos2dxRenderer.getGLThreadId();
        calls.add(call);
    }

    public synchronized List<String> list() {
        return new ArrayList<String>(calls);
    }

    /** Waits (running the main looper) until a call came, and returns the first. */
    public String first() throws InterruptedException {
        Waits.until("a callback", () -> !list().isEmpty());
        return list().get(0);
    }

    @Override
    public void onSuccess(Object result) {
        this.result = result;
        add("success:" + result);
    }

    @Override
    public void onError(int errCode, String errorMsg) {
        add("error:" + errCode + ":" + errorMsg);
    }

    @Override
    public void onCancel() {
        add("cancel");
    }

    @Override
    public void onButton1Click() {
        add("button1");
    }

    @Override
    public void onButton2Click() {
        add("button2");
    }

    @Override
    public void onTextInput(String input) {
        add("input:" + input);
    }

    @Override
    public void onButton1Click(boolean withCheckBox) {
        add("button1:" + withCheckBox);
    }

    @Override
    public void onButton2Click(boolean withCheckBox) {
        add("button2:" + withCheckBox);
    }
}
