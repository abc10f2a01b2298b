/*
 * Holds the content of one pending Weibo share in a process-wide singleton. Each wbShare* call
 * first clears earlier content. It then records which kinds of content are present, stores their
 * values under the k* keys, saves the callback in a static field, and starts WeiboShareActivity on
 * the UI thread. The activity reads the flags, values and any preloaded bitmap back through the
 * getters. Because this state is shared, a share started before the activity has read it replaces
 * the earlier content and callback.
 */
package com.misarel.android.platform.weibo;

import android.content.Intent;
import android.graphics.Bitmap;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class WeiboShareDelegate {

    private static final String TAG = "WeiboShareDelegate";

    /**
     * Public and static so WeiboShareActivity can report outcomes through it. Each wbShare* call
     * replaces it, and clearShareInfo leaves it in place.
     */
    public static InvokeCallback mShareCallback;
    private static WeiboShareDelegate instance;
    private Map<String, String> shareInfo = new HashMap<>();
    private  boolean hasText = false;
    private boolean hasImage = false;
    private boolean hasWebpage = false;
    private boolean hasMusic = false;
    private boolean hasVideo = false;
    private boolean hasVoice = false;

    /**
     * Only wbShareImage sets this, once its asynchronous load succeeds; clearShareInfo resets it
     * to null.
     */
    private Bitmap shareImage;  //预先加载好的分享图片

    public static WeiboShareDelegate getInstance() {
        if (instance == null) {
            synchronized (WeiboShareDelegate.class) {
                instance = new WeiboShareDelegate();
            }
        }

        return instance;
    }

    /**
     * Keys into shareInfo, shared with WeiboShareActivity so both sides use the same names.
     */
    public static String kText = "weibo_share_text";
    public static String kImagePath = "weibo_share_img_path";

    //网页分享
    public static String kWebUrl = "weibo_share_web_url";
    public static String kWebImagePath = "weibo_share_web_img_path";
    public static String kWebTitle = "weibo_share_web_title";
    public static String kWebDescText = "weibo_share_web_desc";

    //视频分享
    public static String kVideoUrl = "weibo_share_video_url";
    public static String kVideoImagePath = "weibo_share_video_img_path";
    public static String kVideoTitle = "weibo_share_video_title";
    public static String kVideoDescText = "weibo_share_video_desc";

    /**
     * Recreates the map if it is null. A null value is stored as is, and getShareInfo then returns
     * null just as for a missing key.
     */
    private void setShareInfo(String key, String value) {
        if(shareInfo == null) {
            shareInfo = new HashMap<>();
        }
        shareInfo.put(key, value);
    }

    public String getShareInfo(String key) {
        return  shareInfo != null ? shareInfo.get(key) : null;
    }

    /**
     * Resets every flag, the preloaded bitmap and all stored values, but not mShareCallback. Each
     * wbShare* method calls this first, so content from an earlier share never mixes into the
     * next.
     */
    public void clearShareInfo() {
        //清空现有数据
        hasText = false;
        hasImage = false;
        hasWebpage = false;
        hasMusic = false;
        hasVideo = false;
        hasVoice = false;

        shareImage = null;
        if(shareInfo != null) {
            shareInfo.clear();
        }
    }

    public Bitmap getShareImageData() {
        return shareImage;
    }

    public boolean getHasText() {
        return hasText;
    }

    public boolean getHasImage() {
        return hasImage;
    }

    public boolean getHasWebpage() {
        return  hasWebpage;
    }

    public boolean getHasMusic() {
        return hasMusic;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }

    public boolean getHasVoice() {
        return hasVoice;
    }

    /**
     * Posting to the UI thread lets callers on any thread start the activity. The intent always
     * asks for SHARE_CLIENT.
     */
    public void startShareAcitivity() {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(MainActivityHolder.ACTIVITY, WeiboShareActivity.class);
                i.putExtra(WeiboShareActivity.KEY_SHARE_TYPE, WeiboShareActivity.SHARE_CLIENT);
                MainActivityHolder.ACTIVITY.startActivity(i);
            }
        });
    }

    /**
     * Unlike the other share methods, an image path makes this wait: the image loads
     * asynchronously, and the activity starts only once a bitmap arrives, which is kept as
     * shareImage. If loading fails, the callback gets error code 0 on the GL thread and no
     * activity starts. Without a path, the activity starts at once with text only.
     */
    public void wbShareImage(String text, String imgPath, InvokeCallback callback) {

        clearShareInfo();

        if (text != null) {
            hasText = true;
            setShareInfo(this.kText, text);
        }

        if (imgPath != null) {
            hasImage = true;
            setShareInfo(this.kImagePath, imgPath);
        }

        mShareCallback = callback;

        if (hasImage) {
            ImageLoader imgLoader = new ImageLoader(MainActivityHolder.ACTIVITY,imgPath);

            imgLoader.asyncLoad(new ImageLoader.OnImageLoadListener() {
                @Override
                public void onLoadComplete(Bitmap bitmap) {
                    if (bitmap != null) {
                        shareImage = bitmap;
                        startShareAcitivity();
                    } else {
                        //加载图片失败回调
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // mShareCallback is read when the Runnable runs, so the error goes
                                // to whichever callback is stored at that moment.
                                if (mShareCallback != null) {
                                    mShareCallback.onError(0, "load image failed");
                                }
                            }
                        });
                    }
                }
            });
        } else {
            startShareAcitivity();
        }

    }

    /**
     *
     * @param text 文本内容
     * @param imgPath 文本图片路径
     * @param webUrl 网址
     * @param webImg 网址对应的图片
     */
    public void wbShareWebpage(String text, String imgPath, String webUrl, String webImg, String webTitle, String webDesc, InvokeCallback callback) {
        // webUrl alone decides hasWebpage. The thumbnail, title and description are stored even
        // when null, and the activity reads them only when the webpage flag is set.
        clearShareInfo();

        if (text != null) {
            hasText = true;
            setShareInfo(kText, text);
        }

        if (imgPath != null) {
            hasImage = true;
            setShareInfo(kImagePath, imgPath);
        }

        if (webUrl != null) {
            hasWebpage = true;
            setShareInfo(kWebUrl, webUrl);
        }

        setShareInfo(kWebImagePath, webImg);
        setShareInfo(kWebTitle, webTitle);
        setShareInfo(kWebDescText, webDesc);

        mShareCallback = callback;

        startShareAcitivity();
    }

    /**
     * Follows the same pattern as wbShareWebpage, but for video: VideoUrl sets hasVideo, and the
     * video keys are stored unconditionally. The image path is not preloaded here, so
     * WeiboShareActivity loads it synchronously.
     */
    public void wbShareVideo(String text, String imgPath, String VideoUrl, String videoImg, String videoTitle, String videoDesc, InvokeCallback callback) {

        clearShareInfo();

        if (text != null) {
            hasText = true;
            setShareInfo(kText, text);
        }

        if (imgPath != null) {
            hasImage = true;
            setShareInfo(kImagePath, imgPath);
        }

        if (VideoUrl != null) {
            hasVideo = true;
            setShareInfo(kVideoUrl, VideoUrl);
        }
        setShareInfo(kVideoImagePath, videoImg);
        setShareInfo(kVideoTitle, videoTitle);
        setShareInfo(kVideoDescText, videoDesc);

        mShareCallback = callback;

        startShareAcitivity();
    }

}
