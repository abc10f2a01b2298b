package com.tencent.tauth;

/*
 * Stand-in for the QQ SDK (QQ is an outside sign-in service). The user cancels every sign-in,
 * unless a test's own call sets the account that signs in.
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String[] account;
    private static int appbarShown;
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** Tests only: the account the next sign-ins give (open id, nickname, avatar URL). */
    public static void setAccount(String openId, String nickname, String avatar) {
        account = openId == null ? null : new String[] { openId, nickname, avatar };
    }

    public static JSONObject profileOf(String openId) {
        if (account == null || !account[0].equals(openId)) return null;
        try {
            return new JSONObject().put("ret", 0).put("nickname", account[1]).put("figureurl_qq_1", account[2]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int appbarShown() {
        return appbarShown;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (account == null) {
            listener.onCancel();
            return;
        }
        try {
            JSONObject answer = new JSONObject().put("ret", 0).put("openid", account[0])
                    .put("access_token", "qq-token-" + account[0]).put("pay_token", "qq-pay-" + account[0])
                    .put("expires_in", 7776000).put("pf", "desktop_m_qq-10000144-android-2002-").put("pfkey", "pfkey-stand-in");
            setOpenId(account[0]);
            setAccessToken(answer.getString("access_token"), "7776000");
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public void startAppbar(Activity activity, String sub) {
        appbarShown++;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public boolean isSessionValid() {
        return accessToken != null && expiresAt > System.currentTimeMillis();
    }

    public QQToken getQQToken() {
        return openId == null ? null : new QQToken(openId, accessToken);
    }
}
