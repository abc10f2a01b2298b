/*
 * Installs APKs, checks whether packages are installed and launches apps by package name, all
 * through the activity held in MainActivityHolder. Installation is posted to the UI thread. The
 * callback-based check and launch are posted with runOnGLThread and report to InvokeCallback from
 * that thread. The synchronous isPackageInstalled does the actual lookup and also backs the
 * asynchronous variant.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

import java.io.File;

public class PackageUtils {
    public static void installApk(final Context context, final String apkPath) {
        // Toast and activity starts need a Looper thread, so the work is posted to the UI thread.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                            "application/vnd.android.package-archive");
                    // NEW_TASK is required when the given context is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                    Log.e("PackageUtils", "PackageUtils install apk error : " + apkPath);
                    Toast.makeText(context, "install apk error!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void isPackageInstalled(final String packageName,final InvokeCallback callback){
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // This resolves to the boolean overload, so the result reaches onSuccess as true
                // or false, and onError is never called from here.
                boolean ret = isPackageInstalled(packageName);
                if(callback!=null){
                    callback.onSuccess(ret);
                }
            }
        });
    }

    public static void openAppByPackage(final String packageName, final InvokeCallback callback){
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Boolean openSucess = false;
                try{
                    Context context = MainActivityHolder.ACTIVITY;
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent=new Intent();
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity. If startActivity then throws, the catch reports onError(0, null).
                    intent = packageManager.getLaunchIntentForPackage(packageName);
                    context.startActivity(intent);
                    openSucess = true;
                } catch (Exception e) {
                    openSucess = false;
                }
                if(callback!=null){
                    if(openSucess){
                        callback.onSuccess(null);
                    }else{
                        callback.onError(0, null);
                    }
                }
            }
        });
    }

    public static boolean isPackageInstalled(String packageName){
        Context context = MainActivityHolder.ACTIVITY;
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask for no extra package info. Any exception, typically
            // NameNotFoundException, leaves packageInfo null and so means not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // not installed
        }
        return packageInfo!=null;
    }
}
