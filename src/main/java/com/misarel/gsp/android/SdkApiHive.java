/*
 * Picks a fully qualified class name for the requested channel and instantiates that class by
 * reflection as an SdkApi. The channel classes are looked up only at runtime, so a missing class
 * shows up as a logged error rather than a build failure. Callers get null in that case and in the
 * other caught failures.
 */
package com.misarel.gsp.android;

import android.util.Log;

public class SdkApiHive {
	
	public final static String LOG_TAG = "SdkApiHive";
	
	public enum SdkType {
		SDK_TYPE_360, SDK_TYPE_91, SDK_TYPE_UC, SDK_TYPE_XM, SDK_TYPE_DJ, SDK_TYPE_DUOKU,
	}

	// Loads the channel implementation reflectively so only the bundled channel SDK is needed.
	public static SdkApi getSdkApi(SdkType type) {
		SdkApi sdkApi = null;
		String className = null;
		if(type == SdkType.SDK_TYPE_360) {
			className = "com.misarel.gsp.android.payment.channel.qihoo360.other.QihooLogin";
		} else if (type == SdkType.SDK_TYPE_91) {
			className = "com.misarel.gsp.android.payment.channel.nd.other.NdApi";
		} else if (type == SdkType.SDK_TYPE_UC) {
			className = "com.misarel.gsp.android.payment.channel.uc.other.UcApi";
		} else if (type == SdkType.SDK_TYPE_XM) {
			className = "com.misarel.gsp.android.payment.channel.mi.other.XiaoMiApi";
		} else if (type == SdkType.SDK_TYPE_DJ) {
			className = "com.misarel.gsp.android.payment.channel.downjoy.other.DownjoyApi";
		} else if (type == SdkType.SDK_TYPE_DUOKU) {
			className = "com.misarel.gsp.android.payment.channel.duoku.other.DuokuApi";
		}
		try {
			// Each target class needs an accessible no-argument constructor; a constructor that
			// cannot be called or accessed leads to a logged InstantiationException or
			// IllegalAccessException.
			sdkApi = (SdkApi) Class.forName(className).newInstance();
		}catch (InstantiationException e) {
			Log.e(LOG_TAG, e.getMessage());
        } catch (IllegalAccessException e) {
        	Log.e(LOG_TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
        	Log.e(LOG_TAG, e.getMessage());
        }
		// Stays null when any caught exception occurred, so callers must check it before calling
		// login.
		return sdkApi;
	}
}
