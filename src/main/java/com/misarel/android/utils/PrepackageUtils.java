/*
 * Keeps a process-wide pre-package no-network-mode flag mirrored in SharedPreferences. The
 * instance loads the stored flag when it is first created, defaulting to true if nothing was
 * saved. The setter updates memory and writes the value back with commit. Both paths need
 * MainActivityHolder.ACTIVITY set before use.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.misarel.android.MainActivityHolder;

public class PrepackageUtils {

    private static String PREFS_NAME = "_pre_package_utils_prefs_";
    private static String PRE_PACKAGE_NO_NETWORK_MODE = "PRE_PACKAGE_NO_NETWORK_MODE";

    /**
     * This public field is not persisted, unlike the no-network flag.
     */
    public boolean isPrePackage;

    private static PrepackageUtils instance = null;
    public static PrepackageUtils getInstance() {
        if(instance == null) {
            synchronized (PrepackageUtils.class) {
                instance = new PrepackageUtils();

                Activity act = MainActivityHolder.ACTIVITY;
                // Mode 0 is MODE_PRIVATE.
                SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, 0);
                instance.prePackageNoNetworkMode = settings.getBoolean(PRE_PACKAGE_NO_NETWORK_MODE, true);
            }
        }
        return instance;
    }

    private boolean prePackageNoNetworkMode = true;
    public boolean isPrePackageNoNetworkMode() {
        return prePackageNoNetworkMode;
    }
    public void setPrePackageNoNetworkMode(boolean prePackageNoNetworkMode) {
        this.prePackageNoNetworkMode = prePackageNoNetworkMode;

        Activity act = MainActivityHolder.ACTIVITY;
        SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PRE_PACKAGE_NO_NETWORK_MODE, prePackageNoNetworkMode);
        // commit writes to disk before returning, unlike apply.
        editor.commit();
    }

}
