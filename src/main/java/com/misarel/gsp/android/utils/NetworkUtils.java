package com.misarel.gsp.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.misarel.gsp.android.GspMetaInfo;

/**
 * The device's connection, as GspMetaInfo reads it.
 */
public class NetworkUtils {

    public static boolean isConnect(Context context) {
        return GspMetaInfo.getNetworkInfo(context) != -1;
    }

    /**
     * "WIFI", "MOBILE", "OTHER" or "UNAVAILABLE"; needs GspMetaInfo.init first.
     */
    public static String getNetworkType() {
        int type = GspMetaInfo.getNetworkInfo();
        if (type == -1) return "UNAVAILABLE";
        if (type == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (type == ConnectivityManager.TYPE_MOBILE) return "MOBILE";
        return "OTHER";
    }
}
