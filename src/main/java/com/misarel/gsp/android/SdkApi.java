/*
 * Contract for a channel's login, which runs against the given activity and reports back through
 * the callback.
 */
package com.misarel.gsp.android;

import android.app.Activity;

public interface SdkApi {
	public void login(Activity bindActivity, SdkLoginCallback loginCallback);
}
