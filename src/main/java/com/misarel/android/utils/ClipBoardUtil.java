/*
 * Copies text to and reads text from the system clipboard, always doing the clipboard work inside
 * a Runnable posted to MainActivityHolder.ACTIVITY's UI thread, so both methods return before the
 * clipboard is touched.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.text.ClipboardManager;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

public class ClipBoardUtil {

    /**
     * Returns immediately; the text lands on the clipboard later, when the posted Runnable runs,
     * replacing what was there.
     */
    public static void copyString(final String text){
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("ClipBoardUtil", "copystring:" + text);
                ClipboardManager clipMgr = (ClipboardManager)MainActivityHolder.ACTIVITY.getSystemService(Context.CLIPBOARD_SERVICE);
                LogUtils.d("ClipBoardUtil", "copystring start");
                clipMgr.setText(text);
            }
        });
    }

    /**
     * The result arrives through callback.onSuccess on the UI thread, with pasteStr left null when
     * the clipboard holds no text; a null callback just skips delivery.
     */
    public static void getPasteString(final InvokeCallback callback){
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String pasteStr = null;
                ClipboardManager clipMgr = (ClipboardManager)MainActivityHolder.ACTIVITY.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipMgr == null) {
                    LogUtils.d("ClipBoardUtil", "clpMgr == null");
                }
                if (clipMgr.getText() != null){
                    pasteStr = clipMgr.getText().toString();
                }
                if (callback != null) {
                    callback.onSuccess(pasteStr);
                }
            }
        });
    }
}
