/*
 * Holds the game's parsed configuration sections (notification, advertising, ad walls, customer
 * service, payment and data collection) as string-keyed maps in one shared instance.
 * GspConfigParseHelper fills these maps through the setters, and init starts a
 * GetConfigInfoAsyncTask with the caller's callback. The notification and data-collection getters
 * parse lazily: when their map is null or empty they read the JSON saved in GspLocalSetting and
 * parse it, and the parser stores the result back here as a side effect. The check methods report
 * whether a section holds entries, so callers can test a section before reading it.
 */
package com.misarel.gsp.android.config;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.misarel.gsp.android.CallbackGetConfigInfo;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspLocalSetting;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GspConfigManager {
    private Map<String, Object> paymentConfig;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares the same maps.
     */
    private static GspConfigManager instance = new GspConfigManager();
    private static final String LOG_TAG = GspConfigManager.class.getName();
    private Map<String, Object> notificationConfig = null;
    private Map<String, Object> adConfig = null;
    private Map<String, Object> adWallsConfig = null;
    private Map<String, Object> customerServiceConfig = null;
    private Map<String, Object> dcConfig = null;

    private GspConfigManager() {
        // Payment config starts as an empty map rather than null, so checkPaymentConfig returns
        // false until a parse stores entries.
        this.paymentConfig = new HashMap();
    }

    public static GspConfigManager getInstance() {
        return instance;
    }

    public Map<String, Object> getNotificationConfig(Context context) {
        // Reparses on each call while the map is null or empty; if the saved JSON has no
        // notification node, or its is_open is not "true", nothing is stored and the next call
        // reads local storage again.
        if (this.notificationConfig == null || this.notificationConfig.isEmpty()) {
            try {
                String configJsonStr = GspLocalSetting.getInstance().getStringValueByKey(context, GspLocalSetting.KEY.game_config_info_json_fromat);
                // Screening out the empty string avoids the JSONException that new JSONObject("")
                // would throw.
                if (configJsonStr == null || configJsonStr.equals("")) {
                    LogUtils.d(LOG_TAG, "从本地取出的json为空");
                } else {
                    LogUtils.d(LOG_TAG, "从本地取出的json不为空，json=" + configJsonStr);
                    JSONObject jsonGameConfig = new JSONObject(configJsonStr);
                    if (jsonGameConfig != null) {
                        // The parser returns nothing; on success it calls setNotificationConfig,
                        // and that call is what fills the field returned below.
                        GspConfigParseHelper.parseNotificationConfigInfo(jsonGameConfig);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.notificationConfig;
    }

    public Map<String, Object> getAdConfig() {
        return this.adConfig;
    }

    public Map<String, Object> getAdWallsConfig() {
        return this.adWallsConfig;
    }

    public Map<String, Object> getCustomerServiceConfig() {
        return this.customerServiceConfig;
    }

    public Map<String, Object> getPaymentConfig() {
        return this.paymentConfig;
    }

    public Map<String, Object> getDcConfig(Context context) {
        if (this.dcConfig == null || this.dcConfig.isEmpty()) {
            try {
                String configJsonStr = GspLocalSetting.getInstance().getStringValueByKey(context, GspLocalSetting.KEY.game_config_info_json_fromat);
                // Only null is screened here, so an empty saved string throws JSONException, which
                // is caught below and leaves dcConfig as it was.
                if (configJsonStr != null) {
                    JSONObject jsonGameConfig = new JSONObject(configJsonStr);
                    if (jsonGameConfig != null) {
                        GspConfigParseHelper.parseDcConfigInfo(jsonGameConfig);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.dcConfig;
    }

    public void setNotificationConfig(Map<String, Object> mapValues) {
        this.notificationConfig = mapValues;
    }

    public void setAdConfig(Map<String, Object> mapValues) {
        this.adConfig = mapValues;
    }

    public void setAdWallsConfig(Map<String, Object> mapValues) {
        this.adWallsConfig = mapValues;
    }

    public void setCustomerServiceConfig(Map<String, Object> mapValues) {
        this.customerServiceConfig = mapValues;
    }

    public void setPaymentConfig(Map<String, Object> mapValues) {
        this.paymentConfig = mapValues;
    }

    public void setDcConfig(Map<String, Object> mapValues) {
        this.dcConfig = mapValues;
    }

    public void init(Context context, CallbackGetConfigInfo callbackInfo) throws GspException {
        GetConfigInfoAsyncTask getConfigInfoAsyncTask = new GetConfigInfoAsyncTask(context, callbackInfo);
        // On API 11 and later the task goes to the shared thread pool instead of the default
        // executor, which runs tasks one after another.
        if (Build.VERSION.SDK_INT >= 11) {
            getConfigInfoAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
        } else {
            getConfigInfoAsyncTask.execute(null, null, null);
        }
    }

    public static String getRestUrl() throws GspException {
        String gspAppId = GspMetaHive.getInstance().getGspAppId();
        // For app id 42 this gives the server address followed by "/rest_v2/app_42/config".
        String restUrl = GspEnvironment.getInstance().getServerAddress() + "/rest_v2/app_" + gspAppId + "/config";
        return restUrl;
    }

    public static String getConfigFileName(String gspAppId) {
        // For "42" the name is "App42"; a null id yields "Appnull" through string concatenation.
        String fileName = "App" + gspAppId;
        return fileName;
    }

    public boolean checkAdConfig() {
        // Each check is true only for a non-null, non-empty map, so an empty map stored by a parse
        // counts as absent.
        if (this.adConfig != null && !this.adConfig.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean checkNotificationConfig() {
        if (this.notificationConfig != null && !this.notificationConfig.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean checkPaymentConfig() {
        if (this.paymentConfig != null && !this.paymentConfig.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean checkDcConfig() {
        if (this.dcConfig != null && !this.dcConfig.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean checkCustomerServiceConfig() {
        if (this.customerServiceConfig != null && !this.customerServiceConfig.isEmpty()) {
            return true;
        }
        return false;
    }
}
