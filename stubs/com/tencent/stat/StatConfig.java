package com.tencent.stat;

/* Stand-in for the QQ statistics SDK (an outside service): the device's analytics id. */

import android.content.Context;

public class StatConfig {
    public static String getMid(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("mta_stand_in", Context.MODE_PRIVATE);
        String mid = prefs.getString("mid", null);
        if (mid == null) {
            mid = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("mid", mid).commit();
        }
        return mid;
    }
}
