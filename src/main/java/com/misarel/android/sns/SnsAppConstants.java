/*
 * Holds compile-time constants for the SNS integrations. Three enums map a channel name to the
 * WeChat app id string used for sharing, payment or authorization. The plain fields hold QQ app
 * credentials, QQ key names, channel codes and per-channel WeChat app id and key pairs.
 * WeChatConfig reads the three enums and chooses one entry from each per platform type. As
 * interface members, every field is implicitly public, static and final, and the nested enums are
 * implicitly static.
 */
package com.misarel.android.sns;

public interface SnsAppConstants {

    /**
     * HE, YINGYONGBAO, WANDOUJIA, JINLI_PRE and COOLPAD_PRE hold the same strings as the matching
     * WechatAuthorizeAppId entries, so those channels resolve to one id for both sharing and
     * authorization.
     */
    enum WechatShareAppId {
        HE("YOUR_WX_SHARE_AUTH_HE_APPID"),
        YINGYONGBAO("YOUR_WX_SHARE_AUTH_YINGYONGBAO_APPID"),
        WANDOUJIA("YOUR_WX_SHARE_AUTH_WANDOUJIA_APPID"),
        QIHOO("YOUR_WX_SHARE_QIHOO_APPID"),
        /**
         * Same string as WechatPaymentAppId.EGAME, so the CT_189STORE account in WeChatConfig gets
         * one id for sharing and payment.
         */
        EGAME("YOUR_WX_SHARE_PAY_EGAME_APPID"),
        MIPAD("YOUR_WX_SHARE_MIPAD_APPID"),
        JINLI_PRE("YOUR_WX_SHARE_AUTH_JINLI_PRE_APPID"),
        HUAWEI("YOUR_WX_SHARE_HUAWEI_APPID"),
        COOLPAD_PRE("YOUR_WX_SHARE_AUTH_COOLPAD_PRE_APPID"),
        LENOVO_PRE("YOUR_WX_SHARE_LENOVO_PRE_APPID"),
        SJ("YOUR_WX_SHARE_SJ_APPID"),
        JJ("YOUR_WX_SHARE_JJ_APPID"),
        DK("YOUR_WX_SHARE_DK_APPID"),
        ZTE_MINI_PRE("YOUR_WX_SHARE_ZTE_MINI_PRE_APPID"),
        ASUS_PRE("YOUR_WX_SHARE_ASUS_PRE_APPID"),
        /**
         * Equal to VIVO_WX_APPID below; changing only one of them makes the two differ.
         */
        VIVO("YOUR_VIVO_WX_APPID"),
        /**
         * Equal to WechatPaymentAppId.ZTE_PRE and to ZTE_PRE_WX_APPID.
         */
        ZTE_PRE("YOUR_ZTE_PRE_WX_APPID"),
        DOOV_PRE("YOUR_DOOV_PRE_WX_APPID");

        /**
         * Assigned only in the constructor and never written afterwards, so each constant's id
         * stays fixed.
         */
        private String wxAppId;

        WechatShareAppId(String wxAppId) {
            this.wxAppId = wxAppId;
        }

        public String getWxAppId() {
            return wxAppId;
        }
    }

    /**
     * MSDK holds the same string as MSDK_WX_APPID, HE the same as WX_APPID, and ANZHI the same as
     * ANZHI_WX_APPID.
     */
    enum WechatPaymentAppId {
        MSDK("YOUR_MSDK_WX_APPID"),
        HE("YOUR_WX_APPID"),
        WANDOUJIA("YOUR_WX_PAY_WANDOUJIA_APPID"),
        QIHOO("YOUR_WX_PAY_QIHOO_APPID"),
        JINLI_PRE("YOUR_WX_PAY_JINLI_PRE_APPID"),
        HUAWEI("YOUR_WX_PAY_HUAWEI_APPID"),
        COOLPAD_PRE("YOUR_WX_PAY_COOLPAD_PRE_APPID"),
        LENOVO_PRE("YOUR_WX_PAY_LENOVO_PRE_APPID"),
        SJ("YOUR_WX_PAY_SJ_APPID"),
        ZTE_MINI_PRE("YOUR_WX_PAY_ZTE_MINI_PRE_APPID"),
        ASUS_PRE("YOUR_WX_PAY_ASUS_PRE_APPID"),
        ANZHI("YOUR_ANZHI_WX_APPID"),
        DK("YOUR_WX_PAY_DK_APPID"),
        MI("YOUR_WX_PAY_MI_APPID"),
        LESHOP("YOUR_WX_PAY_LESHOP_APPID"),
        JINLI("YOUR_WX_PAY_JINLI_APPID"),
        DOOV_PRE("YOUR_WX_PAY_DOOV_PRE_APPID"),
        ZTE_PRE("YOUR_ZTE_PRE_WX_APPID"),
        EGAME("YOUR_WX_SHARE_PAY_EGAME_APPID");

        private String wxAppId;

        WechatPaymentAppId(String wxAppId) {
            this.wxAppId = wxAppId;
        }

        public String getWxAppId() {
            return wxAppId;
        }
    }

    /**
     * Every account built through the two-argument WeChatAccount.create gets HE from this enum as
     * its authorize id.
     */
    enum WechatAuthorizeAppId {
        HE("YOUR_WX_SHARE_AUTH_HE_APPID"),
        YINGYONGBAO("YOUR_WX_SHARE_AUTH_YINGYONGBAO_APPID"),
        WANDOUJIA("YOUR_WX_SHARE_AUTH_WANDOUJIA_APPID"),
        EGAME("YOUR_WX_AUTH_EGAME_APPID"),
        JINLI_PRE("YOUR_WX_SHARE_AUTH_JINLI_PRE_APPID"),
        COOLPAD_PRE("YOUR_WX_SHARE_AUTH_COOLPAD_PRE_APPID"),
        ZTE_MINI_PRE("YOUR_WX_AUTH_ZTE_MINI_PRE_APPID"),
        MITALK("YOUR_WX_AUTH_MITALK_APPID"),
        CMGAME("YOUR_WX_AUTH_CMGAME_APPID"),
        DOOV_PRE("YOUR_WX_AUTH_DOOV_PRE_APPID");

        private String wxAppId;

        WechatAuthorizeAppId(String wxAppId) {
            this.wxAppId = wxAppId;
        }

        public String getWxAppId() {
            return wxAppId;
        }
    }

    /**
     * QQ Platform constants
     */

    // 英文简称
    String QQ_PLATFORM_NAME = "yingyongbao";
    String MI_PLATFORM_NAME = "mi";
    /**
     * Channel codes are Strings, so comparing them needs equals; == would compare references.
     */
    String CHANNEL_TIEBA = "14447";
    String CHANNEL_BAIDUAPP = "13744";
    String CHANNEL_HAO123 = "14446";

    // ----QQ平台 appid和appkey
    String QQ_APPID = "YOUR_QQ_APPID";
    String QQ_APPKEY = "YOUR_QQ_APPKEY";
    String QQ_APPID_V2 = "YOUR_QQ_APPID_V2";
    String QQ_APPKEY_V2 = "YOUR_QQ_APPKEY_V2";



    String QQ_PF = "pf";
    String QQ_SCOPE = "all";

    String QQ_OPENID = "openid";
    String QQ_MSG = "msg";
    String QQ_RET = "ret";
    String QQ_EXPIRES_IN = "expires_in";
    String QQ_ACCESS_TOKEN = "access_token";
    String QQ_PAY_TOKEN = "pay_token";
    String QQ_PF_KEY = "pfkey";
    /**
     * Same string as QQ_OPENID, so both name the same key; QQ_PF_KEY and QQ_PF_KEY_VALUE likewise
     * share the string pfkey.
     */
    String QQ_SESSION_ID = "openid";
    String QQ_SESSION_ID_NO_LOGIN = "hy_gameid";
    String QQ_SESSION_TYPE = "kp_actoken";
    String QQ_SESSION_TYPE_NO_LOGIN = "st_dummy";

    String QQ_LOGIN_OPENID = "login_openid";

    String QQ_PF_VALUE = "openmobile_android-2001-android";
    String QQ_PF_KEY_VALUE = "pfkey";

    String QQ_EVN_TEST = "test";
    String QQ_EVN_RELEASE = "release";

    // -----各平台微信appid和appkey
    String QQ_WX_APPID = "YOUR_QQ_WX_APPID";
    String QQ_WX_APPKEY = "YOUR_QQ_WX_APPKEY";

    /**
     * Like the QQ pair above, each channel's WeChat app id sits next to its app key. The enums
     * carry ids only, so these fields are the only place the keys appear.
     */
    String SJ_WX_APPID = "YOUR_SJ_WX_APPID";
    String SJ_WX_APPKEY = "YOUR_SJ_WX_APPKEY";

    String DK_WX_APPID = "YOUR_DK_WX_APPID";
    String DK_WX_APPKEY = "YOUR_DK_WX_APPKEY";

    String HUAWEI_PRE_WX_APPID = "YOUR_HUAWEI_PRE_WX_APPID";
    String HUAWEI_PRE_WX_APPKEY = "YOUR_HUAWEI_PRE_WX_APPKEY";
    String JJ_WX_APPID = "YOUR_JJ_WX_APPID";
    String JJ_WX_APPKEY = "YOUR_JJ_WX_APPKEY";
    String QIHOO_WX_APPID = "YOUR_QIHOO_WX_APPID";
    String QIHOO_WX_APPKEY = "YOUR_QIHOO_WX_APPKEY";
    String ANZHI_WX_APPID = "YOUR_ANZHI_WX_APPID";
    String ANZHI_WX_APPKEY = "YOUR_ANZHI_WX_APPKEY";

    String EGAME_WX_APPID = "YOUR_EGAME_WX_APPID";
    String EGAME_WX_APPKEY = "YOUR_EGAME_WX_APPKEY";

    String MSDK_WX_APPID = "YOUR_MSDK_WX_APPID";
    String MSDK_WX_APPKEY = "YOUR_MSDK_WX_APPKEY";

    String DEFAULT_WX_APPID = "YOUR_DEFAULT_WX_APPID";
    String DEFAULT_WX_APPKEY = "YOUR_DEFAULT_WX_APPKEY";

    String WANDOUJIA_WX_APPID = "YOUR_WANDOUJIA_WX_APPID";
    String WANDOUJIA_WX_APPKEY = "YOUR_WANDOUJIA_WX_APPKEY";

    /**
     * Six WXJP fields group a QQ id and key, a WeChat id and key, a Midas app id and an MSDK key
     * under one prefix.
     */
    String WXJP_QQ_APPID = "YOUR_WXJP_QQ_APPID";
    String WXJP_QQ_APPKEY = "YOUR_WXJP_QQ_APPKEY";
    String WXJP_WX_APPID = "YOUR_WXJP_WX_APPID";
    String WXJP_WX_APPKEY = "YOUR_WXJP_WX_APPKEY";
    String WXJP_MIDAS_APPID = "YOUR_WXJP_MIDAS_APPID";
    String WXJP_MSDK_KEY = "YOUR_WXJP_MSDK_KEY";

    String CHANNEL_91 = "14076";
    String CHANNEL_DUOKU = "12999";

    String VIVO_WX_APPID = "YOUR_VIVO_WX_APPID";
    String VIVO_WX_APPKEY = "YOUR_VIVO_WX_APPKEY";

    String ASUS_WX_APPID = "YOUR_ASUS_WX_APPID";
    String ASUS_WX_APPKEY = "YOUR_ASUS_WX_APPKEY";

    String MIPAD_WX_APPID = "YOUR_MIPAD_WX_APPID";
    String MIPAD_WX_APPKEY = "YOUR_MIPAD_WX_APPKEY";

    String MI_APP_KEY = "YOUR_MI_APP_KEY";
    String WX_APPID = "YOUR_WX_APPID";

    /**
     * The only int constant here; every other credential is a String.
     */
    int MI_APP_ID = 23593;

    String COOLPAD_PRE_WX_APPID = "YOUR_COOLPAD_PRE_WX_APPID";
    String COOLPAD_PRE_WX_APPKEY = "YOUR_COOLPAD_PRE_WX_APPKEY";

    String LENOVO_PRE_WX_APPID = "YOUR_LENOVO_PRE_WX_APPID";
    String LENOVO_PRE_WX_APPKEY = "YOUR_LENOVO_PRE_WX_APPKEY";

    String ZTE_MINI_WX_APPID = "YOUR_ZTE_MINI_WX_APPID";
    String ZTE_MINI_WX_APPKEY = "YOUR_ZTE_MINI_WX_APPKEY";

    /**
     * Same string as WechatShareAppId.DOOV_PRE, while the payment and authorization enums use
     * different strings for this channel.
     */
    String DOOV_PRE_WX_APPID = "YOUR_DOOV_PRE_WX_APPID";
    String DOOV_PRE_WX_APPKEY = "YOUR_DOOV_PRE_WX_APPKEY";

    String ZTE_PRE_WX_APPID = "YOUR_ZTE_PRE_WX_APPID";
    String ZTE_PRE_WX_APPKEY = "YOUR_ZTE_PRE_WX_APPKEY";

    /**
     * Unlike DOOV_PRE, this differs from both JINLI_PRE enum entries, so changing it leaves
     * WeChatConfig's JINLI_PRE account unaffected.
     */
    String JINLI_PRE_WX_APPID = "YOUR_JINLI_PRE_WX_APPID";
    String JINLI_PRE_WX_APPKEY = "YOUR_JINLI_PRE_WX_APPKEY";
}
