package com.sina.weibo.sdk.utils;

/* Stand-in for the Weibo SDK's helpers. */
public class Utility {
    public static String generateGUID() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
