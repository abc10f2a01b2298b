/*
 * Process-wide singleton that holds device and app details plus the caller-set category, user id,
 * uuid and platform. string() joins these into one semicolon-separated description. The
 * constructor fills the Build and Locale values when the class loads. init(Context) refreshes
 * those values and reads the ones that need a Context, so the app version, MAC address and AppID
 * stay null until init runs.
 */
package com.atlassian.jconnect.droid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.misarel.gsp.android.GspMetaInfo;

import java.util.Locale;

public class HEJiraParams {
	private static HEJiraParams instance = new HEJiraParams();
	private String appId ;
	private String category;
	private String uid;
	private String systemVersion ;
	private String deviceType;
	private String appVersion;
	private String macAddress;
	private String uuid;
	private String clientRegion;
	private String deviceLang;
	/**
	 * Defaults to empty, so string() ends in "Platform:" rather than "Platform:null" when unset.
	 */
	private String platform = "";
	
	
	private HEJiraParams(){
		systemVersion = Build.VERSION.RELEASE;
		deviceType =  Build.MODEL;
        clientRegion = Locale.getDefault().getCountry();
        deviceLang = Locale.getDefault().getLanguage();
	}
	
	
	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public static HEJiraParams getInstace(){
		return instance;
	}

	public void init(Context context) {
		setUuid(uuid);
		setAppVersion(GspMetaInfo.getApkVersionName(context));
		setMacAddress(getMacAddress(context));
		// No setter exists, so this is the only place appId gets a value.
		appId = context.getPackageName();
        setSystemVersion(Build.VERSION.RELEASE);
        setDeviceType(Build.MODEL);
        setClientRegion(Locale.getDefault().getCountry());
        setDeviceLang(Locale.getDefault().getLanguage());
	}

	@SuppressLint("DefaultLocale")
	private static String getMacAddress(Context context){
		// Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". Twelve zeros are returned when
		// there is no connection info or no address.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		if(mWifiInfo != null && mWifiInfo.getMacAddress()!= null){
			return mWifiInfo.getMacAddress().replaceAll(":", "").toUpperCase();
		}else{
			return "000000000000";
		}
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getAppVersion() {
		return appVersion;
	}


	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}


	public String getSystemVersion() {
		return systemVersion;
	}


	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}


	public String getDeviceType() {
		return deviceType;
	}



	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}



	public String getDeviceLang() {
		return deviceLang;
	}


	public void setDeviceLang(String deviceLang) {
		this.deviceLang = deviceLang;
	}


	public String getClientRegion() {
		return clientRegion;
	}

	public void setClientRegion(String clientRegion) {
		this.clientRegion = clientRegion;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	
	/**
	 * Unset fields appear as the text "null", since string concatenation renders null references
	 * that way.
	 */
	public String string(){
		return "Category: "+category+"; "+
				"UserID: "+uid+"; "+
				"MAC: "+macAddress+"; "+
				"UUID: "+uuid+"; "+
				"Client Version: "+appVersion+"; "+
				"System Version: "+systemVersion+"; "+
				"Client Region: "+clientRegion+"; "+
				"Device Language: "+deviceLang+"; "+
				"Device Type: "+deviceType+"; "+
				"System Name:Android; "+
				"AppID:"+appId+"; "+
				"Platform:"+platform;
	}
}
