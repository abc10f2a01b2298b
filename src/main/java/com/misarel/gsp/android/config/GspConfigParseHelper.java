/*
 * Turns sections of the game configuration JSON into flat string maps and stores each one in
 * GspConfigManager through its setters. Each public parse method looks for one top-level node
 * (advertiser, notification, payment, dc or jira), logs whether the node exists, and on success
 * replaces the matching map; getMap4Json does the flattening for all of them. Parse errors are
 * caught and then printed or logged rather than thrown, so a parse that fails before its setter
 * call leaves the previously stored map in place. The notification, dc and jira sections are
 * stored only when their is_open value reads "true".
 */
package com.misarel.gsp.android.config;

import android.util.Log;

import com.misarel.gsp.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GspConfigParseHelper {
    private static final String LOG_TAG = GspConfigParseHelper.class.getName();

    public static void parseAdConfigInfo(JSONObject jsonRes) {
        JSONObject adJson;
        if (jsonRes != null) {
            try {
                boolean contin = jsonRes.has("advertiser");
                LogUtils.d(LOG_TAG, "advertiser config node is " + contin);
                // getJSONObject throws JSONException when advertiser is not an object; the outer
                // catch handles it, so no ad config is stored.
                if (contin && (adJson = jsonRes.getJSONObject("advertiser")) != null) {
                    Map<String, Object> adConfig = new HashMap<>();
                    // Only these five provider keys are read; any other key under advertiser is
                    // ignored.
                    String[] keys = {"youmi", "metaps", "tapjoy", "adways", "inmobi"};
                    JSONObject tempJson = null;
                    for (int i = 0; i < keys.length; i++) {
                        String key = keys[i];
                        // A listed key whose value is not an object throws here, outside the inner
                        // try, which ends the loop and skips setAdConfig entirely.
                        if (adJson.has(key) && (tempJson = adJson.getJSONObject(key)) != null) {
                            try {
                                Map<String, Object> map = getMap4Json(tempJson, null);
                                // Each provider's settings go under its own key, so
                                // adConfig.get("tapjoy") is the flattened tapjoy object.
                                adConfig.put(key, map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs even when no listed provider was present, replacing any earlier ad
                    // config with an empty map.
                    GspConfigManager.getInstance().setAdConfig(adConfig);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    // Copies every key of the JSON object into the map as a string value; returns null for a null object.
    private static Map<String, Object> getMap4Json(JSONObject json, Map<String, Object> map) {
        // Entries are added to the map the caller supplies, or to a new map when none is given.
        if (map == null) {
            map = new HashMap<>();
        }
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    // getString turns non-string values into text, so {"is_open": true, "level":
                    // 5} gives "true" and "5", and a nested object is stored as its JSON text.
                    String value = json.getString(key);
                    map.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return map;
        }
        return null;
    }

    public static void parseNotificationConfigInfo(JSONObject jsonRes) {
        JSONObject node;
        if (jsonRes != null) {
            try {
                boolean contin = jsonRes.has("notification");
                LogUtils.d(LOG_TAG, "notification config node is " + contin);
                if (contin && (node = jsonRes.getJSONObject("notification")) != null) {
                    try {
                        // getString throws when is_open is missing; the inner catch handles it and
                        // the notification config stays unchanged. Because getString also converts
                        // a boolean, both true and "true" pass the check.
                        String isOpen = node.getString("is_open");
                        if (isOpen != null && "true".equals(isOpen)) {
                            Map<String, Object> map = new HashMap<>();
                            // The whole node is copied, is_open included.
                            Map<String, Object> map2 = getMap4Json(node, map);
                            GspConfigManager.getInstance().setNotificationConfig(map2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void parsePaymentConfigInfo(JSONObject jsonRes) {
        JSONObject node;
        if (jsonRes == null) {
            return;
        }
        try {
            boolean contin = jsonRes.has("payment");
            LogUtils.d(LOG_TAG, "payment config node is " + contin);
            if (contin && (node = jsonRes.getJSONObject("payment")) != null) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    // host is required: when it is missing, the exception reaches the inner catch
                    // below and setPaymentConfig is not called.
                    String host = node.getString("host");
                    map.put("host", host);
                    if (node.has("channels")) {
                        JSONObject channelJson = node.getJSONObject("channels");
                        if (channelJson != null) {
                            try {
                                // names() returns null for an empty channels object, which makes
                                // array.length() throw; that exception is caught and logged, and
                                // the map holding only host is still stored.
                                JSONArray array = channelJson.names();
                                for (int i = 0; i < array.length(); i++) {
                                    String channelName = (String) array.get(i);
                                    if (channelJson.has(channelName)) {
                                        try {
                                            JSONObject json = channelJson.getJSONObject(channelName);
                                            if (json != null) {
                                                Map<String, Object> mapTempValues = new HashMap<>();
                                                Map<String, Object> mapTempValues2 = getMap4Json(json, mapTempValues);
                                                // A channel named card is stored under
                                                // "channel_card" as a map of its flattened settings.
                                                map.put("channel_" + channelName, mapTempValues2);
                                            }
                                        } catch (Exception e) {
                                            // A channel whose value is not an object is logged and
                                            // skipped; the other channels are still stored.
                                            Log.e(LOG_TAG, "解析" + channelName + "时出现异常，" + e.getMessage());
                                        }
                                    }
                                }
                            } catch (Exception e2) {
                                LogUtils.d(LOG_TAG, "解析channels节点时出现异常，" + e2.getMessage());
                            }
                        }
                    }
                    // Replaces the whole payment map, so channels from an earlier parse that are
                    // absent now are dropped.
                    GspConfigManager.getInstance().setPaymentConfig(map);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } catch (JSONException e4) {
            e4.printStackTrace();
        }
    }

    public static void parseDcConfigInfo(JSONObject jsonRes) {
        JSONObject node;
        if (jsonRes != null) {
            try {
                boolean contin = jsonRes.has("dc");
                LogUtils.d(LOG_TAG, "dc config node is " + contin);
                if (contin && (node = jsonRes.getJSONObject("dc")) != null) {
                    try {
                        String isOpen = node.getString("is_open");
                        // Only an is_open value reading "true" stores the dc map; any other value
                        // keeps the previous one.
                        if (isOpen != null && "true".equals(isOpen)) {
                            Map<String, Object> map = new HashMap<>();
                            Map<String, Object> map2 = getMap4Json(node, map);
                            GspConfigManager.getInstance().setDcConfig(map2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void parseCustomerServiceConfigInfo(JSONObject jsonRes) {
        JSONObject node;
        if (jsonRes != null) {
            try {
                // The customer-service settings are read from the jira node and stored through
                // setCustomerServiceConfig.
                boolean contin = jsonRes.has("jira");
                LogUtils.d(LOG_TAG, "jira config node is " + contin);
                if (contin && (node = jsonRes.getJSONObject("jira")) != null) {
                    try {
                        String isOpen = node.getString("is_open");
                        if (isOpen != null && "true".equals(isOpen)) {
                            Map<String, Object> map = new HashMap<>();
                            Map<String, Object> map2 = getMap4Json(node, map);
                            GspConfigManager.getInstance().setCustomerServiceConfig(map2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }
}
