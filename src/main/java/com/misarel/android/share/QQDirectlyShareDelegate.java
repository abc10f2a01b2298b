/*
 * Routes share requests to the QQ methods of SystemShareUtil on the UI thread; invites, links and
 * timeline text are rejected with error -4.
 */
package com.misarel.android.share;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.ShareDelegate;

import java.util.List;
import java.util.Map;

public class QQDirectlyShareDelegate implements ShareDelegate {
	@Override
	public void sendInviteMessage(List<String> friendIds, Map<String, String> params, final InvokeCallback callback) {
		if (null != callback) {
			callback.onError(-4, "not support");
		}
	}

	@Override
	public void shareImage(final boolean toTimeline, final Map<String, String> params, final InvokeCallback callback) {
		// A missing image entry fails at once with -3, before any thread hop; this path expects a
		// non-null callback.
		final String imageUrl = params.get("image");
		if (null == imageUrl) {
			callback.onError(-3, "image url is null");
		} else {
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SystemShareUtil.getInstance().shareImageToQQ(toTimeline, imageUrl, params, callback);
				}
			});
		}
	}

	@Override
	public void shareText(final boolean toTimeline, final Map<String, String> params, final InvokeCallback callback) {
		// The text may be null; it is passed on unchecked to shareTextToQQ, with the timeline flag
		// fixed to false.
		final String text = params.get("text");
		if (toTimeline) {
			if (null != callback) {
				callback.onError(-4, "not support");
			}
		} else {
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SystemShareUtil.getInstance().shareTextToQQ(false, text, params, callback);
				}
			});
		}
	}

	@Override
	public void shareLink(boolean toTimeline, final Map<String, String> params, final InvokeCallback callback) {
		if (null != callback) {
			callback.onError(-4, "not support");
		}
	}
}
