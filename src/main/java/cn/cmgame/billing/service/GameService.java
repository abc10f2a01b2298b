/*
 * Android service that returns null from onBind, and holds a static Activity reference that other
 * code assigns through setActivity.
 */
package cn.cmgame.billing.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GameService extends Service {
    public static Activity mActivity;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

}
