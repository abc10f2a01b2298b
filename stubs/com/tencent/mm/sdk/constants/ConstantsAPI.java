package com.tencent.mm.sdk.constants;

/* Stand-in for the WeChat SDK's command types (WeChat is an outside sign-in, share and pay service). */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
    public static final int COMMAND_PAY_BY_WX = 5;
    public static final int COMMAND_OPEN_WEBVIEW = 12;

    private ConstantsAPI() {
    }
}
