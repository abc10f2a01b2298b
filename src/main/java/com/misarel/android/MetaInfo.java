/*
 * Gathers device, app, network and telephony attributes into static fields and exposes them
 * through static getters. init(Context) must run before most getters return real data. It stores
 * the Context and checks READ_PHONE_STATE once into phoneStatePermitted. It then fills each field
 * by calling the Context-taking helpers, which return empty or zero values when that permission is
 * missing. Some fields depend on earlier ones in the same pass: getUUID reads deviceSerialNumber,
 * imei and deviceModel. Several no-argument methods (getNetworkInfo, getWifiState,
 * getNetworkTypeName, isAirPlaneModeOn, getBrowserUserAgent and the operator lookups) query the
 * stored Context live instead of returning cached fields.
 */
package com.misarel.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.misarel.android.utils.SubscriptionsInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 获取设备的相关属性信息
 */
@SuppressLint("DefaultLocale")
public class MetaInfo {
    private static final String TAG = MetaInfo.class.getName();
    /**
     * Set by init from the READ_PHONE_STATE check. Every TelephonyManager helper here reads it, so
     * before init it is false and those helpers return "" or 0.
     */
    private static boolean phoneStatePermitted;

    /**
     * Empty until init resolves the app's files directory; crashLogDir is derived from it in the
     * same step.
     */
    private static String filesDir = "";
    private static String crashLogDir = "";
    /**
     * Placeholder values returned until init overwrites them with the installed package's name and
     * version.
     */
    private static String packageName = "com.misarel.androidanimal";
    private static String apkVersion = "1.5";
    private static int apkVersionCode = 10506;
    /**
     * Upper-case hex without colons as produced by getMacAddress, or defaultMacAddress when
     * unavailable.
     */
    private static String macAddress;
    private static boolean jailbreak = false;
    private static String language = "zh"; // 设备的语言，如zh
    private static String country = "CN"; // 设备所在的国家，如CN
    private static int timeZone = 8; // 设备所在的时区，如8
    private static String osVersion; // 设备安卓操作系统版本号
    private static String deviceModel; // 设备的名称
    private static String deviceName; // 工业设计的名字
    private static String machineType; // 机器的型号
    private static String ipAddress;
    private static String phoneNum;
    private static String imei;
    private static String simCountry;
    private static String netOperatorName;
    private static String netOperatorNum;
    private static String iccid;
    private static String imsi;
    private static float densityIndependentPixel;
    private static int dotsPerInch;// 屏幕像素dpi
    private static String deviceSerialNumber;// 设备序列号

    /**
     * Context kept by init for the no-argument methods below; those throw NullPointerException if
     * called before init because this is still null.
     */
    private static Context context;
    /**
     * Built in init with that pass's permission flag. getNetOperatorType and
     * getMutiNetOperatorTypes read this instance, while getActiveNetOperatorTypes builds a fresh
     * one on each call.
     */
    private static SubscriptionsInfo subscriptionsInfo;

    /**
     * Null when external storage was not mounted at the time of init.
     */
    private static String sdCardRoot;
    /**
     * 包含 机器名称 和 序列号 作为固定的参考
     */
    private static String uuid;

    /**
     * Fallback returned by getMacAddress when the Wi-Fi permission is missing or no MAC is
     * reported.
     */
    static final String defaultMacAddress = "000000000000";

    /**
     * Landscape-normalised "width.height" string built in init, e.g. "1920.1080".
     */
    private static String resolution;
    private static int resolutionHeight;

    private static int resolutionWidth;

    private static String udid;

    private static int sdk;

    private static int simNetworkType;

    private static int simPhoneType;

    /**
     * Primary ABI from Build.CPU_ABI; isCpuArmv7a compares against it and treats null as false.
     */
    private static String cpuAbi;

    /**
     * Cache for getBrowserUserAgent. It stays empty, and the lookup repeats on each call, while
     * the lookup yields nothing.
     */
    private static String ua = "";

    /**
     * 客户端随机生成的唯一标识，每次运行唯一
     */
    private static String sessionUuid;

    /**
     * 第一次安装这个客户端时，随机生成的唯一标识
     */
    private static String installKey;

    /**
     * 客户端是否第一次安装
     */
    private static boolean newInstalled;

    public static String getSdCardRoot() {
        return sdCardRoot;
    }

    public static String getIpAddress() {
        return ipAddress;
    }

    public static String getPhoneNum() {
        return phoneNum;
    }

    public static String getImei() {
        return imei;
    }

    public static String getSimCountry() {
        return simCountry;
    }

    public static String getNetOperatorName() {
        return netOperatorName;
    }

    public static String getNetOperatorNum() {
        return netOperatorNum;
    }

    public static String getIccid() {
        return iccid;
    }

    public static String getImsi() {
        return imsi;
    }

    public static String getFilesDir() {

        return filesDir;
    }

    public static String getCrashLogDir() {

        return crashLogDir;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getApkVersion() {
        return apkVersion;
    }

    public static int getApkVersionCode() {
        return apkVersionCode;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getCountry() {
        return country;
    }

    public static int getTimeZone() {
        return timeZone;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getMachineType() {
        return machineType;
    }

    public static boolean isJailbreak() {
        return jailbreak;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Live lookup through the Context stored by init, not a cached value; the same holds for
     * getNetworkSubType below.
     */
    public static int getNetworkInfo() {
        return getNetworkInfo(context);
    }

    public static int getNetworkSubType() {
        return getNetworkSubType(MetaInfo.context);
    }

    public static float getDensityIndependentPixel() {
        return densityIndependentPixel;
    }

    public static int getDotsPerInch() {
        return dotsPerInch;
    }

    /**
     * Each of these telephony getters returns "" unless an earlier init set phoneStatePermitted;
     * otherwise it passes through whatever TelephonyManager reports.
     */
    static public String getPhoneNum(Context context) {
        String ret = "";
        if (phoneStatePermitted) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getLine1Number();
        }
        return ret;
    }

    public static String getResolution() {
        return resolution;
    }

    static public String getImei(Context context) {
        String ret = "";
        if (phoneStatePermitted) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getDeviceId();
        }
        return ret;
    }

    static public String getSimCountry(Context context) {
        String ret = "";
        if (phoneStatePermitted) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getNetworkCountryIso();
        }
        return ret;
    }

    static public String getNetOperatorName(Context context) {
        String ret = "";
        if (phoneStatePermitted) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getNetworkOperatorName();
        }
        return ret;
    }

    static public String getNetOperatorNum(Context context) {
        String ret = "";
        if (phoneStatePermitted) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getNetworkOperator();
        }
        return ret;
    }

    static public String getIccid(Context context) {
        String ret = "";
        if (phoneStatePermitted) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getSimSerialNumber();
        }
        return ret;
    }

    static public String getImsi(Context context) {
        String ret = "";
        if (phoneStatePermitted) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getSubscriberId();
        }
        return ret;
    }

    public static int getResolutionHeight() {
        return resolutionHeight;
    }

    public static int getResolutionWidth() {
        return resolutionWidth;
    }

    public static String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public static String getUdid() {
        return udid;
    }

    public static int getSdk() {
        return sdk;
    }

    public static int getSimNetworkType() {
        return simNetworkType;
    }

    public static int getSimPhoneType() {
        return simPhoneType;
    }

    public static String getCpuAbi() {
        return cpuAbi;
    }

    public static boolean isCpuArmv7a() {
        return cpuAbi == null ? false : cpuAbi.equals("armeabi-v7a");
    }

    public static String getSessionUuid() {
        return sessionUuid;
    }

    public static String getInstallKey() {
        return installKey;
    }


    public static boolean isNewInstalled() {
        return newInstalled;
    }

    /**
     * Fills the locale and time-zone fields without a Context, for use before init. The raw offset
     * excludes daylight saving, and integer division truncates: UTC+5:30 (19800000 ms) gives 5.
     */
    public static void initLanguageFirst() {
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
    }

    /**
     * Re-runs the whole init. This also draws a new sessionUuid, and since the install key now
     * exists, it sets newInstalled to false.
     */
    public static void refreshMeta(Context context) {
        init(context);
    }

    /**
     * Order matters here: context and phoneStatePermitted are assigned first because the telephony
     * helpers and getSubscriptionsInfo read them.
     */
    public static void init(Context context) {

        MetaInfo.context = context;
        phoneStatePermitted = context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        //权限判断
        packageName = context.getPackageName();
        apkVersion = MetaInfo.getApkVersionName(context);
        apkVersionCode = MetaInfo.getApkVersionCode(context);
        macAddress = MetaInfo.getMacAddress(context);
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        timeZone = TimeZone.getDefault().getRawOffset() / 3600000;

        try {
            filesDir = context.getFilesDir().getAbsolutePath();
            // Crash logs go in an errorlogs directory beside files, reached through the parent
            // path segment. If getFilesDir throws NullPointerException, both paths keep their
            // previous values.
            crashLogDir = filesDir + "/../errorlogs";
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        jailbreak = MetaInfo.isRoot();
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        sdk = Build.VERSION.SDK_INT;
        machineType = Build.MODEL;
        deviceName = Build.DEVICE;
        ipAddress = getLocalIpAddress();
        phoneNum = getPhoneNum(context);
        imei = getImei(context);
        simCountry = getSimCountry(context);
        netOperatorName = getNetOperatorName(context);
        netOperatorNum = getNetOperatorNum(context);
        iccid = getIccid(context);
        imsi = getImsi(context);
        subscriptionsInfo = getSubscriptionsInfo(context, phoneStatePermitted);
        sdCardRoot = getExternalStorageDirectory();
        densityIndependentPixel = getDensityIndependentPixel(context);
        dotsPerInch = getDotsPerInch(context);
        deviceSerialNumber = getDeviceSerialNumber(context);
        udid = getAndroidId(context);
        simNetworkType = getSimNetworkType(context);
        simPhoneType = getSimPhoneType(context);
        cpuAbi = Build.CPU_ABI;
        // Must stay after deviceModel, deviceSerialNumber and imei are assigned, because getUUID
        // reads those fields rather than the Context.
        uuid = getUUID(context);

        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        resolutionHeight = metric.heightPixels;
        resolutionWidth = metric.widthPixels;

        // 分辨率统一按横屏记录，当纵轴比横轴大，就置换一下
        if (resolutionHeight > resolutionWidth) {
            int tmp = resolutionWidth;
            resolutionWidth = resolutionHeight;
            resolutionHeight = tmp;
        }

        // A portrait 1080x1920 screen is swapped above to width 1920 and height 1080, giving
        // "1920.1080".
        resolution = resolutionWidth + "." + resolutionHeight;

        // New on every init, so it differs per process start and per refreshMeta.
        sessionUuid = UUID.randomUUID().toString();

        // 客户端第一次安装时，需记录一些信息到本地，每次启动游戏时都要去读一遍，看看是不是第一次安装
        SharedPreferences sp = context.getSharedPreferences(MetaInfo.getPackageName() + ".InstallInfo", Context.MODE_PRIVATE);
        // A null read means no key was ever stored in this package-named preferences file. commit
        // writes before returning, so the next init finds the key and reports not new.
        installKey = sp.getString("InstallKey", null);
        if (installKey == null) {
            installKey = UUID.randomUUID().toString();
            sp.edit().putString("InstallKey", installKey).commit();
            newInstalled = true;
        } else {
            newInstalled = false;
        }
    }

    /**
     * 检测系统是否已经root
     */
    public static boolean isRoot() {
        // Looks for su in three directories and stops at the first one found. It then lists that
        // file with ls -l and reports root only when some output line shows the setuid bit. A
        // missing su or any exception yields false.
        boolean result = false;
        boolean suExist = false;
        String command = "ls -l /%s/su";

        File su1 = new File("/system/bin/su");
        if (su1.exists()) {
            suExist = true;
            command = String.format(command, "system/bin");
        } else {
            File su2 = new File("/system/xbin/su");
            if (su2.exists()) {
                suExist = true;
                command = String.format(command, "system/xbin");
            } else {
                File su3 = new File("/data/bin/su");
                if (su3.exists()) {
                    suExist = true;
                    command = String.format(command, "data/bin");
                }
            }
        }

        if (suExist) {
            Process process = null;
            InputStream in = null;
            BufferedReader br = null;
            try {
                Runtime runtime = Runtime.getRuntime();
                process = runtime.exec(command);
                in = process.getInputStream();
                br = new BufferedReader(new InputStreamReader(in));
                String result2 = "";

                while (null != (result2 = br.readLine())) {
                    // Only the first four characters are checked, which cover the file type and
                    // owner permissions: for "-rwsr-xr-x" the prefix is "-rws" and contains 's'.
                    // Shorter lines are skipped.
                    if (result2.length() > 4) {
                        String rootPerm = result2.substring(0, 4);
                        if (rootPerm.contains("s")) {
                            result = true;
                        }
                    }
                }

            } catch (Exception e) {
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". Without ACCESS_WIFI_STATE, or when no
     * address is reported, the default is returned.
     */
    public static String getMacAddress(Context context) {
        String macAddress = defaultMacAddress;
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                macAddress = info.getMacAddress().replaceAll(":", "").toUpperCase(Locale.getDefault());
            }
        }
        return macAddress;
    }

    /**
     * Returns 0 when the package lookup throws; getApkVersionName returns null in that case.
     */
    public static int getApkVersionCode(Context context) {
        int code = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            code = pi.versionCode;
        } catch (Exception e) {
        }
        return code;
    }

    public static String getApkVersionName(Context context) {
        String version = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns the ConnectivityManager type constant of the active network when it is connected,
     * otherwise -1.
     */
    public static int getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connectivityManager.getActiveNetworkInfo();
        int ret = -1;
        if (net != null && net.isConnected()) {
            ret = net.getType();
        }
        return ret;
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * IPv4 address. Returns null when none exists or enumeration throws IOException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (IOException ex) {
        }
        return null;
    }

    public static String getUUID(Context context) {
        String serial = deviceSerialNumber;
        // Serial values of null, "", "0" or "unknown" in any case count as absent. A usable serial
        // gets the model prefix, e.g. model "Pixel" and serial "ABC123" give "Pixel.ABC123".
        if (serial == null || "".equals(serial) || "0".equals(serial) || "unknown".equals(serial.toLowerCase(Locale.getDefault()))) {
            serial = "";
        } else {
            serial = deviceModel != null ? deviceModel + "." + serial : serial;
        }

        String id = imei;
        if (id == null || "".equals(id) || "0".equals(id) || "000000000000000".equals(id) || "unknown".equals(id.toLowerCase(Locale.getDefault()))) {
            id = "";
        } else {
            // The model prefix is added to the IMEI only when the serial was absent, so it appears
            // at most once in value.
            id = "".equals(serial) && deviceModel != null
                    ? deviceModel + "." + id : id;
        }


        String value = serial + id;
        String u;
        // With no usable serial or IMEI, the fixed fallback is returned. Otherwise the MD5 digest
        // of value goes to nameUUIDFromBytes, which hashes it again into a name-based UUID, and
        // the result is uppercased. The same model, serial and IMEI always give the same string,
        // and a digest failure leaves the fallback.
        if ("".equals(value)) {
            u = "00000000-0000-0000-0000-000000000000";
        } else {
            u = "00000000-0000-0000-0000-000000000000";
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(value.getBytes("UTF-8"));
                byte[] hash = md5.digest();
                u = UUID.nameUUIDFromBytes(hash).toString().toUpperCase();
            } catch (Exception ex) {
            }
        }
        return u;
    }

    public static String getUuid() {
        return uuid;
    }


    /**
     * Returns null unless external storage reports MEDIA_MOUNTED.
     */
    public static String getExternalStorageDirectory() {
        String sdcarRoot = null;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            sdcarRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdcarRoot;
    }

    public static float getDensityIndependentPixel(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    public static int getDotsPerInch(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return dpi;
    }

    /**
     * Reads the ro.serialno system property by reflection on the non-public SystemProperties
     * class; any failure leaves "". The Context parameter is not used.
     */
    public static String getDeviceSerialNumber(Context context) {
        String serialnum = "";

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialnum = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }

        return serialnum;
    }

    public static String getAndroidId(Context context) {
        return AndroidIdUtils.getAndroidId(context, "animal");
    }

    /**
     * Returns 0 without permission, as does getSimPhoneType below.
     */
    public static int getSimNetworkType(Context context) {
        int ret = 0;
        if (phoneStatePermitted) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getNetworkType();
        }
        return ret;
    }

    public static int getSimPhoneType(Context context) {
        int ret = 0;
        if (phoneStatePermitted) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getPhoneType();
        }
        return ret;
    }

    /**
     * Formats the current time in GMT+8 as a 14-digit yyyyMMddHHmmss string. Calendar.MONTH is
     * zero-based, hence the +1.
     */
    public static String getBeijingTimeStr() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String d = String.format("%04d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        return d;
    }

    /**
     * Returns 1 when the Wi-Fi network is connected, else 0; needs the Context stored by init.
     */
    public static int getWifiState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo net = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        int ret = 0;
        if (net != null && net.isConnected()) {
            ret = 1;
        }
        return ret;
    }

    /**
     * Only a connected mobile network yields its subtype; Wi-Fi, other types or no connection give
     * -1. When net is null, ret stays -1, so net.getSubtype is never reached.
     */
    public static int getNetworkSubType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connectivityManager.getActiveNetworkInfo();
        int ret = -1;
        if (net != null && net.isConnected()) {
            ret = net.getType();
        }
        return ret == ConnectivityManager.TYPE_MOBILE ? net.getSubtype() : -1;
    }

    /**
     * Maps the active connection to "WIFI", or to "2G", "3G" or "4G" by TelephonyManager network
     * type. Unlisted mobile types give "UNKNOWN". "UNAVAILABLE" is returned when nothing is
     * connected or the type is neither Wi-Fi nor mobile.
     */
    public static String getNetworkTypeName() {
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connectManager.getActiveNetworkInfo();
        int ret = -1;
        if (net != null && net.isConnected()) {
            ret = net.getType();
        }
        String connectionName = "UNAVAILABLE";
        if (ret == ConnectivityManager.TYPE_WIFI) {
            connectionName = "WIFI";
        } else if (ret == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = telephonyManager.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    connectionName = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    connectionName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    connectionName = "2G";
                    break;
                default:
                    connectionName = "UNKNOWN";
            }
        }

        return connectionName;
    }

    /**
     * Builds a new SubscriptionsInfo on each call. The one-argument overload below checks
     * READ_PHONE_STATE itself instead of reusing phoneStatePermitted.
     */
    public static SubscriptionsInfo getSubscriptionsInfo(Context context, boolean phoneStatePermission) {
        return new SubscriptionsInfo(context, phoneStatePermission);
    }

    /**
     * Uses the instance built during init, so it throws if init has not run.
     */
    public static SubscriptionsInfo.NetOperatorType getNetOperatorType(){
        return subscriptionsInfo.getDefaultOperatorType(context);
    }

    public static List<SubscriptionsInfo.NetOperatorType> getMutiNetOperatorTypes() {
        return subscriptionsInfo.getOperators();
    }

    public static SubscriptionsInfo getSubscriptionsInfo(Context context) {
        boolean phoneStatePermission = context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return getSubscriptionsInfo(context, phoneStatePermission);
    }

    public static List<SubscriptionsInfo.NetOperatorType> getActiveNetOperatorTypes() {
        return getSubscriptionsInfo(context).getOperators();
    }

    /**
     * Reads Settings.System.AIRPLANE_MODE_ON with default 0; any nonzero value counts as on.
     */
    public static boolean isAirPlaneModeOn() {
        int isAirplaneModeOn = Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        boolean isOn = isAirplaneModeOn != 0;
        return isOn;
    }

    /**
     * True only when the phone-state permission was granted and the SIM reports SIM_STATE_READY.
     */
    public static boolean isSimCardAlready() {
        boolean ret = false;
        if (phoneStatePermitted) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Computed once and cached in ua. On API 17 and later it uses the static WebSettings call; on
     * older versions it builds a throwaway WebView and reads its user agent string. Failures are
     * logged and leave ua empty, so the next call retries.
     */
    public static String getBrowserUserAgent() {
        if (TextUtils.isEmpty(ua)) {
            String browserUserAgent = "";
            try {

                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    browserUserAgent = WebSettings.getDefaultUserAgent(context);
                } else {
                    WebView webView = new WebView(context);
                    webView.layout(0, 0, 0, 0);
                    WebSettings settings = webView.getSettings();
                    browserUserAgent = settings.getUserAgentString();
                }
            } catch (Exception e) {
                Log.e(TAG, "kaiwen" + e.toString());
            }
            ua = browserUserAgent;
        }
        return ua;
    }
}
