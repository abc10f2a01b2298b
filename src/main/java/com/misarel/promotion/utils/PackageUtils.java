/*
 * Static helpers around PackageManager and startActivity that check whether apps are installed,
 * launch an app by package name or by intent action, and hand an APK file to the system installer.
 * Each method catches its own exceptions instead of throwing them to the caller.
 */
package com.misarel.promotion.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class PackageUtils {
    private static final String TAG = "PackageUtils";

    /**
     * Returns true only when getPackageInfo succeeds. A missing package throws
     * NameNotFoundException, which the catch turns into false.
     */
    public static boolean isPackageInstalled(Context context, String packagenName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagenName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }

        return packageInfo != null;
    }

    public static void openAppByPackage(Context ctx, String packageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            Intent intent = new Intent();
            // The empty Intent is replaced by the package's launch intent. Any failure to start is
            // only printed and is not reported to the caller.
            intent = pm.getLaunchIntentForPackage(packageName);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppByActivity(Context ctx, String activityName) {
        try {
            // The string goes to the Intent(String) constructor, so it is used as the intent
            // action, not as a class name.
            Intent intent = new Intent(activityName);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installApk(Context context, String apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");

            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e(TAG, "PackageUtils install apk error : " + apkFile);
            Toast.makeText(context, "install apk error!", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isPackageInstalledBySub(Context context, String subPackage) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> ai = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (int i = 0; i < ai.size(); i++) {
                ApplicationInfo pi = ai.get(i);
                // Only apps without FLAG_SYSTEM count. Because this is a substring test, an empty
                // subPackage matches the first such app in the list.
                if ((ApplicationInfo.FLAG_SYSTEM & pi.flags) == 0) {
                    if (pi.packageName.contains(subPackage)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
