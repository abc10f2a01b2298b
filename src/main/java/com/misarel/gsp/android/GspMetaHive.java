/*
 * Holds the app id, secret, game user id, platform and dynamic host in memory and mirrors each one
 * to GspLocalSetting. Getters return the in-memory value when it is set and otherwise read the
 * saved copy. Reading the saved copy needs a context from init or setContext; with no context the
 * getters return null. So after a process restart, calling setContext is enough to recover values
 * saved earlier. Setters called before any context exists keep their value only in memory.
 */
package com.misarel.gsp.android;

import android.content.Context;

/**
 * GspMetaHive : Singleton pattern, some metadata of saving the entire process
 * GspAppId,GspAppSecret,GameUserId,GamePlatform,DynamicHost
 */
public class GspMetaHive {
	private static GspMetaHive instance = new GspMetaHive();

	private String gspAppId;
	private String gspAppSecret;
	/**
	 * Set by init or setContext. While it is null, nothing is read from or written to preferences.
	 */
	private Context m_context = null;

	private String gameUserId;
	private String gamePlatform;
	private String dynamicHost;

	private GspMetaHive() {

	}

	public static GspMetaHive getInstance() {
		return instance;
	}

	/**
	 * init gspAppId and gspAppSecret
	 */
	public void init(Context context, String gspAppId, String gspAppSecret) {
		m_context = context;
		this.gspAppId = gspAppId;
		this.gspAppSecret = gspAppSecret;

		// Unlike the other setters, init writes the id and secret to preferences without a context
		// check, since the context has just been supplied.
		GspLocalSetting.getInstance().setStringValueByKey(context,GspLocalSetting.KEY.metahive_gsp_appid,gspAppId);
		GspLocalSetting.getInstance().setStringValueByKey(context,GspLocalSetting.KEY.metahive_gsp_appkey, gspAppSecret);
	}

	/**
	 * Lets a fresh process read values saved by an earlier init without supplying the id and
	 * secret again.
	 */
	public void setContext(Context context) {
		this.m_context = context;
	}

	/**
	 * set GspUserId  (game developer logged unique identifier )
	 */

	public void setGameUserId(String gameUserId) {
		this.gameUserId = gameUserId;
		// Without a context the id stays in memory only and is lost with the process.
		if (m_context != null) {
			GspLocalSetting.getInstance().setStringValueByKey(m_context, GspLocalSetting.KEY.metahive_game_userid,gameUserId);
		}
	}

	/**
	 * get gspAppId
	 */
	public String getGspAppId() {
		String ret = null;
		// Example: after a restart gspAppId is null, so with a context set this reads
		// metahive_gsp_appid. It returns null if that key was never saved, because the default
		// passed is null.
		if (gspAppId != null) {
			ret = gspAppId;
		} else if (m_context != null) {
			ret = GspLocalSetting.getInstance().getStringValueByKey(
					m_context, GspLocalSetting.KEY.metahive_gsp_appid,null);
		}
		return ret;
	}

	/**
	 * get GspAppSecret
	 */
	public String getGspAppSecret() {
		String ret = null;
		if (gspAppSecret != null) {
			ret = gspAppSecret;
		} else if (m_context != null) {
			ret = GspLocalSetting.getInstance().getStringValueByKey(
					m_context, GspLocalSetting.KEY.metahive_gsp_appkey,null);
		}
		return ret;
	}

	/**
	 * get gameUserId
	 */
	public String getGameUserId() {

		String ret = null;

		if (gameUserId != null) {
			ret = gameUserId;
		} else if (m_context != null) {
			ret = GspLocalSetting.getInstance().getStringValueByKey(
					m_context, GspLocalSetting.KEY.metahive_game_userid,null);
		}

		return ret;
	}

	/**
	 * the game Platform import , from the game logic
	 */
	public void setGamePlatform(String pf) {
		this.gamePlatform = pf;
		if (m_context != null) {
			GspLocalSetting.getInstance().setStringValueByKey(m_context,
					GspLocalSetting.KEY.metahive_game_platform, pf);
		}
	}

	/**
	 * get the game platform
	 */
	public String getGamePlatform() {
		String ret = null;
		if (gamePlatform != null) {
			ret = gamePlatform;
		} else if (m_context != null) {
			ret = GspLocalSetting.getInstance().getStringValueByKey(
					m_context, GspLocalSetting.KEY.metahive_game_platform,null);
		}
		return ret;
	}

	/**
	 * set DynamicHost
	 */
	public void setDynamicHost(String host) {
		this.dynamicHost = host;
		if (m_context != null) {
			GspLocalSetting.getInstance().setStringValueByKey(m_context,
					GspLocalSetting.KEY.metahive_game_host, host);
		}
	}

	/**
	 * get Dynamic Host
	 */
	public String getDynamicHost() {
		String dh = null;
		if (dynamicHost != null) {
			dh = dynamicHost;
		} else if (m_context != null) {
			dh = GspLocalSetting.getInstance().getStringValueByKey(
					m_context, GspLocalSetting.KEY.metahive_game_host, null);
		}

		return dh;
	}
}
