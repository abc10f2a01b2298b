/*
 * Declares the callbacks a social platform integration receives. They are forwarded from the
 * application's attach and create steps, from each activity lifecycle stage, and from new intents
 * and activity results.
 */
package com.misarel.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface SocialPlatformHelper {
    void onAppAttachBaseContext(Application app, Context context);

    void onApplicationCreate(Application app);

    void onActivityCreate(Bundle savedBundleInstance);

    void onActivityStart();

    void onActivityRestart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    void onActivityNewIntent(Intent intent);

    void onActivityResult(final int requestCode, int resultCode, Intent data);
}
