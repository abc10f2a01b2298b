/*
 * Maps the app's generic share calls onto WeiboShareDelegate. Image shares and text shares both go
 * through wbShareImage, with a null image path for text. Link shares go through wbShareWebpage,
 * and invite requests are answered with a not-supported error.
 */
package com.misarel.android.platform.weibo;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.ShareDelegate;

import java.util.List;
import java.util.Map;

public class WeiboShareAdapter implements ShareDelegate{
    @Override
    public void sendInviteMessage(List<String> selectedFriends, Map<String, String> friendParams, final InvokeCallback callback) {
        // The callback gets code -4 with ERR_NOTSUPPORT on the GL thread; nothing happens when
        // callback is null.
        if (callback != null) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(-4, "ERR_NOTSUPPORT");
                }
            });
        }
    }

    @Override
    public void shareImage(boolean timeline, Map<String, String> imageParams, final InvokeCallback callback) {
        String title = imageParams.get("title");
        String text = imageParams.get("text");
        String image = imageParams.get("image");

        // A missing image key makes this a text-only share, and a missing text key leaves only the
        // image.
        WeiboShareDelegate.getInstance().wbShareImage(text, image, callback);
    }

    @Override
    public void shareText(boolean timeline, Map<String, String> textParams, final InvokeCallback callback) {
        String text = textParams.get("text");   //分享内容
        String title = textParams.get("title");

        // With a null image path nothing is loaded first, so the share activity starts at once.
        WeiboShareDelegate.getInstance().wbShareImage(text, null, callback);
    }

    @Override
    public void shareLink(boolean timeline, Map<String, String> linkParams, final InvokeCallback callback) {
        String title = linkParams.get("title");
        String text = linkParams.get("text");
        String link = linkParams.get("link");
        String image = linkParams.get("thumb"); //网页缩略图

        // thumb is passed both as the image path and as the page thumbnail. When it is non-null
        // the share also carries an image object beside the webpage. The description is always
        // empty.
        WeiboShareDelegate.getInstance().wbShareWebpage(text, image, link, image, title, "", callback);
    }
}
