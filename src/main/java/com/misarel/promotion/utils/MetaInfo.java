/*
 * Gathers device, app, network and SIM facts into static fields when init(Context) runs, then
 * hands them out through plain getters. init stores the context and checks READ_PHONE_STATE once
 * into phoneStatePermitted, which every telephony helper reads before touching TelephonyManager.
 * It then fills each field by calling the matching Context-taking helper. Order matters:
 * apkVersion must be set before crashLogDir, and deviceSerialNumber and imei before getUUID, which
 * reads those fields. Until init runs, getters return null, "" or 0, except the Build, Locale and
 * TimeZone fields filled at class load.
 */
package com.misarel.promotion.utils;

import android.Manifest;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.util.Log;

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
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class MetaInfo {
	private static final String LOG_TAG = MetaInfo.class.getName();
	private static String sdCardRoot;
	private static String ipAddress;
	private static String phoneNum;
	private static String imei;
	private static String filesDir = "";
	private static String crashLogDir = "";
	private static String packageName = "";
	private static String apkVersion = "";
	private static int apkVersionCode = 0;
	/**
	 * Fallback that getMacAddress(Context) returns when the Wi-Fi state permission is missing or
	 * no MAC is reported.
	 */
	final static String defaultMacAddress = "000000000000";
	static private String macAddress;
	private static String deviceModel = Build.MODEL;
	private static String deviceName = Build.DEVICE;
	private static String machineType = Build.MODEL;
	private static String osVersion = Build.VERSION.RELEASE;
	private static boolean jailbreak = false;
	private static String language = Locale.getDefault().getLanguage();
	private static String country = Locale.getDefault().getCountry();
	/**
	 * The raw offset in milliseconds divided by 3,600,000 gives whole hours, truncated toward
	 * zero: a +5:30 zone (19,800,000 ms) yields 5. getRawOffset leaves out daylight saving.
	 */
	private static int timeZone = TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60);
	private static Context context;
	private static float densityIndependentPixel;
	private static int dotsPerInch;
	private static String simCountry;
	/**
	 * Assigned only in init, so before init every telephony helper returns its empty or zero
	 * default.
	 */
	private static boolean phoneStatePermitted = false;
	private static String netOperatorName;
	private static String netOperatorNum;
	private static String iccid;
	private static String imsi;
	private static String resolution;
	private static int resolutionHeight;
	private static int resolutionWidth;
	private static String uuid;
	private static String deviceSerialNumber;
	private static int sdk = Build.VERSION.SDK_INT;
	private static String androidId;
	private static int simPhoneType;
	private static int simNetworkType;
	private static String cpuAbi;
	private static String sessionUuid;
	private static String installKey;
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
	 * Passes the context stored by init, so init must have run first.
	 */
	public static int getNetworkInfo() {
		return getNetworkInfo(context);
	}

	public static float getDensityIndependentPixel() {
		return densityIndependentPixel;
	}

	public static int getDotsPerInch() {
		return dotsPerInch;
	}

	public static String getPhoneNum(Context context) {
		String phonenum = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return phonenum;
	}

	public static String getResolution() {
		return resolution;
	}

	public static String getImei(Context context) {
		String imei = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		return imei;
	}

	public static String getSimCountry(Context context) {
		String countryIso = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			countryIso = tm.getNetworkCountryIso();
		}
		return countryIso;
	}

	public static String getNetOperatorName(Context context) {
		String name = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			name = tm.getNetworkOperatorName();
		}
		return name;
	}

	public static String getNetOperatorNum(Context context) {
		String num = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			num = tm.getNetworkOperator();
		}
		return num;
	}

	public static String getIccid(Context context) {
		String iccid = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			iccid = tm.getSimSerialNumber();
		}
		return iccid;
	}

	public static String getImsi(Context context) {
		String subscriberId = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			subscriberId = tm.getSubscriberId();
		}
		return subscriberId;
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
		return androidId;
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

	/**
	 * Null-safe: false before init, or when Build.CPU_ABI holds any other value.
	 */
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

	public static void initLanguageFirst() {

	}

	/**
	 * Must run before the getters return real values. Calling it again overwrites every field and
	 * issues a new sessionUuid.
	 */
	public static void init(Context context) {
		MetaInfo.context = context;
		{
			PackageManager pm = context.getPackageManager();
			// Computed first because the telephony helpers called below read this flag instead of
			// checking the permission themselves.
			phoneStatePermitted = (PackageManager.PERMISSION_GRANTED == pm
					.checkPermission(Manifest.permission.READ_PHONE_STATE,
							context.getPackageName()));
		}
		packageName = context.getPackageName();
		apkVersion = MetaInfo.getApkVersionName(context);
		apkVersionCode = MetaInfo.getApkVersionCode(context);
		macAddress = MetaInfo.getMacAddress(context);
		// If getFilesDir yields null, the NullPointerException is logged and filesDir and
		// crashLogDir keep their earlier values ("" on the first run). Otherwise crashLogDir is
		// the files path followed by "/crashlog-" and the version name.
		try {
			filesDir = context.getFilesDir().getAbsolutePath();
			crashLogDir = filesDir + "/crashlog-" + apkVersion;
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		jailbreak = isRoot();
		ipAddress = getLocalIpAddress();
		phoneNum = getPhoneNum(context);
		imei = getImei(context);

		simCountry = getSimCountry(context);
		netOperatorName = getNetOperatorName(context);
		netOperatorNum = getNetOperatorNum(context);
		iccid = getIccid(context);
		imsi = getImsi(context);
		sdCardRoot = getExternalStorageDirectory();

		densityIndependentPixel = getDensityIndependentPixel(context);
		dotsPerInch = getDotsPerInch(context);
		// deviceSerialNumber and imei are assigned above this point because getUUID reads the
		// static fields rather than querying the device again.
		deviceSerialNumber = getDeviceSerialNumber(context);
		androidId = getAndroidId(context);
		simNetworkType = getSimNetworkType(context);
		simPhoneType = getSimPhoneType(context);
		cpuAbi = Build.CPU_ABI;
		uuid = getUUID(context);
		{
			// Normalizes the size to landscape so width is always at least height. A 1080x1920
			// portrait screen becomes width 1920, height 1080, resolution "1920x1080".
			DisplayMetrics metric = context
					.getResources().getDisplayMetrics();
			resolutionHeight = metric.heightPixels;
			resolutionWidth = metric.widthPixels;
			if (resolutionHeight > resolutionWidth) {
				int tmp = resolutionWidth;
				resolutionWidth = resolutionHeight;
				resolutionHeight = tmp;
			}
			resolution = resolutionWidth + "x" + resolutionHeight;
		}

		// A fresh random UUID on each init call, so it differs between runs while uuid stays tied
		// to the device values.
		sessionUuid = UUID.randomUUID().toString();
	}

	/**
	 * Checks three fixed paths for an su binary and stops at the first one that exists. It then
	 * lists that file with ls and returns true only if a listing line shows an "s" in its leading
	 * characters. It returns false when no file exists, nothing matches, or any step throws, since
	 * exceptions are swallowed.
	 */
	public static boolean isRoot() {
		boolean bool = false;
		boolean exists = false;
		String command = "ls -l /%s/su";
		for (String ss : new String[] { "/system/bin/su", "/system/xbin/su",
				"/data/bin/su" }) {
			File su = new File(ss);
			if (su.exists()) {
				exists = true;
				// Strips the leading slash and the file name to fill the directory slot:
				// "/system/xbin/su" gives substring(1, 12) = "system/xbin", so the command is "ls
				// -l /system/xbin/su".
				command = String.format(command, ss.substring(1,
						ss.lastIndexOf('/')));
				break;
			}
		}
		if (exists) {
			Runtime runtime = Runtime.getRuntime();
			InputStream in = null;
			BufferedReader br = null;
			try {
				Process exec = runtime.exec(command);
				in = exec.getInputStream();
				br = new BufferedReader(new InputStreamReader(in));
				String result = "";
				while ((result = br.readLine()) != null) {
					// an "s" in the permission bits means su is setuid
					if (result.length() > 4
							&& result.substring(0, 4).contains("s")) {
						bool = true;
					}
				}
			} catch (Exception e) {
			} finally {
				// Each stream is null-checked because exec or the reader constructor may have
				// thrown before it was assigned. Close failures are ignored.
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
		return bool;
	}

	/**
	 * Colons are removed and the result is uppercased: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
	 * It falls back to defaultMacAddress without the permission or when WifiInfo or its MAC is
	 * null.
	 */
	public static String getMacAddress(Context context) {
		String macAddr = defaultMacAddress;
		if (PackageManager.PERMISSION_GRANTED == context
				.getPackageManager().checkPermission(
						Manifest.permission.ACCESS_WIFI_STATE,
						context.getPackageName())) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				macAddr = info.getMacAddress().replaceAll(":", "")
						.toUpperCase();
			}
		}
		return macAddr;
	}

	/**
	 * Returns 0 if the package lookup throws.
	 */
	public static int getApkVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * Returns null if the package lookup throws. init stores that null as apkVersion, and it then
	 * appears as "null" in crashLogDir.
	 */
	public static String getApkVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	public static int getIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	/**
	 * Returns null when the package is not found. The stack trace is printed and not rethrown.
	 */
	public static String getAppName(Context context) {
		String appName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			appName = packageManager
					.getApplicationLabel(
							packageManager.getPackageInfo(
									context.getPackageName(), 0).applicationInfo)
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * Returns the ConnectivityManager type constant of the active network only when it is
	 * connected, otherwise -1.
	 */
	public static int getNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connectivityManager.getActiveNetworkInfo();
		if (net != null && net.isConnected()) {
			return net.getType();
		}
		return -1;
	}

	/**
	 * Walks every interface and address and returns the first non-loopback one whose text form is
	 * IPv4. It returns null when none match, or when the enumeration throws a SocketException,
	 * which is an IOException.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (IOException ex) {
		}
		return null;
	}

	/**
	 * Builds a name from the serial and IMEI, rejecting null, empty, "0" or "unknown" values (and
	 * fifteen zeros for the IMEI). deviceModel is prefixed to whichever usable value comes first:
	 * a serial "ABC" with an IMEI "123" on model "M" gives "M.ABC123", and an IMEI alone gives
	 * "M.123". The name is MD5-hashed and passed to nameUUIDFromBytes, then uppercased. The fixed
	 * zero UUID string is returned when no usable value exists or hashing throws.
	 */
	private static String getUUID(Context context) {
		String serialNumber = deviceSerialNumber;
		if (serialNumber == null || "".equals(serialNumber)
				|| "0".equals(serialNumber)
				|| "unknown".equals(serialNumber.toLowerCase())) {
			serialNumber = "";
		} else if (deviceModel != null) {
			serialNumber = deviceModel + "." + serialNumber;
		}
		// Reads the static field set by init, so init must assign imei before calling this.
		String imei = MetaInfo.imei;
		if (imei == null
				|| "".equals(imei)
				|| "0".equals(imei)
				|| "000000000000000".equals(imei)
				|| "unknown".equals(imei.toLowerCase())) {
			imei = "";
		} else if ("".equals(serialNumber) && deviceModel != null) {
			imei = deviceModel + "." + imei;
		}
		String value = serialNumber + imei;
		if ("".equals(value)) {
			return "00000000-0000-0000-0000-000000000000";
		}
		String res = "00000000-0000-0000-0000-000000000000";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(value.getBytes("UTF-8"));
			byte[] digestBytes = md.digest();
			res = UUID.nameUUIDFromBytes(digestBytes).toString().toUpperCase();
		} catch (Exception e) {
		}
		return res;
	}

	public static String getUuid() {
		return uuid;
	}

	/**
	 * Returns null unless the external storage state is MEDIA_MOUNTED.
	 */
	public static String getExternalStorageDirectory() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}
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
	 * Reads the "ro.serialno" system property through reflection on android.os.SystemProperties.
	 * Returns "" if any reflective step throws.
	 */
	public static String getDeviceSerialNumber(Context context) {
		String ret = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			ret = (String) get.invoke(c, "ro.serialno");
		} catch (Exception ignored) {
		}
		return ret;
	}

	private static String getAndroidId(Context context) {
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns 0 when READ_PHONE_STATE was not granted at init.
	 */
	public static int getSimNetworkType(Context context) {
		int ret = 0;
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			ret = tm.getNetworkType();
		}
		return ret;
	}

	/**
	 * Returns 0 when READ_PHONE_STATE was not granted at init.
	 */
	public static int getSimPhoneType(Context context) {
		int ret = 0;
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			ret = tm.getPhoneType();
		}
		return ret;
	}

	/**
	 * Produces 14 digits in year, month, day, hour, minute, second order for the GMT+8 zone.
	 * Calendar.MONTH is zero-based, so index 2 is printed as "03".
	 */
	public static String getBeijingTimeStr() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return String.format("%04d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND));
	}

	/**
	 * Returns 1 only when the Wi-Fi network exists and is connected, otherwise 0. Uses the context
	 * stored by init.
	 */
	public static int getWifiState() {
		int ret = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (net != null && net.isConnected()) {
			ret = 1;
		}
		return ret;
	}
}
