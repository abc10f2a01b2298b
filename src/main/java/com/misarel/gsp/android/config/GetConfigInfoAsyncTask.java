/*
 * Fetches a game's configuration on a background thread and tells a callback, module by module,
 * whether each one can be initialised. doInBackground reads either the remote config service or a
 * locally built JSON, falls back to the copy saved in GspLocalSetting, rewrites the notification
 * push_url and feeds the result to GspConfigParseHelper. readyInitModule then asks
 * GspConfigManager to check each module and publishes one status code per module. onProgressUpdate
 * turns those codes into callback calls on the UI thread. The task ignores its input and always
 * yields null.
 */
package com.misarel.gsp.android.config;

import android.content.Context;
import android.os.AsyncTask;

import com.misarel.gsp.android.CallbackGetConfigInfo;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspEnvironment.GspModuleId;
import com.misarel.gsp.android.GspLocalSetting;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.base.backend.Commucation;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步线程获取配置信息 方便调用方重写onPreExecute、 doInBackground、onProgressUpdate三个方法
 * 
 * PostExecute()在UI线程中进行（GUI可操作）
 * 
 * PreExecute()在UI线程中进行
 * 
 * doInBackground()在BackGroud线程中池中某线程进行
 * 
 * onProgressUpdate()是在UI线程中进行
 * 
 * 用户若想在doInBackground()中调用onProgressUpdate()，则必须额外调用publishProgress()
 */
public class GetConfigInfoAsyncTask extends AsyncTask<Integer, Integer, String> {

  private static final String LOG_TAG = GetConfigInfoAsyncTask.class.getName();

  /**
   * 通过publishProgress()传给UI线程的各模块状态码
   */
  private static final int READY_INIT_AD_MODULE = 1;
  /**
   * Codes come in pairs, odd for ready and the next even number for cannot; onProgressUpdate
   * switches on these exact values, so a new module needs a new pair and new cases.
   */
  private static final int CANNOT_INIT_AD_MODULE = 2;

  private static final int READY_INIT_NOTIFICATION_MODULE = 3;
  private static final int CANNOT_INIT_NOTIFICATION_MODULE = 4;

  private static final int READY_INIT_PAYMENT_MODULE = 5;
  private static final int CANNOT_INIT_PAYMENT_MODULE = 6;

  private static final int READY_INIT_DC_MODULE = 7;
  private static final int CANNOT_INIT_DC_MODULE = 8;

  private static final int READY_INIT_CUSTOMERSERVICE_MODULE = 9;
  private static final int CANNOT_INIT_CUSTOMERSERVICE_MODULE = 10;

  /**
   * Used to read and write saved settings; the callback receives every per-module result that
   * onProgressUpdate handles.
   */
  Context context = null;
  CallbackGetConfigInfo callback = null;

  public GetConfigInfoAsyncTask(Context context, CallbackGetConfigInfo callback) {
    super();
    this.context = context;
    this.callback = callback;
  }

  /**
   * The order matters: the module maps must be filled before readyInitModule checks them. Any
   * failure is printed, the task returns null, and every module gets a CANNOT code.
   */
  @Override
  protected String doInBackground(Integer... params) {
    try {
      /**
       * 第一步 获取各个模块的配置信息
       */
      JSONObject jsonGameConfig = getRemoteGameConfigInfo(context);

      /**
       * 第二步 解析返回的json格式的数据，分别转换为内部的各个模块的数据Map
       */
      parseJsonConfigInfo2Map(jsonGameConfig);

      /**
       * 第三步 通知各个模块的配置已准备就绪可重新初始化
       */
      readyInitModule();

    } catch (GspException e) {
      e.printStackTrace();
      publishInitFailure();
    } catch (Exception e) {
      e.printStackTrace();
      publishInitFailure();
    }
    // Always null; results reach the caller only through the progress codes.
    return null;
  }

  /**
   * Each publishProgress call carries one code, so onProgressUpdate runs five separate times.
   */
  private void publishInitFailure() {
    publishProgress(CANNOT_INIT_AD_MODULE);
    publishProgress(CANNOT_INIT_NOTIFICATION_MODULE);
    publishProgress(CANNOT_INIT_PAYMENT_MODULE);
    publishProgress(CANNOT_INIT_DC_MODULE);
    publishProgress(CANNOT_INIT_CUSTOMERSERVICE_MODULE);
  }

  @Override
  protected void onPostExecute(String result) {
    LogUtils.d(LOG_TAG, "异步操作执行结束");
  }

  @Override
  protected void onPreExecute() {
    LogUtils.d(LOG_TAG, "开始执行异步线程");
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    // Only the first value is read, which holds because every publishProgress here passes a single
    // code.
    int value = values[0];
    switch (value) {

      case READY_INIT_NOTIFICATION_MODULE:
        LogUtils.d(LOG_TAG, "回到主线程，准备初始化 Notification 模块 ");
        callback.onSuccessModuleConfig(GspModuleId.NOTIFICATION);
        break;
      case CANNOT_INIT_NOTIFICATION_MODULE:
        callback.onFailureModuleConfig(GspModuleId.NOTIFICATION,
            GspErrorCode.MODULE_NOTIFICATION_INIT_FAILURE,
            "cannot get module(" + GspModuleId.NOTIFICATION + ") init config info "
                + ",please check network or check the module init config info");
        break;

      case READY_INIT_PAYMENT_MODULE:
        LogUtils.d(LOG_TAG, "回到主线程，准备初始化 Payment 模块 ");
        callback.onSuccessModuleConfig(GspModuleId.PAYMENT);
        break;
      case CANNOT_INIT_PAYMENT_MODULE:
        callback.onFailureModuleConfig(GspModuleId.PAYMENT,
            GspErrorCode.TRANSACTION_INIT_FAILURE,
            "cannot get module(" + GspModuleId.PAYMENT + ") init config info "
                + ",please check network or check the module init config info");
        break;

      case READY_INIT_DC_MODULE:
        LogUtils.d(LOG_TAG, "回到主线程，准备初始化 DC 模块 ");
        callback.onSuccessModuleConfig(GspModuleId.DC);
        break;
      case CANNOT_INIT_DC_MODULE:
        callback.onFailureModuleConfig(GspModuleId.DC,
            GspErrorCode.MODULE_DC_INIT_FAILURE,
            "cannot get module(" + GspModuleId.DC + ") init config info "
                + ",please check network or check the module init config info");
        break;

      case READY_INIT_CUSTOMERSERVICE_MODULE:
        LogUtils.d(LOG_TAG, "回到主线程，准备初始化 Customer Support 模块 ");
        callback.onSuccessModuleConfig(GspModuleId.CUSTOMERSUPPORT);
        break;
      case CANNOT_INIT_CUSTOMERSERVICE_MODULE:
        callback.onFailureModuleConfig(GspModuleId.CUSTOMERSUPPORT,
            GspErrorCode.MODULE_CUSTOMER_SUPPORT_INIT_FAILURE,
            "cannot get module(" + GspModuleId.CUSTOMERSUPPORT + ") init config info "
                + ",please check network or check the module init config info");
        break;

      // Codes with no case here, such as READY_INIT_AD_MODULE and CANNOT_INIT_AD_MODULE, produce
      // no callback.
      default:
        break;

    }
  }

  /**
   * Returns null when the chosen source throws, which getRemoteGameConfigInfo treats like an empty
   * response and answers with the saved config.
   */
  private JSONObject selectJsonObject() {
    /**
     * 从配置里选择使用本地的模块信息还是远程的模块配置信息
     */
    if (GspEnvironment.isReadRemoteJsonConfigInfo()) {
      try {
        return getRemoteJsonObject();
      } catch (GspException e) {
        e.printStackTrace();
      }
    } else {
      try {
        return getLocalJsonStringObject();

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  private JSONObject getRemoteJsonObject() throws GspException {

    // The secret is handed to doGetRequest as a separate argument and is not put into params.
    String gspAppId = GspMetaHive.getInstance().getGspAppId();
    String gspAppKey = GspMetaHive.getInstance().getGspAppSecret();

    final String gamePackage = GspEnvironment.getInstance().getAndroidApp().packageName;

    // The same random string is sent as the random parameter and is also passed separately to
    // doGetRequest.
    Random rand = new Random();
    int randNum = Math.abs(rand.nextInt() + 10);
    String randString = String.valueOf(randNum);

    /**
     * 组装参数
     */
    Map<String, String> params = new HashMap<String, String>();
    params.put("random", randString);
    params.put("game_package", gamePackage);
    params.put("filename", GspConfigManager.getConfigFileName(gspAppId));

    String lversion = GspLocalSetting.getInstance().getStringValueByKey(context,
        GspLocalSetting.KEY.config_version);
    // The version key is always sent, as an empty string until a response with a non-empty version
    // has been saved.
    if (lversion != null && !"".equals(lversion)) {
      params.put("version", lversion);
    } else {
      params.put("version", "");
    }

    JSONObject remoteJsonRes = Commucation.doGetRequest(GspConfigManager.getRestUrl(),
        params, gspAppKey, randString);

    return remoteJsonRes;
  }

  /**
   * Builds a fixed response in the same data/config/game_config_info shape as the remote one. Its
   * status is the empty string, not nochange, so getRemoteGameConfigInfo takes the change branch,
   * saves version "1" and stores this config.
   */
  private JSONObject getLocalJsonStringObject() throws JSONException {

    // 准备Jira模块的Json
    JSONObject jsonJira = new JSONObject();
    jsonJira.put("is_open", "true");
    jsonJira.put("server_url", "http://tracker.example:8888");
    jsonJira.put("project", "GSPEXAMPLE");
    jsonJira.put("api_key", "YOUR_API_KEY");

    // 准备Notification模块的Json
    JSONObject notifJira = new JSONObject();
    notifJira.put("is_open", "true");
    notifJira.put("service_type", "gcn");
    notifJira.put("sender_id", "YOUR_SENDER_ID");

    // 准备DC模块的Json
    JSONObject dcJira = new JSONObject();
    dcJira.put("is_open", "true");
    dcJira.put("unique_key", "YOUR_UNIQUE_KEY");

    // 准备游戏配置信息的Json
    JSONObject jsonGameConfigInfo = new JSONObject();
    jsonGameConfigInfo.put("game_package", "");
    jsonGameConfigInfo.put("notification", notifJira);
    jsonGameConfigInfo.put("dc", dcJira);
    jsonGameConfigInfo.put("jira", jsonJira);

    // 准备Config的Json
    JSONObject jsonConfig = new JSONObject();
    jsonConfig.put("game_config_info", jsonGameConfigInfo);

    // 准备Data的Json
    JSONObject jsonData = new JSONObject();
    jsonData.put("status", "");
    jsonData.put("version", "1");
    jsonData.put("config", jsonConfig);
    JSONObject localJsonRes = new JSONObject();
    localJsonRes.put("data", jsonData);

    // Prints the whole JSON to standard output twice, first compact and then indented by 4.
    System.out.println("本地的json字符串=" + localJsonRes.toString());
    System.out.println("本地的json格式化字符串=" + localJsonRes.toString(4));

    return localJsonRes;
  }

  /**
   * There are three outcomes. "nochange" reuses the saved config. Any other status saves the new
   * config and its version. A null response reads the saved config. A JSON error in the response
   * also reads the saved config.
   */
  private JSONObject getRemoteGameConfigInfo(final Context context) throws GspException {

    /**
     * 获取远程或本地的配置信息
     */
    JSONObject jsonGameConfigInfo = null;
    JSONObject remoteJsonRes = selectJsonObject();

    /**
     * 若取回的值为null，则到本地读取之前最后一次保存的配置信息
     */
    if (remoteJsonRes != null) {
      try {
        LogUtils.d(LOG_TAG, "remoteJsonRes=" + remoteJsonRes.toString(2));
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      try {
        // A response without data, status, version or config makes org.json throw JSONException,
        // which lands in the catch below and uses the saved config.
        JSONObject jsonData = remoteJsonRes.getJSONObject("data");
        if (jsonData == null) {
          throw new GspException(
              "the jsonData is null ,get json result failure from config api server");
        }

        // 若接口返回标志为nochange，则表明配置信息没有改变
        String status = jsonData.getString("status");
        // The saved config is written back only if forceChangeNotificationConfig altered its
        // push_url, so the stored copy follows the current push URL.
        if (status != null && "nochange".equals(status)) {
          jsonGameConfigInfo = getLocalGameConfigInfo(context);

          if (forceChangeNotificationConfig(jsonGameConfigInfo)) {
            GspLocalSetting.getInstance().setStringValueByKey(context,
                GspLocalSetting.KEY.game_config_info_json_fromat,
                jsonGameConfigInfo.toString());
          }

        } else {

          // 若有变化，则保存取回的游戏配置信息和版本号
          String version = jsonData.getString("version");
          JSONObject jsonConfig = jsonData.getJSONObject("config");
          jsonGameConfigInfo = jsonConfig.getJSONObject("game_config_info");
          // The return value is ignored here because the whole object, with push_url already set,
          // is saved below anyway.
          forceChangeNotificationConfig(jsonGameConfigInfo);
          // 缺少 game_package 时抛出 JSONException
          jsonGameConfigInfo.getString("game_package");
          // 保留线上最后一次新的版本号
          if (version != null && !("".equals(version))) {
            // Reached only after game_package was found, so a response missing it saves neither
            // the version nor the config.
            GspLocalSetting.getInstance().setStringValueByKey(context,
                GspLocalSetting.KEY.config_version, version);
          }

          // 更新最后一次保存的配置信息
          if (jsonGameConfigInfo != null) {
            GspLocalSetting.getInstance().setStringValueByKey(context,
                GspLocalSetting.KEY.game_config_info_json_fromat,
                jsonGameConfigInfo.toString());
          }
        }

      } catch (JSONException e) {
        e.printStackTrace();
        // A malformed remote response falls back to the saved config.
        jsonGameConfigInfo = getLocalGameConfigInfo(context);
      }

    } else {
      jsonGameConfigInfo = getLocalGameConfigInfo(context);
    }

    return jsonGameConfigInfo;
  }

  /**
   * @return boolean true ,表明 Notification 配置信息做了调整
   */
  private boolean forceChangeNotificationConfig(final JSONObject jsonRes) {

    // Edits jsonRes in place: when a notification object exists and its push_url is missing or
    // differs from GspEnvironment's, the value is replaced and true is returned. A null argument,
    // no notification node or a JSON error gives false.
    if (jsonRes != null) {
      try {
        boolean flag = jsonRes.has("notification");

        if (flag) {
          JSONObject json = jsonRes.getJSONObject("notification");

          if (json != null) {
            String pushUrl = GspEnvironment.getInstance().getPushUrl();
            if (!json.has("push_url") || !(json.getString("push_url").equals(pushUrl))) {
              json.put("push_url", pushUrl);
              return true;
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * Returns null when the saved text is not valid JSON; that null is passed on, and
   * parseJsonConfigInfo2Map turns it into failures for every module.
   */
  private JSONObject getLocalGameConfigInfo(final Context context) {

    JSONObject jsonRes = null;
    String json = null;
    try {

      json = GspLocalSetting.getInstance().getStringValueByKey(context,
          GspLocalSetting.KEY.game_config_info_json_fromat);

      jsonRes = new JSONObject(json);

      if (jsonRes != null) {
        LogUtils.d(LOG_TAG, "localGameConfigJsonRes=" + jsonRes.toString(2));
      }

    } catch (JSONException e) {
      e.printStackTrace();
      // Logs the raw saved text so the content that failed to parse can be inspected.
      LogUtils.d(LOG_TAG, "localJsonRes=" + json);
      jsonRes = null;
    }

    return jsonRes;
  }

  /**
   * Throwing on null stops doInBackground before step three, so every module gets a CANNOT code.
   */
  private void parseJsonConfigInfo2Map(final JSONObject jsonGameConfig) throws GspException {

    // 解析json格式的配置信息,存到各个模块的Map集合里
    if (jsonGameConfig == null) {
      throw new GspException(
          "the jsonGameConfig is null ,get game_config_info node from json data failure ");
    }

    // Each helper reads the same object; an exception from any of them skips readyInitModule, and
    // doInBackground then reports every module as failed.
    GspConfigParseHelper.parseAdConfigInfo(jsonGameConfig);
    GspConfigParseHelper.parseNotificationConfigInfo(jsonGameConfig);
    GspConfigParseHelper.parsePaymentConfigInfo(jsonGameConfig);
    GspConfigParseHelper.parseDcConfigInfo(jsonGameConfig);
    GspConfigParseHelper.parseCustomerServiceConfigInfo(jsonGameConfig);
  }

  /**
   * 准备好各个模块的配置信息，通过进度更新通知回调初始化各个模块
   */
  private void readyInitModule() {

    // Codes are published in the fixed order ad, notification, payment, DC, customer service, and
    // onProgressUpdate receives them in that order.
    if (GspConfigManager.getInstance().checkAdConfig()) {
      publishProgress(READY_INIT_AD_MODULE);
    } else {
      publishProgress(CANNOT_INIT_AD_MODULE);
    }

    if (GspConfigManager.getInstance().checkNotificationConfig()) {
      publishProgress(READY_INIT_NOTIFICATION_MODULE);
    } else {
      publishProgress(CANNOT_INIT_NOTIFICATION_MODULE);
    }

    if (GspConfigManager.getInstance().checkPaymentConfig()) {
      publishProgress(READY_INIT_PAYMENT_MODULE);
    } else {
      publishProgress(CANNOT_INIT_PAYMENT_MODULE);
    }

    if (GspConfigManager.getInstance().checkDcConfig()) {
      publishProgress(READY_INIT_DC_MODULE);
    } else {
      publishProgress(CANNOT_INIT_DC_MODULE);
    }

    if (GspConfigManager.getInstance().checkCustomerServiceConfig()) {
      publishProgress(READY_INIT_CUSTOMERSERVICE_MODULE);
    } else {
      publishProgress(CANNOT_INIT_CUSTOMERSERVICE_MODULE);
    }

  }
}
