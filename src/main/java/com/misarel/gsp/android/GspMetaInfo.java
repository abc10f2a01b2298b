/*
 * Gathers app, device, display, network and SIM details into static fields when init is called, so
 * the rest of the program can read them through plain static getters. init must run first: it
 * stores the Context used by getNetworkInfo(), getWifiState() and setInstallKey, and it fills
 * fields in an order later steps rely on. The telephony readers test a permission flag set at the
 * start of init, and the device UUID is built from the serial number and IMEI read just before it.
 * An install key is loaded from GspLocalSetting, or created and saved there, which also marks
 * whether this run is a fresh install.
 */
package com.misarel.gsp.android;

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

public class GspMetaInfo {
	private static final String LOG_TAG = GspMetaInfo.class.getName();
	/**
	 * Set by init and kept for the no-argument methods that need system services; those methods
	 * fail if init has not run.
	 */
	private static Context context; 

	private static String sdCardRoot;
	private static String ipAddress;
	private static String phoneNum; // 电话号码
	private static String imei;//国际移动设备识别码（IMEI）：
	private static String simCountry;
	private static String netOperatorName;// 运营商名称
	private static String netOperatorNum;// 运营商编号
	private static String iccid;//Iccid是SIM卡串号
	private static String imsi;//IMSI是国际移动用户识别码的简称(IMSI：International Mobile Subscriber Identification Number)
	
	/**
	 * Start as empty strings so getters return "" rather than null before init, or if getFilesDir
	 * fails inside init.
	 */
	private static String filesDir = "";
	private static String crashLogDir = "";
	private static String packageName = "";
	private static String apkVersion = "";
	private static int apkVersionCode = 0;
	static final String defaultMacAddress = "000000000000";
	private static String macAddress;
	/**
	 * These Build values are read once when the class loads, not in init.
	 */
	private static String deviceModel = Build.MODEL; // 设备型号
	private static String deviceName = Build.DEVICE; // 设备名
	private static String machineType = Build.MODEL; // 机器类型
	private static String osVersion = Build.VERSION.RELEASE; // 操作系统版本
	private static float densityIndependentPixel;//密度比例系统
	private static int dotsPerInch;//每英寸像素单位
	private static String deviceSerialNumber;//获取手机Android 序列号
	private static String androidId;//获取AndroidID
	private static String uuid;//uuid
	private static String sessionUuid;//session 级别的uuid
	private static String installKey;//安装的唯一标识
	private static boolean newInstalled;//标识为全新安装
	private static String cpuAbi;//cpu类型
	
	/**
	 * Captured at class load from the JVM defaults; init does not refresh them, so a locale or
	 * time zone change later in the process is not reflected.
	 */
	private static int sdk = Build.VERSION.SDK_INT;
	private static int simNetworkType;//sim网络类型,对应TelephonyManager.getNetworkType()
	private static int simPhoneType;//sim电话类型,对应TelephonyManager.getPhoneType()
	private static boolean jailbreak = false;
	private static String language = Locale.getDefault().getLanguage(); // 语言
	private static String country = Locale.getDefault().getCountry(); // 国家
	/**
	 * Raw offset excludes daylight saving and integer division truncates toward zero: +5:30 gives
	 * 19800000 / 3600000 = 5, and -3:30 gives -3.
	 */
	private static int timeZone = (TimeZone.getDefault().getRawOffset() / 3600000); // 时区
	
	/**
	 * Filled by init in landscape form, with width always the larger side.
	 */
	private static String resolution;
	private static int resolutionHeight;
	private static int resolutionWidth;
	
	public static  String getSdCardRoot(){
	    return sdCardRoot;
	}
	
	public static String getIpAddress(){
	    return ipAddress;
	}
	
	public static String getPhoneNum(){
	    return phoneNum;
	}
	
	public static String getImei(){
	    return imei;
	}
	
	public static String getSimCountry(){
	    return simCountry;
	}
	 
	public static String getNetOperatorName(){
	   return netOperatorName;
	}
	
	public static String getNetOperatorNum(){
	   return netOperatorNum;
	}
	
	public static String getIccid(){
	   return iccid;
	}
	
	public static String getImsi(){
	    return imsi;
	}
	
	public static String getFilesDir(){
	    return filesDir;
	}
	
	public static String getCrashLogDir(){
	    return crashLogDir;
	}
	
	public static String getPackageName(){
	   return packageName;
	}
	
	public static String getApkVersion(){
	    return apkVersion;
	}
	
	public static int getApkVersionCode(){
	   return apkVersionCode;
	}  
	 
	public static String getMacAddress(){
	    return macAddress;
	}
	 
	public static String getLanguage(){
	    return language;
	}
	
	public static String getCountry(){
	    return country;
	}
	
	public static int getTimeZone(){
	    return timeZone;
	}
	
	public static String getOsVersion(){
	    return osVersion;
	}
	 
	public static String  getDeviceName(){
	    return deviceName;
	}
	
	public static String  getMachineType(){
	    return machineType;
	}
	 
	public static boolean isJailbreak(){
	    return  jailbreak;
	}
	
	public static String getDeviceModel(){
	    return deviceModel;
	}
	
	public static int getNetworkInfo(){
	    return getNetworkInfo(context);
	}
	
	public static float getDensityIndependentPixel(){
	    return densityIndependentPixel;
	}
	
	public static int getDotsPerInch(){
	    return dotsPerInch;
	}
	
	public static String getDeviceSerialNumber(){
	    return deviceSerialNumber;
	}
	
	public static String getUdid(){
	    return androidId;
	}
	
	public static int getSdk(){
	    return sdk;
	}
	 
	public static int getSimNetworkType(){
	    return simNetworkType;
	}
	
	public static int getSimPhoneType(){
	   return simPhoneType;
	}
	
	public static String getCpuAbi(){
	    return cpuAbi;
	}
	//是否是armv7a cpu
	public static boolean isCpuArmv7a(){
	    // Null-safe because cpuAbi stays null until init copies Build.CPU_ABI.
	    return cpuAbi == null ? false : cpuAbi.equals("armeabi-v7a");
	}
	//每次初始化都会重新生成的sessionuuid
	public static String getSessionUuid(){
	    return sessionUuid;
	}
	//安装的唯一标识
	public static String getInstallKey(){
	    return installKey;
	}
	   
	// 安装的唯一标识,同时写入本地缓存
	public static void setInstallKey(String installkey){
	    // The in-memory key is assigned before the write, so if persisting throws, the new key
	    // still applies for this process but is not stored.
	    try{
	    	 installKey = installkey;
	         GspLocalSetting.getInstance().setStringValueByKeyWithEngineSameCacheFile(context,installKey);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }          
	}
	   
	   //是否是全新的安装
	 public static boolean isNewInstalled(){
	 	return newInstalled;
	 }

    public static String getUuid(){
        return uuid;
    }
	  
	 
	public static void initLanguageFirst(){
	}
	
	/**
	 * Runs once per process start; calling it again re-reads every value and replaces the session
	 * UUID, but keeps any stored install key.
	 */
	public static void init(Context context) {
		GspMetaInfo.context = context;
		// Must be computed before any telephony reader below, since each of them checks this flag.
		phoneStatePermitted =  PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
				android.Manifest.permission.READ_PHONE_STATE, context.getPackageName());
		
		GspMetaInfo.packageName = context.getPackageName();
		GspMetaInfo.apkVersion = GspMetaInfo.getApkVersionName(context);
		GspMetaInfo.apkVersionCode = GspMetaInfo.getApkVersionCode(context);
		GspMetaInfo.macAddress = GspMetaInfo.getMacAddress(context);
		
		try {
			GspMetaInfo.filesDir = context.getFilesDir().getAbsolutePath();
			// Depends on apkVersion being set two lines above; a null version name yields a
			// directory ending in "crashlog-null".
			GspMetaInfo.crashLogDir = GspMetaInfo.filesDir+"/crashlog-"+GspMetaInfo.apkVersion;
		}
		catch(NullPointerException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}

		GspMetaInfo.jailbreak = isRoot();
		ipAddress=GspMetaInfo.getLocalIpAddress();
		phoneNum = getPhoneNum(context);   //始终为空字符串
		imei = getImei(context);		 // 国际移动设备识别码（IMEI） 需要权限    android.permission.READ_PHONE_STATE
		simCountry = getSimCountry(context);  
		netOperatorName = getNetOperatorName(context);  //运营商   需要权限    android.permission.READ_PHONE_STATE
		netOperatorNum = getNetOperatorNum(context);   //运营商   需要权限    android.permission.READ_PHONE_STATE
		iccid =getIccid(context);  //需要权限    android.permission.READ_PHONE_STATE
		imsi = getImsi(context);  //需要权限    android.permission.READ_PHONE_STATE
		sdCardRoot = getExternalStorageDirectory();  //外部存储根路径,未挂载时为null
		densityIndependentPixel = getDensityIndependentPixel(context);
		dotsPerInch = getDotsPerInch(context);
		// The serial number and IMEI must both be read before getUUID, which takes them from these
		// static fields rather than querying again.
		deviceSerialNumber = getDeviceSerialNumber(context);  
		androidId = getAndroidId(context);  
		simNetworkType = getSimNetworkType(context);
		simPhoneType = getSimPhoneType(context);
		
		cpuAbi = Build.CPU_ABI;
		uuid = getUUID(context);     
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		resolutionHeight = dm.heightPixels;
		resolutionWidth = dm.widthPixels;
		// Orientation-independent: a portrait 1080 by 2340 screen is swapped to width 2340 and
		// height 1080, giving "2340x1080".
		if (resolutionHeight>resolutionWidth) {
			int temp = resolutionWidth;
			resolutionWidth = resolutionHeight;
			resolutionHeight = temp;
		}
		resolution = resolutionWidth+"x"+resolutionHeight;
		
		
		// New on every init, unlike the install key, so it identifies one run of the app.
		sessionUuid = UUID.randomUUID().toString();
		installKey = GspLocalSetting.getInstance().getStringValueByKeyWithEngineSameCacheFile(context);
        
		// An empty or missing stored key is treated as a first install: a random key is generated
		// and saved, so later starts read it back and report newInstalled false.
		if(installKey == null || "".equals(installKey)){
			installKey = UUID.randomUUID().toString();
			GspLocalSetting.getInstance().setStringValueByKeyWithEngineSameCacheFile(context,installKey);	
			newInstalled = true;
 		}else{  
            newInstalled = false;
        }  
	}
	
	/**
	 * Returns true only when a su binary exists and its ls listing shows an s in the first four
	 * characters, which cover the type character and the owner permission bits.
	 */
	public static boolean isRoot() {
		boolean bool = false;
		boolean isExists = false;
		String command = "ls -l /%s/su";
		File file = new File("/system/bin/su");   // 第一步  检查system/bin/su文件是否存在
		// The paths are checked in this order and only the first match is listed; with only
		// /system/xbin/su present the command becomes "ls -l /system/xbin/su".
		if (file.exists()) 
		{
			isExists = true;
			command = String.format(command, "system/bin"); 
		} else 
		{
			file = new File("/system/xbin/su"); // 第二步 检查system/xbin/su文件是否存在
			if (file.exists()) 
			{
				isExists = true;
				command = String.format(command, "system/xbin"); 
			} else 
			{
				file = new File("/data/bin/su"); // 第三步 检查data/bin/su文件是否存在
				if (file.exists()) {
					isExists = true;
					command = String.format(command, "data/bin"); 
				}
			}
		}
		
		if (isExists)  //若发现su文件存在, 还需要通过运行ls检查其权限
		{
			Runtime r = Runtime.getRuntime();
			InputStream input = null;
			BufferedReader br = null;
			try {
				Process proc = r.exec(command); // 第四步执行上述命令 系统是否有安装 ROOT 过 如果抛出异常 说明没有
				input = proc.getInputStream();
				br = new BufferedReader(new InputStreamReader(input));
				String result = null; //结果返回值
				// Every output line is scanned; for example "-rwsr-sr-x ..." has "-rws" as its
				// first four characters, which contains s and sets the result. Lines of four
				// characters or fewer are ignored.
				while ((result = br.readLine()) != null) {
					if (result.length() > 4) { 
						if (result.substring(0, 4).contains("s")) { // 显示文件权限里面带s的代表已经ROOT了
						   bool = true;
						}
					}
				}
			} catch (Exception e) {
			} finally {
				try {
					if (input != null) {
						input.close();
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
	 * Returns the default value when ACCESS_WIFI_STATE is not granted or no address is available;
	 * otherwise colons are removed and letters upper-cased, so "aa:bb:cc:dd:ee:ff" becomes
	 * "AABBCCDDEEFF".
	 */
	public static String getMacAddress(Context context) {
		 
		 String mac = defaultMacAddress;
		 if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
				android.Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName())) 
		 {  		// 需要权限 android.permission.ACCESS_WIFI_STATE
			 WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			 WifiInfo info = wifi.getConnectionInfo();
			 if(info != null && null != info.getMacAddress()) {
			    mac = info.getMacAddress().replaceAll(":", "").toUpperCase();
			 }
		 }
		 return mac;
	}   
	   
	/**
	 * Returns 0 if the package lookup throws.
	 */
	public static int getApkVersionCode(Context context) {
	   int v = 0; 
	   try 
	   {
		  v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	   } catch (Exception e) {
	   }
	   return v;
	}
	  
	/**
	 * Returns null if the package lookup throws, which also makes crashLogDir end in "null".
	 */
	public static String getApkVersionName(Context context) {
	  String name = null;
	  try 
	  {
		 name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	  } catch (Exception e) {
	  }
	  return name;
	}
	  
	/**
	 * Returns the resource id of the application icon, not a drawable.
	 */
	public static int getIcon(Context context) {
	     return context.getApplicationInfo().icon;
	}
	
	/**
	 * Returns null when the package cannot be found.
	 */
	public static String getAppName(Context context){
	    String appName = null;
	    try
        { 
          PackageManager packageManager = context.getPackageManager();
	      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
          appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch( PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
    	return  appName;
    }
	 
	/**
	 * Returns a ConnectivityManager type constant for the active connected network, or -1 when
	 * nothing is active or it is not yet connected.
	 */
	public static int getNetworkInfo(Context context) 
	{
	    int type = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); 
		if (activeNetInfo != null && activeNetInfo.isConnected()) 
		{
			type = activeNetInfo.getType();
			return type;
		} 
		return type;
	} 
	
	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * IPv4 address, so IPv6 addresses are skipped. Returns null when none is found or the
	 * interface list cannot be read.
	 */
	public static String getLocalIpAddress() {
	    try {
	    	for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	    		NetworkInterface intf = en.nextElement();   
	    		for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	    		{   
                   InetAddress inetAddress = enumIpAddr.nextElement();   
                   	// 如果不是回环地址   
                   if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
                   {   
                	   return inetAddress.getHostAddress().toString();   
                   }   
                }  
             }
	     } catch (IOException ex) {
	    
	     } 
	     return null;
    }  
	
	/**
	 * Builds an id from the serial number and IMEI and hashes it; values that are empty, "0",
	 * "unknown" in any case, or an all-zero IMEI count as absent and add nothing.
	 */
	private static String getUUID(Context context){
		String serialno = deviceSerialNumber;
		if (serialno == null || "".equals(serialno) ||
				"0".equals(serialno) || "unknown".equals(serialno.toLowerCase())) {
			serialno = "";
		} else {
			if (deviceModel != null) {
				// When a serial exists, the model is prefixed to it and the IMEI is appended bare:
				// model "Pixel", serial "R58M" and IMEI "359" give "Pixel.R58M359".
				serialno = deviceModel + "." + serialno;
			}
		}
		
		String _imei = imei;
		if (_imei == null || "".equals(_imei) ||
				"0".equals(_imei) || "000000000000000".equals(_imei) ||
				"unknown".equals(_imei.toLowerCase())) {
			_imei = "";
		} else {
			// The model goes before the IMEI only when there is no serial, so a lone IMEI "359" on
			// "Pixel" gives "Pixel.359".
			if ("".equals(serialno)) {
				if (deviceModel != null) {
					_imei = deviceModel + "." + _imei;
				}
			}
		}
		String id = serialno + _imei;
		// Devices with neither identifier get the fixed fallback string, so they all share one
		// value.
		if ("".equals(id)) {
			return "00000000-0000-0000-0000-000000000000";
		}
		
		String uuid = "00000000-0000-0000-0000-000000000000";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(id.getBytes("UTF-8"));
			byte[] md5_bytes = md5.digest();
			// The id is MD5-hashed here, and nameUUIDFromBytes hashes those 16 bytes with MD5
			// again and sets the version 3 bits. The same id therefore always gives the same
			// upper-case UUID.
			uuid = UUID.nameUUIDFromBytes(md5_bytes).toString().toUpperCase();
			
		} catch (Exception e) {
			
		}
		
		return uuid;
	}
	
	public static String getExternalStorageDirectory() {
		String externalStorageDirectory = null;
		String externalStorageState = Environment.getExternalStorageState();
		// Returns null unless storage is fully mounted; read-only or removed media also yield
		// null.
		if(externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return externalStorageDirectory;
	}
	
	/**
	 * Set once at the start of init from the package manager; until then it is false and every
	 * telephony reader returns its default.
	 */
	private static boolean phoneStatePermitted;// 是否有权限

	/**
	 * Returns the scale factor relative to a 160 dpi baseline, for example 3.0 on a 480 dpi
	 * screen.
	 */
	public static float getDensityIndependentPixel(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}
	
	public static int getDotsPerInch(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}
	
	public static String getPhoneNum(Context context) {
		if (phoneStatePermitted) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return "";
	}

	public static String getResolution() {
		return resolution;
	}

	/**
	 * With the permission granted, the platform value is returned as is and may be null.
	 */
	public static String getImei(Context context) {
		String resultImei = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			resultImei = tm.getDeviceId();
		}
		return resultImei;
	}

	public static String getSimCountry(Context context) {
		String SimCountry = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			SimCountry = tm.getNetworkCountryIso();
		}
		return SimCountry;
	}

	public static String getNetOperatorName(Context context) {
		String operatorName = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			operatorName = tm.getNetworkOperatorName();
		}
		return operatorName;
	}

	public static String getNetOperatorNum(Context context) {
		String operatorNum = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns the MCC followed by the MNC as one string, for example "310" plus "260"
			// gives "310260".
			operatorNum = tm.getNetworkOperator(); //获取移动网国编号
		}
		return operatorNum;
	}

	public static String getIccid(Context context) {
		String Iccid = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Iccid = tm.getSimSerialNumber(); 
		}
		return Iccid;
	}
	
	public static String getImsi(Context context) {
		String Imsi = "";
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Imsi = tm.getSubscriberId();
		}
		return Imsi;
	}
	
	public static  int getResolutionHeight(){
		return  resolutionHeight;
	}
	
	public static  int getResolutionWidth(){
		return resolutionWidth;
	}
	
	/**
	 * Reads the ro.serialno system property through reflection, since SystemProperties is not
	 * public API. Any failure, such as a missing class or method, leaves the empty string.
	 */
	public static String getDeviceSerialNumber(Context context) {
		String devIDShort = "";
		try {
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			devIDShort = (String) (get.invoke(c, "ro.serialno"));
		} catch (Exception ignored) {

		}  
		return devIDShort;
	}
         
    private static String getAndroidId(Context context) {
		return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }     
    
	/**
	 * Returns NETWORK_TYPE_UNKNOWN without the permission, otherwise the current data network type
	 * constant.
	 */
	public static int getSimNetworkType(Context context) {
		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			networkType = tm.getNetworkType();
		} 
		return networkType;
	}
	/**
	 * Returns PHONE_TYPE_NONE without the permission, otherwise the radio type constant such as
	 * GSM or CDMA.
	 */
	public static int getSimPhoneType(Context context) {
		int phoneType = TelephonyManager.PHONE_TYPE_NONE;
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneType = tm.getPhoneType();
		} 
		return phoneType;
	}

	/**
	 * Returns the current time in GMT+8 as a 14-digit yyyyMMddHHmmss string, independent of the
	 * device time zone. Calendar months start at 0, hence the +1.
	 */
	public static String getBeijingTimeStr()
	{
	    String str = null;
	    Calendar c = Calendar.getInstance();
	    c.setTimeZone(TimeZone.getTimeZone("GMT+8"));  //北京
	    str = String.format("%04d%02d%02d%02d%02d%02d", 
	            c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DATE),
	            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	    return str;
	}
      
	/**
	 * Returns 1 when the Wi-Fi network is connected and 0 otherwise; it uses the Context stored by
	 * init, so it fails if init has not run.
	 */
	public static int getWifiState() {
		int state = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (activeNetInfo != null && activeNetInfo.isConnected()) 
		{
			state = 1;
			return state;
		}
		return state;
	}
	 
}
