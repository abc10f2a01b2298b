package com.misarel.android.faq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.misarel.android.utils.HttpUtil;
import com.misarel.android.utils.ScreenShotUtil;
import com.misarel.hellolua.share.DisplayUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * A long press on a FAQ page: on an image it offers to save the image into the game's picture
 * folder; on anything else it does nothing.
 */
public class WebviewLongPressHandler {
    private static final String TAG = "WebviewLongPress";
    private final Activity activity;

    public WebviewLongPressHandler(Activity activity) {
        this.activity = activity;
    }

    public void handleWebviewLongPress(View rootView, WebView.HitTestResult result, View webView) {
        if (result == null || result.getExtra() == null) {
            return;
        }
        int type = result.getType();
        if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return;
        }
        final String imageUrl = result.getExtra();
        new AlertDialog.Builder(activity)
                .setItems(new String[] { "Save image" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveImage(imageUrl);
                    }
                })
                .show();
    }

    private void saveImage(final String imageUrl) {
        final String folder = ScreenShotUtil.getGamePictureExternalStorageDirectory();
        if (folder == null) {
            Toast.makeText(activity, "Cannot save image", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = imageUrl.substring(imageUrl.lastIndexOf('/') + 1).replaceAll("[^\\w.-]", "_");
                final File file = new File(folder, "faq_" + System.currentTimeMillis() + "_" + name);
                boolean saved;
                try {
                    saved = HttpUtil.download(imageUrl, file.getAbsolutePath()) > 0;
                } catch (Exception e) {
                    Log.e(TAG, "save image failed", e);
                    saved = false;
                }
                if (saved) {
                    DisplayUtil.notifySystemToScanPicFolder(file.getAbsolutePath());
                }
                final boolean ok = saved;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, ok ? "Image saved" : "Cannot save image", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
