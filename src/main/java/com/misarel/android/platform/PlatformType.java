/*
 * Lists the distribution channels the app can run under, each matched by a channel name string.
 * platformTypeOf maps a name to its constant ignoring case and falls back to HE for unknown or
 * null names. isQQPlatform and isBaiduPlatform classify the current channel held in
 * MainActivityHolder.PLATFORM. Each constant also caches a WeChat account, fetched lazily from
 * WeChatConfig, which supplies the share, payment and authorize app ids.
 */
package com.misarel.android.platform;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.sns.WeChatConfig;

public enum PlatformType {

    QQ("yingyongbao"),
    YYB_CENTER("yybcenter"),
    YYB_MARKET("yybmarket"),
    YYB_JINSHAN("yybjinshan"),
    YYB_BROWSER("yybbrowser"),
    YYB_ZONE("yybzone"),
    YYB_VIDEO("yybvideo"),
    YYB_NEWS("yybnews"),
    YYB_QQ("yybqq"),
    YYB_PC("yybpc"),
    YYB_CORE("yybcore"),
    YYB_SHOP("yybshop"),
    YYB_TMS_CENTER("yybtmscenter"),  //手趣中心
    YYB_TMS_SHOP("yybtmsshop"),
    YYB_MANAGER("yybmanager"),
    MI("mi"),
    DUOKU("duoku"),
    WANDOUJIA("wandoujia"),
    HE("he"),
    HE_CLOUDTEST("he_cloudtest"),
    MOBILE_MM("mobilemm"),
    SPRING_MM("springmm"),
    ANDROID_MM("androidmm"),
    QIHOO360("360"),
    CT_189STORE("189store"),
    CMGAME("cmgame"),
    BAIDUAPP("baiduapp"),
    MIPAD("mipad"),
    BAIDU_91("91"),// 91连连看
    HAO_123("hao123"),// hao123游戏大厅
    BAIDU_TIEBA("tieba"),// 百度贴吧
    JINLI_PRE("jinli_pre"),
    HUAWEI_PRE("huawei_pre"),
    HUAWEI("huawei"),
    COOLPAD_PRE("coolpad_pre"),
    LENOVO_PRE("lenovo_pre"),
    DOOV_PRE("doov_pre"),
    MITALK("mitalk"),
    CUCCWO("cuccwo"),
    SJ("sj"),
    VIVO("vivo"),
    JJ("jj"),
    AN_ZHI("anzhi"), //安智
    DK("dk"), //多酷PC中心
    ZTE_MINI_PRE("zte_mini_pre"), //中兴梦想星
    ZTE_PRE("zte_pre"),//中兴
    ASUS_PRE("asus_pre"),//华硕
    LESHOP("leshop"), //乐商店
    JINLI("jinli"),
    OPPO("oppo"),
    BBK("bbk"),//步步高
    WECHAT_ANDROID("wechat_android"),
    TF("tf");
    /**
     * Compared ignoring case, so "MI" and "mi" both match MI.
     */
    private String pfName;

    PlatformType(String pfName) {
        this.pfName = pfName;
    }

    public boolean matchPfName(String pfName) {
        return this.pfName.equalsIgnoreCase(pfName);
    }

    /**
     * The first call asks WeChatConfig; a null result is not cached, so the lookup repeats until
     * an account is found. Enum constants are single instances, so the cached account is shared
     * app-wide.
     */
    public WeChatConfig.WeChatAccount getWeChatAccount() {
        if (weChatAccount == null) {
            weChatAccount = WeChatConfig.getWeChatAccountByPlatform(this);
        }
        return weChatAccount;
    }

    /**
     * Replaces the cached account; passing null makes the next getWeChatAccount look it up again.
     */
    public void setWeChatAccount(WeChatConfig.WeChatAccount weChatAccount) {
        this.weChatAccount = weChatAccount;
    }

    public String getPfName() {
        return pfName;
    }

    /**
     * Returns null when the channel has no WeChat account; the same holds for the payment and
     * authorize getters below.
     */
    public String getWXShareAppId() {
        return getWeChatAccount() != null ? getWeChatAccount().getShareAppId() : null;
    }

    public String getWXPaymentAppId() {
        return getWeChatAccount() != null ? getWeChatAccount().getPaymentAppId() : null;
    }

    public String getWXAuthorizeAppId() {
        return getWeChatAccount() != null ? getWeChatAccount().getAuthorizeAppId() : null;
    }


    /**
     * Mutable state on an enum constant, read and written only by the WeChat account methods
     * above.
     */
    private WeChatConfig.WeChatAccount weChatAccount;

    /**
     * Scans constants in declaration order and returns the first match; e.g. "YYBQQ" gives YYB_QQ,
     * while "unknown" or null gives HE, because equalsIgnoreCase(null) is false.
     */
    public static PlatformType platformTypeOf(String name) {
        for (PlatformType platformType : PlatformType.values()) {
            if (platformType.matchPfName(name)) {
                return platformType;
            }
        }
        return PlatformType.HE;
    }

    /**
     * True for QQ and every YYB_ constant, fourteen of them, checked against the current channel.
     */
    public static boolean isQQPlatform() {
        return MainActivityHolder.PLATFORM == YYB_VIDEO || MainActivityHolder.PLATFORM == YYB_NEWS
                || MainActivityHolder.PLATFORM == YYB_CENTER
                || MainActivityHolder.PLATFORM == YYB_MARKET
                || MainActivityHolder.PLATFORM == YYB_JINSHAN
                || MainActivityHolder.PLATFORM == YYB_BROWSER
                || MainActivityHolder.PLATFORM == YYB_ZONE
                || MainActivityHolder.PLATFORM == YYB_QQ
                || MainActivityHolder.PLATFORM == QQ
                || MainActivityHolder.PLATFORM == YYB_PC
                || MainActivityHolder.PLATFORM == YYB_CORE
                || MainActivityHolder.PLATFORM == YYB_SHOP
                || MainActivityHolder.PLATFORM == YYB_TMS_CENTER
                || MainActivityHolder.PLATFORM == YYB_TMS_SHOP
                || MainActivityHolder.PLATFORM == YYB_MANAGER;
    }

    /**
     * Five channels count as Baidu; AnimalOrder.parseGoodsMeta reads the extra Baidu pay codes
     * only for these.
     */
    public static boolean isBaiduPlatform() {
        return MainActivityHolder.PLATFORM == DUOKU ||
                MainActivityHolder.PLATFORM == BAIDUAPP ||
                MainActivityHolder.PLATFORM == BAIDU_91 ||
                MainActivityHolder.PLATFORM == HAO_123 ||
                MainActivityHolder.PLATFORM == BAIDU_TIEBA;
    }
}
