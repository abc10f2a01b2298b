package com.unicom.shield;

/* Stand-in for the China Unicom billing SDK's installer (a billing service, not rebuilt). */

import android.app.Activity;
import android.app.Application;

public class unipay {
    public static void install(Application application, Activity activity) {
    }
}
