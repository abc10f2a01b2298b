/*
 * Implements SocialPlatformHelper with application and activity lifecycle callbacks that all do
 * nothing. Callers can forward every lifecycle event to it when no social platform is wired in.
 */
package com.misarel.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MiniSocialPlatformHelper implements SocialPlatformHelper{
    /**
     * Every override below has an empty body, so forwarding events in any order has no effect.
     */
    @Override
    public void onAppAttachBaseContext(Application app, Context base) {
    }
    @Override
    public void onApplicationCreate(Application app) {
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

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
