/*
 * Runs one Weibo share as a short-lived activity. onCreate reads the share type from the intent
 * and registers with the Weibo SDK. On a fresh launch it builds a message from the flags, values
 * and preloaded bitmap held in the WeiboShareDelegate singleton, then sends it to the Weibo
 * client. The client's answer comes back through onNewIntent, or through onCreate when the
 * activity is recreated with saved state. onResponse turns it into a success, cancel or error call
 * on the delegate's static callback, posted to the GL thread, and then finishes. The delegate must
 * be filled in before this activity starts, because every builder method reads from it.
 */
package com.misarel.android.platform.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response{

    private final static String TAG = "WeiboShareActivity";
    /**
     * Set from the intent extra in onCreate, with SHARE_CLIENT as the default when the extra is
     * missing. It picks both the message form in sendMessage and whether doSendWeiboMultiMessage
     * sends the request.
     */
    private int mShareType = SHARE_CLIENT;
    public  static final String KEY_SHARE_TYPE = "key_share_type";
    public  static final int SHARE_CLIENT = 1;
    public  static final int SHARE_ALL_IN_ONE = 2;
    /**
     * 微博分享接口实例
     */
    private IWeiboShareAPI  mWeiboShareAPI = null;

    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    private static Timer shareTimer = null;
    /**
     * Error code given to the callback when the Weibo client is not installed or cannot take API
     * requests.
     */
    private static final int NOT_INSTALL = 1012;//未安装微博客户端
    private static final int IMAGE_LOAD_ERROR = -1000;

    /**
     * Maps errCode 0 to onSuccess with a null result, 1 to onCancel and 2 to onError with code 1.
     * Any other code, or a null response, reaches no callback. The activity finishes in every
     * case, so a later response needs a new share. Callbacks are posted with runOnGLThread so the
     * caller's code runs on the GL thread rather than the UI thread.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0: // 分享成功
                    if (WeiboShareDelegate.mShareCallback != null) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                WeiboShareDelegate.mShareCallback.onSuccess(null);
                            }
                        });
                    }
                    break;
                case 1: // 取消分享
                    if (WeiboShareDelegate.mShareCallback != null) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                WeiboShareDelegate.mShareCallback.onCancel();
                            }
                        });
                    }
                    break;
                case 2: // 分享失败
                    if (WeiboShareDelegate.mShareCallback != null) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                WeiboShareDelegate.mShareCallback.onError(1, "share error");
                            }
                        });
                    }
                    break;
            }
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE,SHARE_CLIENT);
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();

        // A recreated activity treats its intent as a possible Weibo response instead of sending
        // the share again. Only a fresh launch, with null saved state, calls doShare.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } else {
            this.doShare();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Because this activity is passed as the handler, handleWeiboResponse delivers the parsed
        // result to onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Reports a failure found before any request reaches Weibo. The callback runs on the GL
     * thread, and the activity closes so the flow ends here.
     */
    private void onShareFail(final int errorCode, final String msg) {
        if (WeiboShareDelegate.mShareCallback != null) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    WeiboShareDelegate.mShareCallback.onError(errorCode, msg);
                }
            });
        }
        this.finish();
    }

    private void doShare() {
        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        boolean isWeiboSupportApi = mWeiboShareAPI.isWeiboAppSupportAPI();
        // Both checks must pass: the client must be installed and must support the share API.
        // Otherwise the share fails with NOT_INSTALL and Weibo is never contacted.
        if (isInstalledWeibo && isWeiboSupportApi) {
            // These flags were set by the delegate's wbShare* call just before this activity was
            // started.
            sendMessage(WeiboShareDelegate.getInstance().getHasText(),
                    WeiboShareDelegate.getInstance().getHasImage(),
                    WeiboShareDelegate.getInstance().getHasWebpage(),
                    WeiboShareDelegate.getInstance().getHasMusic(),
                    WeiboShareDelegate.getInstance().getHasVideo(),
                    WeiboShareDelegate.getInstance().getHasVoice());
        } else {
            //未安装微博客户端
            onShareFail(NOT_INSTALL,"weibo not install");
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMessage(boolean hasText, boolean hasImage,
                             boolean hasWebpage, boolean hasMusic, boolean hasVideo,
                             boolean hasVoice) {

        // For SHARE_CLIENT the form depends on the client's API level. At 10351 or above a
        // multi-message is built, with separate text, image and media slots. Below that a single
        // message holding one object is built; for example, a client reporting 10350 takes
        // sendSingleMessage. The voice flag is not passed to the single form. SHARE_ALL_IN_ONE
        // always builds a multi-message, and any other share type builds nothing.
        if (mShareType == SHARE_CLIENT) {
            if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
                sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
            } else {
                sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
            }
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()}  >= 10351 时，支持同时分享多条消息，
     * 同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
     *
     * @param hasText    分享的内容是否有文本
     * @param hasImage   分享的内容是否有图片
     * @param hasWebpage 分享的内容是否有网页
     * @param hasMusic   分享的内容是否有音乐
     * @param hasVideo   分享的内容是否有视频
     * @param hasVoice   分享的内容是否有声音
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage,
                                  boolean hasWebpage, boolean hasMusic, boolean hasVideo,
                                  boolean hasVoice) {

        // 1. 初始化微博的分享消息
        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Text and image have their own slots. The other media checks write the single mediaObject,
        // so with several flags set the last one wins, in this order: webpage, music, video, voice.
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }

        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj();
        }

        if (hasMusic) {
            weiboMessage.mediaObject = getMusicObj();
        }

        if (hasVideo) {
            weiboMessage.mediaObject = getVideoObj();
        }

        if (hasVoice) {
            weiboMessage.mediaObject = getVoiceObj();
        }

        if (hasImage) {
            // getImageObj returns null when no bitmap can be had, which leaves imageObject null.
            weiboMessage.imageObject = getImageObj();
        }

        doSendWeiboMultiMessage(weiboMessage);
    }

    /**
     * 发送多条消息
     * */
    private void doSendWeiboMultiMessage(WeiboMultiMessage multiMessage) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction string identifies this request; using the current time in milliseconds
        // makes it differ between shares.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = multiMessage;
        if (mShareType == this.SHARE_CLIENT) {
            mWeiboShareAPI.sendRequest(MainActivityHolder.ACTIVITY, request);
        } else if (mShareType == this.SHARE_ALL_IN_ONE) {
        }
    }

    /**
     * 发送一条消息
     * */
    private void doSendWeiboMessage(WeiboMessage weiboMessage) {
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(MainActivityHolder.ACTIVITY, request);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 注意：当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351
     * 时，支持同时分享多条消息， 同时可以分享文本、图片以及其它媒体资源（音乐、视频、声音中的一种）。
     * <p>
     * 第三方应用可以根据需求选择分享文本、图片或者视频
     *
     * @param hasText    分享的内容是否有文本
     * @param hasImage   分享的内容是否有图片
     * @param hasWebpage 分享的内容是否有网页
     * @param hasMusic   分享的内容是否有音乐
     * @param hasVideo   分享的内容是否有视频
     */
    private void sendSingleMessage(boolean hasText, boolean hasImage,
                                   boolean hasWebpage, boolean hasMusic, boolean hasVideo) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // A WeiboMessage has only one mediaObject, so each set flag overwrites the one before. The
        // last in the order text, webpage, music, video, image wins. For example, with text and
        // image both set, only the image is sent.
        if (hasText) {
            weiboMessage.mediaObject = getTextObj();
        }

        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj();
        }

        if (hasMusic) {
            weiboMessage.mediaObject = getMusicObj();
        }

        if (hasVideo) {
            weiboMessage.mediaObject = getVideoObj();
        }

        if (hasImage) {
            // If getImageObj yields null, mediaObject becomes null even when an earlier flag had
            // filled it.
            weiboMessage.mediaObject = getImageObj();
        }

        doSendWeiboMessage(weiboMessage);
    }


    /**
     * 创建多媒体（文本）消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Null when the delegate stored no text under kText.
        textObject.text = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kText);
        return textObject;
    }

    /**
     * 创建多媒体（图片）消息对象。
     */
    private ImageObject getImageObj() {
        // A bitmap preloaded by the delegate is used first. Otherwise the image at kImagePath is
        // loaded synchronously; on this path that happens on the main thread, since the share
        // starts in onCreate. The method returns null when neither source gives a bitmap.
        Bitmap bmp = WeiboShareDelegate.getInstance().getShareImageData();
        if (bmp == null) {
            String imgPath = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kImagePath);
            ImageLoader imgLoader = new ImageLoader(MainActivityHolder.ACTIVITY, imgPath);
            bmp = imgLoader.syncLoad();
        }

        if (bmp == null) {
            return null;
        }

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID identifies each webpage object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kWebTitle);
        mediaObject.description = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kWebDescText);

        // 设置 Bitmap 类型的缩略图到网页对象里
        String imgPath = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kWebImagePath);
        // With no thumbnail path no thumb image is set; with one, the bitmap is loaded
        // synchronously before the URL is filled in.
        if (imgPath != null) {
            ImageLoader imgLoader = new ImageLoader(MainActivityHolder.ACTIVITY, imgPath);
        Bitmap bmp = imgLoader.syncLoad();
            mediaObject.setThumbImage(bmp);
}
        // The link opened from the share comes from the delegate's kWebUrl entry.
        mediaObject.actionUrl = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kWebUrl);
        mediaObject.defaultText = "";
        return mediaObject;
    }

    /**
     * 创建多媒体（木有实现）
     */
    private MusicObject getMusicObj() {
        MusicObject musicObject = new MusicObject();
        return musicObject;
    }

    /**
     * 创建多媒体（视频）消息对象。
     *
     * @return 多媒体（视频）消息对象。
     */
    private VideoObject getVideoObj() {


        VideoObject videoObject = new VideoObject();
        // Each video object gets a new GUID, as the webpage object does.
        videoObject.identify = Utility.generateGUID();
        videoObject.title = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kVideoTitle);
        videoObject.description = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kVideoDescText);
        String imgPath = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kVideoImagePath);
        // The thumbnail is loaded synchronously and JPEG-encoded at quality 85 into a byte stream.
        // Any exception there is caught and printed, and the thumb is then set from bmp either
        // way.
        if (imgPath != null) {
            ImageLoader imgLoader = new ImageLoader(MainActivityHolder.ACTIVITY, imgPath);
            Bitmap bmp = imgLoader.syncLoad();
            ByteArrayOutputStream baos = null;

            try {
                baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream whether or not compress threw. baos stays
                // null only if its constructor failed.
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            videoObject.setThumbImage(bmp);
        }

        videoObject.actionUrl = WeiboShareDelegate.getInstance().getShareInfo(WeiboShareDelegate.kVideoUrl);
        // dataUrl, dataHdUrl and duration are fixed values not taken from the delegate. Only
        // actionUrl, title, description and thumbnail change from one share to the next.
        videoObject.dataUrl = "www.weibo.com";
        videoObject.dataHdUrl = "www.weibo.com";
        videoObject.duration = 10;
        videoObject.defaultText = "";
        return videoObject;
    }

    /**
     * 创建多媒体（音频）消息对象。没有实现
     *
     * @return 多媒体（音频）消息对象。
     */
    private VoiceObject getVoiceObj() {
        VoiceObject voiceObject = new VoiceObject();
        return voiceObject;
    }
}
