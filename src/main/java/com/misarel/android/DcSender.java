/*
 * Builds analytics events and delivers them either through GspDcAgent.dc or through send(), which
 * turns baseUrl, uniqKey, an action type and parameters into a GET URL and retries it on a single
 * background thread. init has to run before send, because it sets the static baseUrl and uniqKey
 * that every URL uses; it also saves them so sendLocal can restore them when init has not run in
 * this process. The event methods differ only in their action type, category, sub_category and
 * extra fields such as root state, time, version and udid. platformName, set separately, is added
 * to the SDK events when present.
 */
package com.misarel.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.misarel.android.utils.DaemonThreadFactory;
import com.misarel.android.utils.HttpUtil;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.dc.GspDcAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DcSender {
	private static String baseUrl;
	private static String uniqKey;
	private static String platformName;

	/**
	 * A single daemon worker runs queued sends one at a time in submission order and does not keep
	 * the process alive.
	 */
	private static final ExecutorService es = Executors.newSingleThreadExecutor(new DaemonThreadFactory());

	/**
	 * Up to 10 attempts with a 10-second sleep after each failure, so one failing event can hold
	 * the worker for about 100 seconds and delay every event queued behind it.
	 */
	private static final int retryTimes = 10;
	private static final long retryInterval = 10000;

	/**
	 * Saves both values under the dc_info preferences; commit writes them synchronously before
	 * returning.
	 */
	public static void init(Context context, String baseUrl, String uniqKey) {
		DcSender.baseUrl = baseUrl;
		DcSender.uniqKey = uniqKey;

		SharedPreferences sp = context.getSharedPreferences("dc_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("baseUrl", baseUrl);
		editor.putString("uniqKey", uniqKey);
		editor.commit();
	}

	public static void setPlatformName(String pf) {
		platformName = pf;
	}

	public static String getPlatformName() {
		return platformName;
	}

	public static String getUniqKey() {
		return uniqKey;
	}

	/**
	 * The URL is built on the caller's thread from the static values current at that moment; only
	 * the HTTP request and retries run on the executor. _user_id is added only when uid is
	 * non-null.
	 */
	public static void send(String acType, String uid, Map<String, String> params) {
		HttpUtil.URLBuilder ub = new HttpUtil.URLBuilder(baseUrl);

		if (uid != null) {
			ub.put("_user_id", uid);
		}
		String url = ub.put("_uniq_key", uniqKey).put("_ac_type", acType).put(params).toString();

		es.execute(new Runnable() {
			public void run() {
				// Returns on the first successful GET; after the last failed attempt the event is
				// dropped, with only the log lines left.
				for (int i = 0; i < retryTimes; ++i) {
					try {

						HttpUtil.get(url);

						Log.v("DcSender", "Success to send to dc: " + url);
						return;
					} catch (Exception e) {
						Log.e("DcSender", "Unable to send to dc: " + url, e);
						try {
							Thread.sleep(retryInterval);
						} catch (InterruptedException e1) {
							// do nothing
						}
					}
				}
			}
		});
	}
	
	/**
	 * The four ad-event methods go through GspDcAgent.dc with the stored main activity instead of
	 * send, all with action type 101 and category oppo_screen.
	 */
	public static void sendOppoAdShown() {
		String ac_type = "101";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "oppo_screen");
		params.put("sub_category", "show_scuess");
		GspDcAgent.dc(MainActivityHolder.ACTIVITY, ac_type, params);		
	}

	public static void sendStartIntentInfo(String platform, String params) {
		String ac_type = "101";
		Map<String, String> p = new HashMap<String, String>();
		p.put("category", "launcher");
		p.put("sub_category", platform);
		p.put("param", params);
		GspDcAgent.dc(MainActivityHolder.ACTIVITY, ac_type, p);
	}

	
	public static void sendOppoAdClick() {
		String ac_type = "101";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "oppo_screen");
		params.put("sub_category", "click");
		GspDcAgent.dc(MainActivityHolder.ACTIVITY, ac_type, params);		
	}
	
	public static void sendOppoAdLoadError(String msg) {
		String ac_type = "101";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "oppo_screen");
		params.put("sub_category", "loadError");
		params.put("errMsg", msg);
		GspDcAgent.dc(MainActivityHolder.ACTIVITY, ac_type, params);		
	}
	
	public static void sendOppoAdDismissed() {
		String ac_type = "101";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "oppo_screen");
		params.put("sub_category", "dismissed");
		GspDcAgent.dc(MainActivityHolder.ACTIVITY, ac_type, params);	
	}
	
	/**
	 * Install event with action type 11 and no user id; src is added only when referer is
	 * non-null.
	 */
	public static void sendInstallInfo(String category, String referer) {
		String ac_type = "11";
		String installKey = MetaInfo.getInstallKey();

		Map<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		params.put("install_key", installKey);
		
		if(referer!=null){
			params.put("src", referer);
		}
	
		// Append language parameter
		String language =MetaInfo.getLanguage() + "_" + MetaInfo.getCountry();
		params.put("lang", language);
		
		// Append root info
		String equipment = MetaInfo.isRoot() ? "crack" : "nocrack";
		params.put("equipment", equipment);

		// Append time
		String time = MetaInfo.getBeijingTimeStr();
		params.put("time", time);
		// Append time_zone
		String time_zone = String.valueOf(MetaInfo.getTimeZone());
		params.put("time_zone", time_zone);
		// Append game_version
		String version = String.valueOf(MetaInfo.getApkVersionCode());
		params.put("gameversion", version);
		String game_version = MetaInfo.getApkVersion();
		params.put("gameVersion", game_version);
		send(ac_type, null, params);
	}

	/**
	 * The context is set on the shared GspMetaHive before the game user id is read from it.
	 */
	public static void sendReceiveNotiInfo(Context context, int typeId, String timeStamp, int textId) {
		String ac_type = "88";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "noti");
		params.put("sub_category", "noti_recieve_local");
		
		GspMetaHive.getInstance().setContext(context);
		String gameUserId = GspMetaHive.getInstance().getGameUserId();
		
		// For user u1, timestamp 100 and type 3 the id is u1-100-3.
		String viral_id = gameUserId + "-" + timeStamp + "-" + typeId;
		params.put("viral_id", viral_id);
		params.put("type", "notification");
		params.put("src", "local");
		params.put("textId", String.valueOf(textId));
		GspDcAgent.dc(context, ac_type, params);

	}

	/**
	 * Same as the receive event, but with action type 89 and sub_category noti_click_local.
	 */
	public static void sendClickNotiInfo(Context context, int typeId, String timeStamp, int textId) {
		String ac_type = "89";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "noti");
		params.put("sub_category", "noti_click_local");
		
		GspMetaHive.getInstance().setContext(context);
		String gameUserId = GspMetaHive.getInstance().getGameUserId();
		String viral_id = gameUserId + "-" + timeStamp + "-" + typeId;
		
		params.put("viral_id", viral_id);
		params.put("type", "notification");
		params.put("src", "local");
		params.put("textId", String.valueOf(textId));
		GspDcAgent.dc(context, ac_type, params);

	}

	/**
	 * Uses the caller's typeId string as viral_id directly, with no user id prefix, and takes src
	 * from the caller instead of local.
	 */
	public static void sendClickNotiInfo(Context context, String typeId, String timeStamp, String textId, String src) {
		String ac_type = "89";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "noti");
		params.put("sub_category", "noti_click_local");
		GspMetaHive.getInstance().setContext(context);
		params.put("viral_id", typeId);
		params.put("type", "notification");
		params.put("src", src);
		params.put("textId", textId);
		GspDcAgent.dc(context, ac_type, params);
	}

	/**
	 * Restores baseUrl and uniqKey from preferences, or from built-in defaults, only when either
	 * is still null, so values set by init win.
	 */
	public static void sendLocal(Context context, String acType, String uid, Map<String, String> params) {
		if (baseUrl == null || uniqKey == null) {
			SharedPreferences sp = context.getSharedPreferences("dc_info", Context.MODE_PRIVATE);
			baseUrl = sp.getString("baseUrl", "http://log.dc.example/restapi.php");
			uniqKey = sp.getString("uniqKey", "YOUR_UNIQ_KEY");
		}
		send(acType, null, params);
	}

	/**
	 * The numeric typeId, not the constant name, is what is sent as the type parameter.
	 */
	public enum DcSdkTypeId {
		CMCC(0), //
		CMGAME(1), //
		UNICOM(2), //
		TELECOM(3);

		private int typeId;

		DcSdkTypeId(int typeId) {
			this.typeId = typeId;
		}

		public int getTypeId() {
			return this.typeId;
		}
	}
	
	/**
	 * Adds the network operator and, when given, sdk_ver on top of the fields shared with the
	 * success and failed events; all three send with the fixed user id 12345.
	 */
	public static void sendSdkInitStart(Context context, DcSdkTypeId dcSdkType, String sdkVer) {
		String ac_type = "101";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "sdk_payment");
		params.put("sub_category", "sdk_init_start");

		params.put("type", String.valueOf(dcSdkType.getTypeId()));

		// Append root info
		String equipment = MetaInfo.isRoot() ? "crack" : "nocrack";
		params.put("equipment", equipment);

		// Append time
		String time = MetaInfo.getBeijingTimeStr();
		params.put("time", time);
		// Append time_zone
		String time_zone = String.valueOf(MetaInfo.getTimeZone());
		params.put("time_zone", time_zone);
		// Append game_version
		String version = String.valueOf(MetaInfo.getApkVersionCode());
		params.put("gameversion", version);

		String game_version = MetaInfo.getApkVersion();
		params.put("gameVersion", game_version);

		 String op = String.valueOf(MetaInfo.getNetOperatorType().
		 getValue());
		 params.put("operator", op);
		
		 String udId = MetaInfo.getUdid();
		 params.put("udid", udId);

		if(sdkVer != null) {
			params.put("sdk_ver", sdkVer);
		}
		
		if (platformName != null) {
			params.put("platform", platformName);
		}
		
		send(ac_type, "12345", params);

	}


	/**
	 * Delegates with a null sdkVer, so the event carries no sdk_ver field.
	 */
	@Deprecated()
	public static void sendSdkInitStart(Context context, DcSdkTypeId dcSdkType) {
		sendSdkInitStart(context, dcSdkType, null);
	}
	
	/**
	 * Same fields as the start event except operator and sdk_ver.
	 */
	public static void sendSdkInitSuccess(Context context, DcSdkTypeId dcSdkType) {
		String ac_type = "101";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "sdk_payment");
		params.put("sub_category", "sdk_init_success");

		params.put("type", String.valueOf(dcSdkType.getTypeId()));

		// Append root info
		String equipment = MetaInfo.isRoot() ? "crack" : "nocrack";
		params.put("equipment", equipment);

		// Append time
		String time = MetaInfo.getBeijingTimeStr();
		params.put("time", time);
		// Append time_zone
		String time_zone = String.valueOf(MetaInfo.getTimeZone());
		params.put("time_zone", time_zone);
		// Append game_version
		String version = String.valueOf(MetaInfo.getApkVersionCode());
		params.put("gameversion", version);

		String game_version = MetaInfo.getApkVersion();
		params.put("gameVersion", game_version);

		String udId = MetaInfo.getUdid();
		params.put("udid", udId);

		if (platformName != null) {
			params.put("platform", platformName);
		}
		
		send(ac_type, "12345", params);

	}

	/**
	 * Mirrors the success event with sub_category sdk_init_failed.
	 */
	public static void sendSdkInitFailed(Context context, DcSdkTypeId dcSdkType) {
		String ac_type = "101";
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", "sdk_payment");
		params.put("sub_category", "sdk_init_failed");

		params.put("type", String.valueOf(dcSdkType.getTypeId()));

		// Append root info
		String equipment = MetaInfo.isRoot() ? "crack" : "nocrack";
		params.put("equipment", equipment);

		// Append time
		String time = MetaInfo.getBeijingTimeStr();
		params.put("time", time);
		// Append time_zone
		String time_zone = String.valueOf(MetaInfo.getTimeZone());
		params.put("time_zone", time_zone);
		// Append game_version
		String version = String.valueOf(MetaInfo.getApkVersionCode());
		params.put("gameversion", version);

		String game_version = MetaInfo.getApkVersion();
		params.put("gameVersion", game_version);

		String udId = MetaInfo.getUdid();
		params.put("udid", udId);

		if (platformName != null) {
			params.put("platform", platformName);
		}

		send(ac_type, "12345", params);
	}

}
