package com.sina.weibo.sdk.utils;

/* Stand-in for the Weibo SDK's logger (the Weibo SDK is an outside sign-in and share service). */

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
