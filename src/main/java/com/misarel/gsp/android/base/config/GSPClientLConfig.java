package com.misarel.gsp.android.base.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基础类
 * gsp本地数据仓库，目前使用SharedPreferences
 */
public class GSPClientLConfig {

	private static final String GSPCLIENTCONFIG = "gsp_client_config";
	/**
	 * Created eagerly. It holds no state, since every call reopens the one preferences file.
	 */
	private static GSPClientLConfig instance = new GSPClientLConfig();

	private GSPClientLConfig() {
	}

	/**
	 * 获得GSPClientLConfig单例
	 * 
	 * @return GSPClientLConfig
	 */
	public static GSPClientLConfig getInstance() {
		return instance;
	}

	/**
	 * 根据指定的key获得Gsp Client持久化于本地仓库的value。
	 * 
	 * @param context
	 * @param stringKey
	 * @return String 根据key得到的值，如果没有匹配key值，则返回空字符串
	 */
	public String getStringValueByKey(Context context, String stringKey) {
        SharedPreferences settings = context.getSharedPreferences(GSPCLIENTCONFIG, Context.MODE_PRIVATE);
		// A missing key and a stored empty string both read as "".
		String value = settings.getString(stringKey, "");
		return value;
	}

	/**
	 * 持久化Gsp client在本地仓库(Sharepreferences)。
	 * 
	 * @param context
	 * @param stringKey
	 *            the setting's name.
	 * @param value
	 *            the setting's value
	 */
	public void setStringValueByKey(Context context, String stringKey,
			String value) {
		SharedPreferences MyPreferences = context.getSharedPreferences(GSPCLIENTCONFIG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(stringKey, value);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}

}
