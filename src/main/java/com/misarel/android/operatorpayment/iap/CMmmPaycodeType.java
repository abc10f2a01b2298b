package com.misarel.android.operatorpayment.iap;

/**
 * The China Mobile MM billing app each channel pays through: its app id and key, and the key under
 * which the goods meta holds its pay code.
 */
public enum CMmmPaycodeType {
    MITALK("YOUR_MM_MITALK_APPID", "YOUR_MM_MITALK_APPKEY", "miPayCode"),
    DUOKU("YOUR_MM_DUOKU_APPID", "YOUR_MM_DUOKU_APPKEY", "mmPayCode_DK"),
    SJ("YOUR_MM_SJ_APPID", "YOUR_MM_SJ_APPKEY", "mmPayCode"),
    SPRING_MM("YOUR_MM_SPRING_APPID", "YOUR_MM_SPRING_APPKEY", "mmPayCode"),
    MOBILE_MM("YOUR_MM_MOBILE_APPID", "YOUR_MM_MOBILE_APPKEY", "mmPayCode"),
    ANDROID_MM("YOUR_MM_ANDROID_APPID", "YOUR_MM_ANDROID_APPKEY", "mmPayCode"),
    FLUENCY("YOUR_MM_FLUENCY_APPID", "YOUR_MM_FLUENCY_APPKEY", "mmPayCode"),
    DISTINCT("YOUR_MM_DISTINCT_APPID", "YOUR_MM_DISTINCT_APPKEY", "mmPayCode"),
    DEFAULT("YOUR_MM_DEFAULT_APPID", "YOUR_MM_DEFAULT_APPKEY", "mmPayCode");

    private final String appid;
    private final String appkey;
    private final String paycodeKey;

    CMmmPaycodeType(String appid, String appkey, String paycodeKey) {
        this.appid = appid;
        this.appkey = appkey;
        this.paycodeKey = paycodeKey;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getPaycodeKey() {
        return paycodeKey;
    }

    /** The type with this app id; null when none has it. */
    public static CMmmPaycodeType fromAppId(String appid) {
        for (CMmmPaycodeType type : values()) {
            if (type.appid.equals(appid)) return type;
        }
        return null;
    }
}
