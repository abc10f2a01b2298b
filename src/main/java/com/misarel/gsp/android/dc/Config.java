/*
 * Static settings shared by the data collector: the post URL, the unique key sent with each batch,
 * the debug flag, and the timing and size limits that the queue, the sender and the agent read.
 */
package com.misarel.gsp.android.dc;

public class Config {
    private static String m_url = "http://log.collector.example/restapi.php";
    public static String testUrl = "http://test.collector.example/restapi.php";

    //默认值
    public static boolean debug_mode = false;
    public static final int POST_INTERVAL = 20000;                //发送的时间间隔（ms）
    /**
     * Byte limit for one queue item (204800). DataQueue drops any single record of this size or
     * more, and it starts a new item when merging would reach this size.
     */
    public final static int LIMITED_ITEM_LENGTH = 200 * 1024;
    public final static int MIN_SENDING_LENGTH = 1024;           //一次最小发送的数据
    public final static int DC_ON_LINE = 5 * 60 * 1000;          //发送DC_Online数据的时长

    //unique_key
    private static String m_uniqueKey = "";

    /**
     * 发送地址
     *
     * @param url 设置发送地址
     */
    public static void setURL(String url) {
        m_url = url;
    }

    /***
     * 获取发送地址
     *
     * @return String
     */
    public static String getURL() {
        return m_url;
    }

    public static void setUniqueKey(String uniqueKey) {
        m_uniqueKey = uniqueKey;
    }

    public static String getUniqueKey() {
        return m_uniqueKey;
    }

    public static boolean isDebug_mode() {
        return debug_mode;
    }
}
