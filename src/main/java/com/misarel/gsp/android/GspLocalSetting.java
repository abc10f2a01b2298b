/*
 * Keeps one shared instance that reads and writes strings in SharedPreferences, each stored under
 * the name of a KEY constant. Most keys live in one private preferences file. InstallKey also has
 * its own helper pair, which uses a file named after the package with ".InstallInfo" appended.
 * Writes use commit, so they finish before the setter returns.
 */
package com.misarel.gsp.android;

import android.content.Context;
import android.content.SharedPreferences;

public class GspLocalSetting {

	private static GspLocalSetting instance = new GspLocalSetting();
	private final static String GSPCLIENTCONFIG = "misarel_gsp_local_setting";
	/**
	 * Values are stored under each constant's name, so renaming a constant loses access to
	 * anything saved under the old name.
	 */
	public static enum KEY {
		ad_feed_back,
		config_version,
		game_config_info_json_fromat,
		gsp_data_count,
		data_all_key,
		pay_failed_orders,
		InstallKey,
		metahive_gsp_appid,
		metahive_gsp_appkey,
		metahive_game_userid,
		metahive_game_platform,
		metahive_game_host
	}

	private GspLocalSetting(){
		
	}
	
	public static GspLocalSetting getInstance(){
		return instance;
	}

	public String getStringValueByKey(Context context, KEY stringKey) {
		// Absent keys read as the empty string here. Callers that pass null as the default, as
		// GspMetaHive does, can tell an absent key from an empty value.
		return getStringValueByKey(context, stringKey, "");
	}

	public String getStringValueByKey(Context context, KEY stringKey, String defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(GSPCLIENTCONFIG,
				Context.MODE_PRIVATE);
		return preferences.getString(stringKey.toString(), defaultValue);
	}
	
	public String getStringValueByKeyWithEngineSameCacheFile(
			Context context) {
		String localFile = GspMetaInfo.getPackageName() + ".InstallInfo";
		KEY stringKey = KEY.InstallKey;
		SharedPreferences preferences = context.getSharedPreferences(localFile,
				Context.MODE_PRIVATE);
		// Returns null when no install value has been saved in that file.
		return preferences.getString(stringKey.toString(), null);
	}

	public void setStringValueByKey(Context context, KEY stringKey,
			String value) {
		setStringValueByKey(context, GSPCLIENTCONFIG, stringKey, value);
	}

	public void setStringValueByKeyWithEngineSameCacheFile(
			Context context, String value) {
		String localFile = GspMetaInfo.getPackageName() + ".InstallInfo";
		KEY stringKey = KEY.InstallKey;
		setStringValueByKey(context, localFile, stringKey, value);
	}

	private void setStringValueByKey(Context context, String localFile,
			KEY stringKey, String value) {
		SharedPreferences MyPreferences = context.getSharedPreferences(localFile,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(stringKey.toString(), value);
		editor.commit();
	}

}
