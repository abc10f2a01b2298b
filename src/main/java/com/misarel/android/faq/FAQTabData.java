/*
 * Holds one tab's settings, parsed from a loosely typed map. fromMap turns each value into text
 * with String.valueOf and then reads numbers and flags from that text. A key that is missing, or
 * that maps to null, leaves the field as null, 0 or false.
 */
package com.misarel.android.faq;

import java.util.HashMap;

public class FAQTabData {
    private String tileImage;
    private String btnImage;
    private String btnFocusImage;
    private int tag;

    private String badgeValue;

    private String url;
    private String openUrl;

    private boolean defaultTag;

    /**
     * Code outside this package gets instances only through fromMap.
     */
    FAQTabData(){
    }

    /**
     * Parses the text form of the value. For example, an Integer 5 gives "5" and then 5. A Double
     * 5.0 gives "5.0", which makes Integer.parseInt throw NumberFormatException.
     */
    private static int getIntValue(HashMap<String, Object> dataMap, String key, int defaultValue) {
        String val = getStringValue(dataMap, key, null);
        return (val != null) ? Integer.parseInt(val) : defaultValue;
    }

    private static String getStringValue(HashMap<String, Object> dataMap, String key,
                                  String defaultValue) {
        // dataMap must be non-null. A key mapped to null is treated the same as an absent key.
        Object value = dataMap.get(key);
        return (value != null) ? String.valueOf(value) : defaultValue;
    }

    public static FAQTabData fromMap(HashMap<String, Object> config) {
        FAQTabData data = new FAQTabData();
        data.setTileImage(getStringValue(config, "title_img", null));
        data.setBtnImage(getStringValue(config, "button_img", null));
        data.setBtnFocusImage(getStringValue(config, "button_focus_img", null));
        // A missing tag becomes 0.
        data.setTag(getIntValue(config, "tag", 0));
        data.setUrl(getStringValue(config, "url", null));
        data.setOpenUrl(getStringValue(config, "openUrl", null));
        // Only a value whose text is exactly "1" marks the default tab. Both "1" and Integer 1
        // count, but true or 1.0 do not.
        data.setDefaultTag("1".equals(getStringValue(config, "default", null)));
        data.setBadgeValue(getStringValue(config, "badgeValue", null));
        return data;
    }

    public String getTileImage() {
        return tileImage;
    }

    public void setTileImage(String tileImage) {
        this.tileImage = tileImage;
    }

    public String getBtnImage() {
        return btnImage;
    }

    public void setBtnImage(String btnImage) {
        this.btnImage = btnImage;
    }

    public void setBtnFocusImage(String btnFocusImage) {
        this.btnFocusImage = btnFocusImage;
    }

    public String getBtnFocusImage() {
        return btnFocusImage;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getBadgeValue() {
        return badgeValue;
    }

    public void setBadgeValue(String badgeValue) {
        this.badgeValue = badgeValue;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDefaultTag() {
        return defaultTag;
    }

    public void setDefaultTag(boolean defaultTag) {
        this.defaultTag = defaultTag;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    /**
     * btnFocusImage is left out of this text.
     */
    @Override
    public String toString() {
        return "FAQTabData{" +
                "tileImage='" + tileImage + '\'' +
                ", btnImage='" + btnImage + '\'' +
                ", tag=" + tag +
                ", badgeValue='" + badgeValue + '\'' +
                ", url='" + url + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", defaultTag=" + defaultTag +
                '}';
    }
}
