package com.misarel.gsp.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Carries the module list in the manifest: each meta-data entry names a module id and the class
 * that implements it. The service itself is never bound.
 */
public class GspModuleLoader extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
