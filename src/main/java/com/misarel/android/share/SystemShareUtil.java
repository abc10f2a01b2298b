package com.misarel.android.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.ShareDelegate;

import java.io.File;
import java.util.Map;

/**
 * Shares straight to QQ, Qzone or WeChat through Android's share intent, without their SDKs. The
 * callback hears success once the app took the share, or ShareDelegate's error codes: the app is
 * not installed, or the image file is missing.
 */
public class SystemShareUtil {
    private static final String TAG = "SystemShareUtil";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String QZONE = "com.qzone";
    private static final String WECHAT = "com.tencent.mm";
    private static final String WECHAT_FRIENDS = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final SystemShareUtil instance = new SystemShareUtil();

    public static SystemShareUtil getInstance() {
        return instance;
    }

    public void shareImageToQQ(boolean toTimeline, String imagePath, Map<String, String> params, InvokeCallback callback) {
        Intent intent = imageIntent(imagePath, params, callback);
        if (intent != null) send(intent.setPackage(toTimeline ? QZONE : QQ), callback);
    }

    public void shareTextToQQ(boolean toTimeline, String text, Map<String, String> params, InvokeCallback callback) {
        send(textIntent(text, params).setPackage(toTimeline ? QZONE : QQ), callback);
    }

    /** A null image shares the text alone. */
    public void shareImageToWechat(boolean toTimeline, String imagePath, String text, Map<String, String> params, InvokeCallback callback) {
        Intent intent = imagePath == null ? textIntent(text, params) : imageIntent(imagePath, params, callback);
        if (intent == null) return;
        if (text != null) intent.putExtra("Kdescription", text).putExtra(Intent.EXTRA_TEXT, text);
        send(intent.setComponent(new ComponentName(WECHAT, toTimeline ? WECHAT_TIMELINE : WECHAT_FRIENDS)), callback);
    }

    /** The link goes as text; the thumbnail is WeChat's to fetch from the page. */
    public void shareTextToWechat(boolean toTimeline, String link, String thumb, Map<String, String> params, InvokeCallback callback) {
        send(textIntent(link, params).setComponent(new ComponentName(WECHAT, toTimeline ? WECHAT_TIMELINE : WECHAT_FRIENDS)), callback);
    }

    private static Intent textIntent(String text, Map<String, String> params) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (params != null && params.get("title") != null) intent.putExtra(Intent.EXTRA_SUBJECT, params.get("title"));
        return intent;
    }

    private static Intent imageIntent(String imagePath, Map<String, String> params, InvokeCallback callback) {
        File image = new File(imagePath);
        if (!image.isFile()) {
            answer(callback, ShareDelegate.ERR_FILE, "image file not found: " + imagePath);
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        if (params != null && params.get("title") != null) intent.putExtra(Intent.EXTRA_SUBJECT, params.get("title"));
        return intent;
    }

    private static void send(Intent intent, InvokeCallback callback) {
        PackageManager pm = MainActivityHolder.ACTIVITY.getPackageManager();
        if (pm.queryIntentActivities(intent, 0).isEmpty()) {
            answer(callback, ShareDelegate.ERR_NOTINSTALL, "not installed");
            return;
        }
        try {
            MainActivityHolder.ACTIVITY.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            answer(callback, 0, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "share failed", e);
            answer(callback, ShareDelegate.ERR_UNDEFINED, e.toString());
        }
    }

    private static void answer(final InvokeCallback callback, final int code, final String message) {
        if (callback == null) return;
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess(null);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }
}
