package com.misarel.hellolua;

import android.content.Context;
import android.util.Log;

import com.misarel.android.PlistDictionary;

import java.io.File;

/**
 * Process-wide settings read from StartupConfig.plist. Until an init succeeds, getters return the
 * field defaults, which are false for flags and null for strings.
 */
public class StartupConfig {

    private static boolean LocalDevelopMode;
    private static boolean DisplayFps;
    private static String ResolutionPolicy;
    private static boolean ExternalLibLoaderEnabled;
    private static boolean LogServiceEnabled;
    private static String LogUploadUrl;
    private static boolean CIServiceEnabled;
    private static String CIServiceUrl;
    private static String DcUrl;
    private static String DcUniqueKey;
    private static String StaticSettingsUrl;
    private static String DynamicHost;
    private static boolean LuaDebugEnable;
    private static String LuaDebugIdeIp;
    private static String LuaDebugMode;
    private static String GspAppId;
    private static String GspSecretKey;
    private static String QzoneAppId;
    private static String FacebookAppId;
    private static String PlatformName;
    private static String AppNameType;
    private static boolean IsPrePackage;
    private static String InsideVersion;
    private static boolean CmgameTiShen;
    /**
     * 从 PlistDictionary 读入配置。
     */
    public static void init(PlistDictionary dict) {
        // Every field is reassigned from this dictionary, so a later init replaces all values, not
        // only some.
        LocalDevelopMode = dict.getBool("LocalDevelopMode");
        DisplayFps = dict.getBool("DisplayFps");
        ResolutionPolicy = dict.getString("ResolutionPolicy");
        ExternalLibLoaderEnabled = dict.getBool("ExternalLibLoaderEnabled");
        LogServiceEnabled = dict.getBool("LogServiceEnabled");
        LogUploadUrl = dict.getString("LogUploadUrl");
        CIServiceEnabled = dict.getBool("CIServiceEnabled");
        CIServiceUrl = dict.getString("CIServiceUrl");
        DcUrl = dict.getString("DcUrl");
        DcUniqueKey = dict.getString("DcUniqueKey");
        StaticSettingsUrl = dict.getString("StaticSettingsUrl");
        LuaDebugEnable  = dict.getBool("LuaDebugEnable");
        LuaDebugIdeIp = dict.getString("LuaDebugIdeIp");
        LuaDebugMode = dict.getString("LuaDebugMode");
        GspAppId = dict.getString("GspAppId");
        GspSecretKey = dict.getString("GspSecretKey");
        QzoneAppId = dict.getString("QzoneAppId");
        FacebookAppId = dict.getString("FacebookAppId");
        PlatformName = dict.getString("PlatformName");
        AppNameType = dict.getString("AppNameType");
        DynamicHost = dict.getString("DynamicHost");
        IsPrePackage = dict.getBool("IsPrePackage");
        InsideVersion = dict.getString("InsideVersion");
        CmgameTiShen = dict.getBool("CmgameTiShen");
    }

    /**
     * Reads the file from the APK assets. A missing or unparsable file is only logged, and the
     * fields keep their previous values.
     */
    public static void init(Context context) {
        try {
            init(PlistDictionary.mapFromAssetsFile(context,
                                                   "StartupConfig.plist"));
        } catch (Exception ex) {
            Log.e("StartupConfig", "Unable to parse StartupConfig.plist", ex);
        }
    }

    /**
     * path is a directory, and the fixed file name is appended to it. Failure behaves as in the
     * assets variant: logged, nothing changed.
     */
    public static void init(File path) {
        try {
            init(PlistDictionary.mapFromFile(new File(path,
                                                      "StartupConfig.plist")));
        } catch (Exception ex) {
            Log.e("StartupConfig", "Unable to parse StartupConfig.plist", ex);
        }
    }

    /**
     * None of the getters check whether init ran. They return whatever the last successful init
     * stored.
     */
    public static boolean isLocalDevelopMode() {
        return LocalDevelopMode;
    }

    public static boolean isDisplayFps() {
        return DisplayFps;
    }

    public static String getResolutionPolicy() {
        return ResolutionPolicy;
    }

    public static boolean isExternalLibLoaderEnabled() {
        return ExternalLibLoaderEnabled;
    }

    public static boolean isLogServiceEnabled() {
        return LogServiceEnabled;
    }

    public static String getLogUploadUrl() {
        return LogUploadUrl;
    }

    public static boolean isCIServiceEnabled() {
        return CIServiceEnabled;
    }

    public static String getCIServiceUrl() {
        return CIServiceUrl;
    }

    public static String getDcUrl() {
        return DcUrl;
    }

    public static String getDcUniqueKey() {
        return DcUniqueKey;
    }

    public static String getStaticSettingsUrl() {
        return StaticSettingsUrl;
    }
    
    public static String getDynamicHost(){
        return DynamicHost;
    }
    
    public static boolean isLuaDebugEnable(){
        return LuaDebugEnable;
    }
    
    public static String getLuaDebugIdeIp(){
        return LuaDebugIdeIp;
    }
    
    public static String getLuaDebugMode(){
        return LuaDebugMode;
    }
    
    public static String getGspAppId() {
        return GspAppId;
    }
    
    public static String getGspSecretKey() {
        return GspSecretKey;
    }
    
    public static String getQzoneAppId() {
        return QzoneAppId;
    }
    
    public static String getFacebookAppId() {
        return FacebookAppId;
    }

    public static String getPlatformName() {
        return PlatformName;
    }
    public static String getAppNameType() {
        return AppNameType;
    }

    public static boolean isPrePackage() {
        return IsPrePackage;
    }

    public static String getInsideVersion() {
        return InsideVersion;
    }

    public static boolean isCmgameTiShen() {
        return CmgameTiShen;
    }
}
