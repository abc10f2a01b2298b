/*
 * Shares text, bitmaps, GIF emoji data and web links to WeChat through a single enum instance that
 * owns one IWXAPI handle. The handle is created, or rebuilt with a new app id, on the UI thread,
 * and stays null in prepackage no-network mode, so every send then fails at its first check. Each
 * send builds a SendMessageToWX.Req, stores the caller's callback in a shared static field and
 * posts api.sendReq to the UI thread. Failures are reported through the callback on the GL thread.
 * Remote image and GIF loads run on a background thread, raced by a 5-second timer through a
 * shared load counter.
 */
package com.misarel.hellolua.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.share.ShareUtil;
import com.misarel.android.share.Util;
import com.misarel.android.utils.PrepackageUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxSnapCallback;

/*
 * WeChatUtil Class,which is used to share content to WeChat
 * 
 */
public enum WeChatUtil implements ShareUtil {

	/**
	 * Enum singleton: the private constructor runs once, when the class is first initialized, so
	 * MainActivityHolder.ACTIVITY must already be set by then.
	 */
	INSTANCE;
	/**
	 * Marks a path inside the APK assets; the prefix is stripped before AssetManager.open.
	 */
	private static final String FULL_PATH_PREFIX = "apk:/";
	/**
	 * Case-insensitive prefix that sends a path to java.net.URL; "https:/" does not match it.
	 */
	private static final String FULL_PATH_PREFIX_HTTP="http:/";	
	/**
	 * Minimum getWXAppSupportAPI value at which isSupportTimeline picks the timeline scene for
	 * text.
	 */
	public static final int WE_CHAT_TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Load generation counter: every remote image or GIF share and every timeout increments it,
	 * and a background loader sends only if its captured value still equals it.
	 */
	private static int imageLoadCounter=1;
	/**
	 * Pending timeout for the latest remote load, shared by image and GIF shares; a new share
	 * cancels the previous one.
	 */
	private static Timer shareTimer=null;
	// IWXAPI is the interface between intermediate third-party and WX
	private IWXAPI api;
	/**
	 * Also the Context passed to WXAPIFactory and the target of screenShots; null until the
	 * UI-thread initializer runs.
	 */
	private Cocos2dxActivity context;

	/**
	 * Holds only the callback of the most recent send; each send overwrites it just before
	 * sendReq.
	 */
	public static InvokeCallback mShareCallback;

	/**
	 * Create WXApi object, send request to WX
	 */
	private WeChatUtil() {
		// Initialization is posted, so api and context stay null until the UI thread runs this;
		// the lock on WeChatUtil.class serializes it with reInitWeChat.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (WeChatUtil.class) {
					 if(PrepackageUtils.getInstance().isPrePackage) {
						if(!PrepackageUtils.getInstance().isPrePackageNoNetworkMode())
						{
							context = MainActivityHolder.ACTIVITY;
							api = createWXApi(context);
						}
					}else
					{
						context = MainActivityHolder.ACTIVITY;
						api = createWXApi(context);
					}
				}
			}
		});
	}
	/**
	 * Reads the this.context field rather than its argument, so both callers assign context first;
	 * the app id comes from MainActivityHolder on each call.
	 */
	private IWXAPI createWXApi(Context context) {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, MainActivityHolder.getWXShareAppId());
		iwxapi.registerApp(MainActivityHolder.getWXShareAppId());
		return iwxapi;
	}

	/**
	 * Releases the old handle (unregister, then detach), stores the new id so createWXApi picks it
	 * up, then builds a fresh handle; it runs asynchronously and does nothing in no-network
	 * prepackage mode.
	 */
	public void reInitWeChat(final String shareAppId) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (WeChatUtil.class) {
					 if(PrepackageUtils.getInstance().isPrePackage) { 
						if(!PrepackageUtils.getInstance().isPrePackageNoNetworkMode())
						{
							if(api!=null){
								api.unregisterApp();
								api.detach();
							}
							MainActivityHolder.setWXShareAppId(shareAppId);
							context = MainActivityHolder.ACTIVITY;
							api = createWXApi(context);
						}
					}else
					{
						if(api!=null){
							api.unregisterApp();
							api.detach();
						}
						MainActivityHolder.setWXShareAppId(shareAppId);
						context = MainActivityHolder.ACTIVITY;
						api = createWXApi(context);
					}
				}
			}
		});
	}
	/**
	 * Precondition: api must already have been created by the UI-thread initializer.
	 */
	public boolean openWechat() {
		return api.openWXApp();
	}

	/**
	 * Send text to WX
	 * @param callback 
	 */
	
	@Override
	public boolean sendAnimalTextMessage(final String text, final InvokeCallback callback) {
		// Returns true as soon as the send is queued, before WeChat answers; null or empty text, a
		// missing handle or no installed client report onError(0, "") instead.
		boolean result = false;
		if (api != null && api.isWXAppInstalled() && text != null && text.length() != 0) {

			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WXTextObject textObj = new WXTextObject();
					textObj.text = text;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = text;

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = msg;
					//设置为是朋友圈状态还是会话状态（即是选择分享朋友圈还是分享会话）
					req.scene = isSupportTimeline() ? SendMessageToWX.Req.WXSceneTimeline
							: SendMessageToWX.Req.WXSceneSession;
					mShareCallback = callback;
					api.sendReq(req);
				}
			});
			result = true;
		} else {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(0, "");
					}
				}
			});
			Log.v("WeChat", "sendAnimalTextMessage result:" + result);
		}
		return result;
	}

	/**
	 * Chunk size for copying streams in readContentIntoByteArray.
	 */
	static private int BUFFER_SIZE = 4096;

	/**
	 * Load image from an http URL, an absolute file path or the apk assets
	 * 
	 * @param filePath
	 * @return
	 */
	private Bitmap readImageFromFile(String filePath) {
		Bitmap bitmap = null;
		// Only an "http:/" prefix goes to the network; this runs on the calling thread.
		if(filePath.toLowerCase(Locale.US).startsWith(FULL_PATH_PREFIX_HTTP))
		{
			bitmap = readImageFromURL(filePath);
		}else 
		{
			try {
				InputStream is = null;
				// Absolute paths are read from the file system; anything else is an asset path,
				// e.g. "apk:/img/a.png" becomes "img/a.png" after dropping the five-character
				// prefix.
				if (filePath.startsWith("/")) {
					is = new FileInputStream(filePath);
				} else {
					String pathInAssets = filePath;
					if (filePath.startsWith(FULL_PATH_PREFIX)) {
						pathInAssets = filePath.substring(FULL_PATH_PREFIX.length(), filePath.length());
					}
					is = context.getAssets().open(pathInAssets);
				}
				// decodeStream yields null for data it cannot decode, so callers must handle a
				// null bitmap as well as a failed open.
				bitmap = BitmapFactory.decodeStream(is);	
				is.close();
			} catch (IOException e) {
				Log.e("WeChat","readImageFromFile error:filePath=" + filePath, e);
			}
		}
		
		return bitmap;
	}
	/**
	 * Any IOException leaves the result null; callers treat null as a missing image.
	 */
	private Bitmap readImageFromURL(String uriString)
	{
		Bitmap bitmap = null;
		try {
			InputStream is = new URL(uriString).openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
	/**
	 * Send image to WX
	 * 
	 * @param thumbImage
	 * @param image
	 * @param callback
	 */
	private boolean sendImageMessage(String text, Bitmap thumbImage,
			Bitmap image, final int scene, final InvokeCallback callback) {
		// One image is enough: a missing thumbnail or full image is replaced by the other before
		// the request is built.
		if (thumbImage == null && image == null) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null)
						callback.onError(0, "");
				}
			});
			return false;
		}
		if (thumbImage == null)
			thumbImage = image;
		else if (image == null)
			image = thumbImage;

		WXImageObject imgObj = new WXImageObject(image);

		final WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// Scene 0 means the chat session and uses the thumbnail as is; any other value means the
		// timeline and scales the thumbnail to 100x100 first.
		if (scene == 0) {
			msg.setThumbImage(thumbImage);
		} else {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumbImage, 100, 100,
					true);

			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		}
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		mShareCallback = callback;
		// The request is built on the calling thread, which may be the loader thread; only sendReq
		// is posted to the UI thread.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				api.sendReq(req);
			}
		});
		return true;
	}
	@Override
	public boolean sendImageMessage(final String text, final String thumbImage,
			final String image, final int scene, final InvokeCallback callback) {
		// Cancels any timeout left from an earlier remote share so it cannot report an error for
		// this one.
		if(shareTimer!=null)
		{
			shareTimer.cancel();
			shareTimer=null;
		}
		if (api == null || !api.isWXAppInstalled()) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null)
						callback.onError(0, "");
				}
			});
			Log.v("WeChat","sendImageMessage result:" + false);
			return false;
		}
		// The thumbnail is read synchronously, before deciding whether the full image is remote.
		final Bitmap thumb = readImageFromFile(thumbImage);
		// Example: counter 3 gives this load generation 4; if the timer fires first it raises the
		// counter to 5, so the loader sees 4 != 5 and drops its bitmap.
		final int  currentLoader=imageLoadCounter+1;
		imageLoadCounter=currentLoader;
		if(image.toLowerCase(Locale.US).startsWith(FULL_PATH_PREFIX_HTTP))
		{
		  // Returns true at once; the outcome arrives later through sendReq or the callback, and a
		  // failed download still sends the thumbnail if there is one.
		  new Thread(new Runnable() {
		     public void run() {
		    	Bitmap bm=readImageFromURL(image);
		    	if(shareTimer!=null)
		    	{
		  			shareTimer.cancel();
		  			shareTimer=null;
		    	}
		    	//已经超时了
		    	if(currentLoader!=imageLoadCounter)
		    		return;
		        sendImageMessage(text, thumb, bm, scene, callback);
		     }
		   }).start();
		   shareTimer=new Timer();
		   // After 5000 ms the pending load is invalidated and the caller receives error 1001.
		   shareTimer.schedule(new TimerTask() {
			  public void run() {
				imageLoadCounter++;
				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onError(1001, "share time out");
						}
					}
				});
			  }
		   }, 5 * 1000);
		   return true;
		}
		else
		{
			Bitmap img = readImageFromFile(image);
			return sendImageMessage(text, thumb, img, scene, callback);
		}
	}
	/**
	 * Reads the whole source into memory in BUFFER_SIZE chunks until read returns -1; returns null
	 * only when an absolute file does not exist, and other failures are thrown as IOException.
	 */
	private static byte[] readContentIntoByteArray(String fileName)
			throws IOException {
		InputStream is = null;
		ByteArrayOutputStream outstream = null;
		// The prefixes are checked in order: "apk:/" (asset), "/" (file; null if it does not
		// exist), then "http:/". Any other path is an asset path.
		if (fileName.toLowerCase(Locale.US).startsWith(FULL_PATH_PREFIX)) {
			String pathInAssets = fileName.substring(FULL_PATH_PREFIX.length(),
					fileName.length());
			AssetManager assetManager = MainActivityHolder.ACTIVITY
					.getApplicationContext().getAssets();
			is = assetManager.open(pathInAssets);
		} else if (fileName.startsWith("/")) {
			File file = new File(fileName);
			if (!file.exists())
				return null;
			is = new FileInputStream(file);
		}else if(fileName.toLowerCase(Locale.US).startsWith(FULL_PATH_PREFIX_HTTP))
		{
			is = new URL(fileName).openStream();
		} else {
			is = MainActivityHolder.ACTIVITY.getApplicationContext().getAssets().open(fileName);
		}
		outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int len = 0;
		while ((len = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
			outstream.write(buffer, 0, len);
		}
		byte[] data = outstream.toByteArray();
		return data;
	}

	private boolean sendGifMessage(final String text, Bitmap thumbBm,
			String fullPath, final int scene, final InvokeCallback callback)
			throws IOException {
		// Reads synchronously on the calling thread; a null result for a missing file is passed on
		// as null emoji data.
		return sendGifData(text, thumbBm, readContentIntoByteArray(fullPath), scene, callback);
	}

	/**
	 * For any scene other than 0 thumbBm must be non-null, because createScaledBitmap is applied
	 * to it.
	 */
	private boolean sendGifData(final String text, Bitmap thumbBm,
			byte[] data, final int scene, final InvokeCallback callback) {
		WXEmojiObject emotion = new WXEmojiObject();
		emotion.emojiData = data;

		final WXMediaMessage msg = new WXMediaMessage(emotion);
		// The title is fixed; the caller's text becomes the description.
		msg.title = "Emoji Title";
		msg.description = text;
		if (scene == 0) {
			msg.setThumbImage(thumbBm);
		} else {
			Bitmap thumbFinal = Bitmap.createScaledBitmap(thumbBm, 100, 100,
					true);
			msg.thumbData = Util.bmpToByteArray(thumbFinal, true);
		}

		final SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("emotion");
		req.message = msg;
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		mShareCallback = callback;
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				api.sendReq(req);
			}
		});
		return true;
	}

	public boolean sendGifMessage(final String text,
			final String thumbImage, final String image, final int scene,
			final InvokeCallback callback) throws IOException {
		if(shareTimer!=null)
		{
			shareTimer.cancel();
			shareTimer=null;
		}
		// The same cancel, install check and load-generation scheme as the string-based
		// sendImageMessage.
		if (api == null || !api.isWXAppInstalled()) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(0, "");
					}
				}
			});
			Log.v("WeChat","sendImageMessage result:" + false);

			return false;
		}
		final Bitmap thumb = readImageFromFile(thumbImage);
		
		final int  currentLoader=imageLoadCounter+1;
		imageLoadCounter=currentLoader;
		if(image.toLowerCase(Locale.US).startsWith(FULL_PATH_PREFIX_HTTP))
		{
		  // The GIF data is read on this background thread; the timeout is armed before it
		  // starts.
		   shareTimer=new Timer();
		   shareTimer.schedule(new TimerTask() {
			  public void run() {
				imageLoadCounter++;
				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onError(1001, "share time out");
						}
					}
				});
			  }
		   }, 5 * 1000);
		  new Thread(new Runnable() {
		     public void run() {	    	 
		    	byte[] data = null;
				try {
					data = readContentIntoByteArray(image);
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	if(shareTimer!=null)
		    	{
		  			shareTimer.cancel();
		  			shareTimer=null;
		    	}
		    	//已经超时了
		    	if(currentLoader!=imageLoadCounter)
		    		return;
		    	// Reached when the read threw or returned nothing; this reports onError(0, "")
		    	// instead of sending empty emoji data.
		    	if(data==null)
		    	{
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onError(0, "");
							}
						}
					});
		    		return;
		    	}
				sendGifData(text, thumb, data, scene, callback);
		     }
		   }).start();
		   return true;
		}
		else
		{
			// Local paths are read on the calling thread, and any IOException propagates to the
			// caller.
			return sendGifMessage(text, thumb, image, scene, callback);
		}
	}
	/**
	 * Send image link to WX
	 * 
	 * @param title
	 * @param thumbImage
	 * @param imgUrl
	 * @param invokeCallback
	 */
	public boolean sendImageLinkMessage(String title, String thumbImage,
			String imgUrl, InvokeCallback invokeCallback) {
		// Always uses scene 1 (timeline); an http image URL follows the background-load and
		// timeout path.
		return sendImageMessage(title, thumbImage, imgUrl, 1, invokeCallback);
	}

	/**
	 * Send web link to WX
	 * 
	 * @param description
	 * @param title
	 * @param thumbImage
	 * @param webpageUrl
	 * @param callback
	 */
	public boolean sendLinkMessage(String description, String title,
			int shareSpace, String thumbImage, String webpageUrl,
			final InvokeCallback callback) {
		boolean result = false;

		// A thumbnail is required here: a missing handle, no installed client or an unreadable
		// thumbnail all report onError(0, "") and return false.
		if (api == null || !api.isWXAppInstalled()) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(0, "");
					}
				}
			});
			Log.v("WeChat", "sendLinkMessage result:" + result);
			return result;
		}

		Bitmap thumb = readImageFromFile(thumbImage);
		if (thumb == null) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(0, "");
					}
				}
			});
			return false;
		}
		// Timeline and session links both get a 100x100 thumbnail, unlike image sends where scene
		// 0 keeps the original size.
		final Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100,
				true);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		System.out.println(thumbBmp.getWidth() + "," + thumbBmp.getHeight());
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// shareSpace 0 selects the chat session; any other value selects the timeline.
		req.scene = shareSpace == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		mShareCallback = callback;
		// Posts through the context field, the same activity MainActivityHolder.ACTIVITY held at
		// initialization.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				api.sendReq(req);
			}
		});
		result = true;
		return result;
	}

	/**
	 * determine whether the WX client is installed
	 */
	
	public boolean isWXInstalled() {
		// False while api is null, e.g. before the UI-thread initializer runs or in no-network
		// prepackage mode.
		return (api != null && api.isWXAppInstalled());
	}

	public void screenShots(String filePath, String full_path, Cocos2dxSnapCallback callback)
	{
		// Does nothing until context is set; otherwise delegates to the Cocos2dx activity, which
		// reports through callback.
		if(context!=null)
		{
			context.snapshot(filePath, full_path, callback);
		}
	}
	/**
	 * build a transaction with specified type
	 * 
	 * @param type
	 * @return
	 */
	private String buildTransaction(String type) {
		// Example: type "img" at millisecond 12345 gives "img12345"; two calls in the same
		// millisecond with the same type produce the same id.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * determine WX is supported WE_CHAT_TIMELINE_SUPPORTED_VERSION
	 * 
	 * @return
	 */
	private boolean isSupportTimeline() {
		// Precondition: api is non-null; the only caller checks this before posting.
		return this.api.getWXAppSupportAPI() >= WE_CHAT_TIMELINE_SUPPORTED_VERSION;
	}
}
