package com.sina.weibo.sdk.auth.sso;

/*
 * Stand-in for the Weibo SDK's sign-in (Weibo is an outside sign-in service). The user cancels,
 * unless a test's own call signs an account in: then the token for it comes back.
 */

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private static String[] account;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Tests only: the account the next sign-ins give (uid, screen name, avatar URL, expires in seconds). */
    public static void setAccount(String uid, String screenName, String avatar, long expiresIn) {
        account = uid == null ? null : new String[] { uid, screenName, avatar, String.valueOf(expiresIn) };
    }

    /** The signed-in account's profile, as Weibo's users/show answers it. */
    public static String profileJson(long uid) {
        if (account == null || !account[0].equals(String.valueOf(uid))) return "{}";
        return "{\"id\":" + uid + ",\"screen_name\":\"" + account[1] + "\",\"profile_image_url\":\"" + account[2] + "\"}";
    }

    public void authorize(WeiboAuthListener listener) {
        if (account == null) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", account[0]);
        values.putString("access_token", "wb-token-" + account[0]);
        values.putString("expires_in", account[3]);
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
