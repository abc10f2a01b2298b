package com.tencent.connect;

/* Stand-in for the QQ SDK's profile request: the profile of the account signed in through the stand-in. */

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        org.json.JSONObject profile = Tencent.profileOf(token.getOpenId());
        if (profile == null) {
            listener.onError(new UiError(100030, "not signed in", null));
        } else {
            listener.onComplete(profile);
        }
    }
}
