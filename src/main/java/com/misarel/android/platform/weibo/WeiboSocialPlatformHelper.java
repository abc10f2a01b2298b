/*
 * Hooks the Weibo platform into the app's application and activity lifecycle callbacks. Only
 * onActivityResult does anything: it forwards the request code, result code and data to
 * WeiboAuthorizeDelegate, and only when hasInstance reports that a delegate already exists. Every
 * other hook is left empty, so Weibo takes no part in the app's creation, start, resume, pause,
 * stop, destroy or new-intent handling.
 */
package com.misarel.android.platform.weibo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.SocialPlatformHelper;

public class WeiboSocialPlatformHelper implements SocialPlatformHelper {

    @Override
    public void onAppAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       if (WeiboAuthorizeDelegate.hasInstance()) {
           WeiboAuthorizeDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
       }
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityNewIntent(Intent intent) {

    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }
}
