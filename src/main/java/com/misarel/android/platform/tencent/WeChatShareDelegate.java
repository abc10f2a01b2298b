/*
 * Implements the share interface for WeChat by reading each request's fields from the param map
 * and then logging at error level. None of the four methods sends anything or invokes the
 * callback.
 */
package com.misarel.android.platform.tencent;

import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.platform.ShareDelegate;

import java.util.List;
import java.util.Map;

public class WeChatShareDelegate implements ShareDelegate {

	private static final String TAG = WeChatShareDelegate.class.getName();

	@Override
	public void sendInviteMessage(List<String> adid, Map<String, String> param, InvokeCallback callback) {
		// Keys read here are title, text as the description, link as the page URL, and thumb.
		// param must be non-null because get is called on it directly.
		String title = param.get("title");
		String description = param.get("text");
		String pageUrl = param.get("link");
		String thumbName = param.get("thumb");
		Log.e(TAG, "wechat share not implemented 2");

	}

	@Override
	public void shareImage(boolean single, Map<String, String> param, InvokeCallback callback) {
		String title = param.get("title");
		String description = param.get("text");
		// The image key carries a file path, which is read together with title, text and thumb.
		String filePath = param.get("image");
		String thumbName = param.get("thumb");
		Log.e(TAG, "wechat share not implemented 3");

	}

	@Override
	public void shareText(boolean single, Map<String, String> param, InvokeCallback callback) {
		String title = param.get("title");
		String description = param.get("text");
		Log.e(TAG, "wechat share not implemented 4");

	}

	@Override
	public void shareLink(boolean single, Map<String, String> param, InvokeCallback callback) {
		String title = param.get("title");
		String description = param.get("text");
		String pageUrl = param.get("link");
		String thumbName = param.get("thumb");
		Log.e(TAG, "wechat share not implemented 5");

	}

}
