/*
 * Shared string keys for payment results, for the account fields BaseAuthorizeDelegate stores and
 * returns, and for SharedPreferences file names.
 */
package com.misarel.android.platform;

public final class PlatformConstants {

    // payment
    public static final String PAYMENT_TRADE_ID = "tradeId";
    public static final String PAYMENT_DETAIL = "detail";
    public static final String PAYMENT_ORDER_ID = "orderId";
    public static final String PAYMENT_CHANNEL_ID = "channelId";
    // sns
    public static final String PARAM_OPEN_ID = "openId";
    public static final String PARAM_NICK_NAME = "nick";
    /**
     * saveLoginInfo stores the token under this key, but getLoginAccountInfo never returns it.
     */
    public static final String PARAM_ACCESS_TOKEN = "accessToken";
    public static final String PARAM_HEAD_URL = "headUrl";

    /**
     * SharedPreferences file names, such as a subclass could return from getSharedPrefName; each
     * name is a separate file.
     */
    public static final String ANIMAL_COMMON_PREFS = "animal_common_info";
    public static final String QIHOO_SHARED_PREFS = "360_count_info";
    public static final String WECHAT_SHARED_PREFS = "wechat_count_info";
    public static final String WDJ_SHARED_PREFS = "wdj_count_info";
    public static final String MIGAME_SHARED_PREFS = "migame_count_info";
    public static final String JINGLI_SHARED_PREFS = "jingli_count_info";
    // pre download
    public static final String PRE_PKG_PREFS = "pre_package_info";
}
