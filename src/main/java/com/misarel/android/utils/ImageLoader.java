/*
 * Loads a Bitmap from an absolute file path, an asset path (optionally "apk:/"-prefixed) or an
 * http/https URL. syncLoad decodes on the calling thread; asyncLoad runs loadImage on a new thread
 * and races it against a 5-second Timer, and the shared loadFlag counter decides which of the two
 * reports to the listener.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ImageLoader {

	private static int BUFFER_SIZE = 4096;
	private static final String FULL_PATH_PREFIX = "apk:/";
	private static final String FULL_PATH_PREFIX_HTTP = "http://";
	private static final String FULL_PATH_PREFIX_HTTPS = "https://";

	private String filePath;
	private Context context;
	/**
	 * Bumped by a timeout, so a load that finishes later sees a value different from the one it
	 * captured and stays silent.
	 */
	private int loadFlag = 0;
	private Timer shareTimer;

	public ImageLoader(Context context, String filePath) {
		this.context = context;
		this.filePath = filePath;
	}

	public Bitmap syncLoad() {
		Bitmap imageBitMap = readImageFromFile(filePath);
		return imageBitMap;
	}

	public void asyncLoad(final OnImageLoadListener listener) {
		// 重新发起请求之前,先终止未完成的定时器
		if(shareTimer != null) {
			shareTimer.cancel();
			shareTimer = null;
		}

		// 此请求标记
		final int currentLoadFlag = loadFlag;

		shareTimer = new Timer();
		shareTimer.schedule(new TimerTask() {
			public void run() {
				//如果超时,回调请求,并使请求标记自增,以忽略之后的图片返回
				loadFlag++;
				// The listener is called on the Timer thread here and on the worker thread below,
				// never on the caller's thread.
				listener.onLoadComplete(null);
			}
		}, 5000);

		new Thread(
				new Runnable() {
					@Override
					public void run() {
						Bitmap imageBitMap = loadImage();

						if (shareTimer != null) {
							shareTimer.cancel();
							shareTimer = null;
						}

						// 如果没有超时才回调 (否则忽略)
						if (currentLoadFlag == loadFlag){
							listener.onLoadComplete(imageBitMap);
						}
					}
				}
		).start();
	}

	public boolean isLocalImage() {
		return !filePath.toLowerCase(Locale.US).startsWith(FULL_PATH_PREFIX_HTTP) && ! (filePath.toLowerCase(Locale.US).startsWith(FULL_PATH_PREFIX_HTTPS));
	}

	private Bitmap readImageFromFile(String filePath) {
		Bitmap bitmap = null;
		// 如果不是本地文件
		if(!isLocalImage()) { 
			//按URL尝试读取
			bitmap = readImageFromURL(filePath);
		} else {
			try {
				// 定义输入流
				InputStream is;
				// 如果是绝对路径
				if (filePath.startsWith("/")) {
					// 直接使用文件输入流读取
					is = new FileInputStream(filePath);
				} 
				// 如果是相对路径，或apk:/开头的全路径
				else {
					String pathInAssets = filePath;
					// 去掉前缀
					if (filePath.startsWith(FULL_PATH_PREFIX)) {
						// E.g. "apk:/img/a.png" becomes the asset path "img/a.png".
						pathInAssets = filePath.substring(FULL_PATH_PREFIX.length(), filePath.length());
					}
					// 从assets中读取各项资源
					is = context.getAssets().open(pathInAssets);
				}
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				Log.e("ImageLoader","load image error:filePath=" + filePath, e);
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Any IOException is swallowed and null returned, as it also is for a stream that cannot be
	 * decoded.
	 */
	private Bitmap readImageFromURL(String url) {
		Bitmap bitmap = null;
		try {
			InputStream is = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}


	private Bitmap loadImage() {
		if(filePath == null) {
			return null;
		}
		else {
			Bitmap bitmap = null;
			if(isLocalImage()) { // 如果是本地文件
				bitmap = readImageFromFile(filePath);
			} else {
				bitmap = readImageFromURL(filePath);
			}
			return bitmap;
		}
	}

	public interface OnImageLoadListener{
		public void onLoadComplete(Bitmap bitmap);
	}
}
