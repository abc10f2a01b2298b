/*
 * Acts as a single SocialPlatformHelper that relays each application and activity lifecycle event
 * to all helpers APSManager currently lists, in list order. The list is fetched again on every
 * event rather than cached, so helpers added between events start receiving the later ones. No
 * event is filtered or changed: each helper sees exactly the arguments passed in. An exception
 * thrown by one helper ends the loop, so the helpers after it miss that event.
 */
package com.misarel.hellolua.aps.proxy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.SocialPlatformHelper;
import com.misarel.hellolua.aps.APSManager;

import java.util.List;

public class SocialPlatformHelperProxy implements SocialPlatformHelper {

    private static SocialPlatformHelperProxy instance;

    /**
     * Created on the first call and reused afterwards; the proxy holds no state of its own.
     */
    public static SocialPlatformHelperProxy getInstance() {
        if (instance == null) {
            instance = new SocialPlatformHelperProxy();
        }
        return instance;
    }

    @Override
    public void onAppAttachBaseContext(Application app, Context base) {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onAppAttachBaseContext(app, base);
        }
    }

    @Override
    public void onApplicationCreate(Application app) {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onApplicationCreate(app);
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityCreate(savedInstanceState);
        }
    }

    /**
     * Every helper receives every result, so each helper must compare the request code with the
     * ones it issued itself and ignore the rest.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityStart() {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityStart();
        }
    }

    @Override
    public void onActivityRestart() {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityRestart();
        }
    }

    @Override
    public void onActivityResume() {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityResume();
        }
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityNewIntent(intent);
        }
    }

    @Override
    public void onActivityPause() {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityPause();
        }
    }

    @Override
    public void onActivityStop() {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityStop();
        }
    }

    @Override
    public void onActivityDestroy() {
        List<SocialPlatformHelper> helpers = APSManager.getInstance().getPlatformHelpers();

        for (SocialPlatformHelper helper : helpers) {
            helper.onActivityDestroy();
        }
    }
}
