/*
 * Passes login, logout, login-state, profile and account requests to TencentOpenSdk. The
 * constructor posts the SDK lookup onto the main activity's UI thread, so openSdk can still be
 * null right after construction. Until it is set, these calls report error code 0 to a non-null
 * callback, isLogin returns false and getAccountInfo returns null. Friends, leaderboard, score and
 * invite calls do nothing.
 */
package com.misarel.android.platform.tencent;

import android.app.Activity;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.android.sns.tencent.TencentOpenSdk;

import java.util.Map;

public class TencentAuthorizeDelegate implements AuthorizeDelegate {

	private TencentOpenSdk openSdk;

	/**
	 * Needs MainActivityHolder.ACTIVITY set before construction, since runOnUiThread is called on
	 * it directly.
	 */
	public TencentAuthorizeDelegate() {
		Activity activity = MainActivityHolder.ACTIVITY;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openSdk = TencentOpenSdk.getInstance();
			}
		});
	}

	@Override
	public void getFriends(long pageNo, long pageSize, InvokeCallback callback) {

	}

	@Override
	public void showLeaderBoard() {

	}

	@Override
	public void submitUserScore(long score, double duration, InvokeCallback callback) {

	}

	@Override
	public void login(InvokeCallback callback) {
		if (openSdk != null) {
			openSdk.snsLogin(callback);
		} else {
			// A null callback is allowed here; the error is then dropped.
			if (callback != null) {
				callback.onError(0, "openSdk not init yet!");
			}
		}
	}

	@Override
	public void logout(InvokeCallback callback) {
		if (openSdk != null) {
			openSdk.snsLogout(callback);
		} else {
			if (callback != null) {
				callback.onError(0, "openSdk not init yet!");
			}
		}
	}

	@Override
	public boolean isLogin() {
		return openSdk != null ? openSdk.isLogin() : false;
	}

	@Override
	public void inviteFriends(InvokeCallback callback) {

	}

	@Override
	public void getUserProfile(InvokeCallback callback) {
		if (openSdk != null) {
			openSdk.getUserProfile(callback);
		} else {
			if (callback != null) {
				callback.onError(0, "openSdk not init yet!");
			}
		}
	}

	@Override
	public Map<String, String> getAccountInfo() {
		return openSdk != null ? openSdk.getAccountInfo() : null;
	}

}
