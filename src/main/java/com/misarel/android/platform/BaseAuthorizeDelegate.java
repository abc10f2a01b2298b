/*
 * Keeps the logged-in account's open id, access token and nick name in a private SharedPreferences
 * file whose name each subclass supplies, so each platform's login survives restarts in its own
 * file. saveLoginInfo writes all three values, clearLoginInfo removes them, and getOpenId and
 * getLoginAccountInfo read them back. The file is opened through MainActivityHolder.ACTIVITY, so
 * that activity must be set before any of these methods run.
 */
package com.misarel.android.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.misarel.android.MainActivityHolder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAuthorizeDelegate implements AuthorizeDelegate {

    protected SharedPreferences getSharedPreferences() {
        return MainActivityHolder.ACTIVITY.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);
    }

    protected void saveLoginInfo(String openId, String accessToken, String nickName) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PlatformConstants.PARAM_OPEN_ID, openId);
        editor.putString(PlatformConstants.PARAM_ACCESS_TOKEN, accessToken);
        editor.putString(PlatformConstants.PARAM_NICK_NAME, nickName);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }
    
    protected void clearLoginInfo(){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PlatformConstants.PARAM_OPEN_ID);
        editor.remove(PlatformConstants.PARAM_ACCESS_TOKEN);
        editor.remove(PlatformConstants.PARAM_NICK_NAME);
        // Removing the keys, rather than storing nulls, lets the readers below fall back to their
        // null defaults.
        editor.commit();
    }
    
    protected String getOpenId(){
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(PlatformConstants.PARAM_OPEN_ID, null);
    }
    
    /**
     * The access token is never returned here, and absent keys are left out, so after
     * clearLoginInfo the map is empty.
     */
    protected Map<String, String> getLoginAccountInfo() {
        Map<String, String> ret = new HashMap<String, String>();
        SharedPreferences sharedPreferences = getSharedPreferences();
        String openId = sharedPreferences.getString(PlatformConstants.PARAM_OPEN_ID, null);
        String nickName = sharedPreferences.getString(PlatformConstants.PARAM_NICK_NAME, null);
        if (openId != null) {
            ret.put(PlatformConstants.PARAM_OPEN_ID, openId);
        }
        if (nickName != null) {
            ret.put(PlatformConstants.PARAM_NICK_NAME, nickName);
        }
        return ret;
    }

    @SuppressWarnings("unused")
    protected Map<String, String> buildResult(String openId, String accessToken, String nickName) {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put(PlatformConstants.PARAM_OPEN_ID, openId);
        ret.put(PlatformConstants.PARAM_ACCESS_TOKEN, accessToken);
        ret.put(PlatformConstants.PARAM_NICK_NAME, nickName);
        return ret;
    }

    /**
     * Names the preferences file; distinct names keep each platform's login data apart.
     */
    protected abstract String getSharedPrefName();

}
