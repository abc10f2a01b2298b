package com.tencent.connect.auth;

/* Stand-in for the QQ SDK's session. */
public class QQToken {
    final String openId;
    final String accessToken;

    public QQToken(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
