/*
 * Reports whether the app may post notifications by reading the post-notification app-op through
 * reflection on AppOpsManager. Below API 19, or when any step throws, it answers true.
 */
package com.misarel.android.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 用于获取通知权限的独立类.
 * */
public class NotificationsUtils {
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    @TargetApi(19)
    public static boolean isNotificationEnabled(Context context) {
        // Before API 19 there is no AppOpsManager check, so notifications count as allowed.
        if (Build.VERSION.SDK_INT < 19) return true;

        try {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW,
                    new Class[]{int.class, int.class, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The op code comes from a static field, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // checkOpNoThrow returns a mode for this uid and package. Only MODE_ALLOWED gives
            // true; any other mode gives false.
            return ((Integer) checkOpNoThrowMethod.invoke(appOps, new Object[]{
                    value, uid, pkg})
                    == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, such as a missing method or field, so a failed lookup
        // reads as enabled.
        return true;
    }
}
