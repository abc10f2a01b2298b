/*
 * Routes share requests to the Wechat methods of SystemShareUtil on the UI thread. Invites and
 * timeline text are rejected with -4. Image, text and link shares read their fields from params
 * and pass the whole map on as well.
 */
package com.misarel.android.share;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.ShareDelegate;

import java.util.List;
import java.util.Map;

public class WechatDirectlyShareDelegate implements ShareDelegate {
	@Override
	public void sendInviteMessage(List<String> friendIds, Map<String, String> params, final InvokeCallback callback) {
		if (null != callback) {
			callback.onError(-4, "not support");
		}
	}

	@Override
	public void shareImage(final boolean toTimeline, final Map<String, String> params, final InvokeCallback callback) {
		String title = params.get("title");
		final String text = params.get("text");
		final String imageUrl = params.get("image");
		String thumb = params.get("thumb");
		// A missing image entry fails at once with -3; this path expects a non-null callback.
		if (null == imageUrl) {
			callback.onError(-3, "image url is null");
		} else {
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SystemShareUtil.getInstance().shareImageToWechat(toTimeline, imageUrl, text, params, callback);
				}
			});
		}
	}

	@Override
	public void shareText(final boolean toTimeline, final Map<String, String> params, final InvokeCallback callback) {
		String title = params.get("title");
		final String text = params.get("text");
		if (toTimeline) {
			if (null != callback) {
				callback.onError(-4, "not support");
			}
		} else {
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Plain text goes through the image-share method with a null image URL and
					// only the text.
					SystemShareUtil.getInstance().shareImageToWechat(false, null, text, params, callback);
				}
			});
		}
	}

	@Override
	public void shareLink(final boolean toTimeline, final Map<String, String> params, final InvokeCallback callback) {
		String title = params.get("title");
		String text = params.get("text");
		final String link = params.get("link");
		final String thumb = params.get("thumb");
		// Links have no null check and honour toTimeline, so they can go to either target; link
		// and thumb may be null when passed on.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SystemShareUtil.getInstance().shareTextToWechat(toTimeline, link, thumb, params, callback);
			}
		});
	}
}
