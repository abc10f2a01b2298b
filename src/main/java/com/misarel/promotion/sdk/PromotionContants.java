/*
 * Holds the string keys shared by the controller and the download service: intent extra and
 * preference keys, plus the progress broadcast action and its extras.
 */
package com.misarel.promotion.sdk;

public class PromotionContants {
    public static final String URL_KEY = "url";
    public static final String APP_NAME = "name";
    public static final String FILE_KEY = "file";
    
    public static final String PROGRESS_BROADCAST = "android.intent.action.progress_broadcast";
    public static final String PROGRESS = "progress";
    public static final String NOW_SIZE = "nowSize";
    public static final String TOTAL_SIZE = "totalSize";
}
