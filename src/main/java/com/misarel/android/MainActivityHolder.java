/*
 * Holds app-wide static settings: the current activity, the platform type, the server and the
 * WeChat-style app IDs. The resource getters read strings through ACTIVITY, so setActivity must
 * run before any of them, or they throw NullPointerException. The share and payment ID getters
 * fill their fields from PLATFORM on first use, so an ID set earlier by its setter takes priority
 * over the platform's value.
 */
package com.misarel.android;

import android.content.res.Resources;

import com.misarel.android.platform.PlatformType;

public class MainActivityHolder {
    public static BaseActivity ACTIVITY;
    /**
     * Used until setPlatformType is called; the lazy ID getters read whichever platform is current
     * at their first call.
     */
    public static PlatformType PLATFORM = PlatformType.HE;
    public static String SERVER;
    public static String AppNameType = "normal";
    public static boolean cmgame = false;
    public static String AppWXShareID = null;
    public static String AppWXPaymentID = null;

    public static void setActivity(BaseActivity act) {
        ACTIVITY = act;
    }

    public static void setPlatformType(PlatformType p) {
        PLATFORM = p;
    }

    public static void setServer(String server) {
        MainActivityHolder.SERVER = server;
    }

    public static String getAppName() {
        Resources resource = ACTIVITY.getResources();
        return resource.getString(R.string.animal_app_name);
    }

    public static String getProviderName() {
        Resources resource = ACTIVITY.getResources();
        return resource.getString(R.string.animal_company_name);
    }

    public static String getFCTel() {
        Resources resource = ACTIVITY.getResources();
        return resource.getString(R.string.animal_fc_tel);
    }

    public static boolean isCmgame() { return cmgame; }

    public static void setCmgame(boolean cmgame) { MainActivityHolder.cmgame = cmgame; }

    public static void setWXShareAppId(String id) { MainActivityHolder.AppWXShareID = id; }

    public static String getWXShareAppId() {
        // The result is cached, so a later setPlatformType does not change it; setting the field
        // to null forces a new lookup, and a null from the platform is looked up again on every
        // call.
        if (AppWXShareID == null) AppWXShareID = PLATFORM.getWXShareAppId();
        return AppWXShareID;
    }

    public static void setWXPaymentAppId(String id) { MainActivityHolder.AppWXPaymentID = id; }

    public static String getWXPaymentAppId() {
        if (AppWXPaymentID == null) AppWXPaymentID = PLATFORM.getWXPaymentAppId();
        return AppWXPaymentID;
    }

    public static String getWXAuthorizeAppId() {
        // Unlike the share and payment IDs, this is neither cached nor overridable, so it always
        // follows the current PLATFORM.
        return PLATFORM.getWXAuthorizeAppId();
    }
}
