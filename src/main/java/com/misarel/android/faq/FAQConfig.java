/*
 * Holds FAQ screen styling, meaning image resource names plus navigation and tab bar heights,
 * together with the list of tabs. create fills the tab list from a list of maps via
 * FAQTabData.fromMap, then reads UI keys from a map. Absent keys fall back to built-in drawable
 * names, and to 40 for both heights. Tabs can then be looked up by tag or by their default flag.
 */
package com.misarel.android.faq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FAQConfig {

    // 导航栏背景图
    private String navBarBg;
    // 返回按钮图
    private String backBtnSrc;
    // 关闭按钮图
    private String closeBtnSrc;
    // 标签正常背景
    private String tabNormalBg;
    // 标签选中背景
    private String tabSelectBg;

    // 导航栏高度
    private int navBarHeight = 40;
    // 标签栏高度
    private int tabBarHeight = 40;

    // 标签配置
    private List<FAQTabData> tabConfig;

    /**
     * Any non-null value is converted with String.valueOf, so numbers stored in the map come back
     * as text. Only a missing or null value yields the default.
     */
    private static String getStringValue(HashMap<String, Object> dataMap, String key, String defaultValue) {
        Object value = dataMap.get(key);

        return (value != null) ? String.valueOf(value) : defaultValue;
    }

    /**
     * Going through the string form lets both an Integer and a numeric String work, so 56 and "56"
     * both give 56. A value like 56.0 becomes "56.0", and parseInt then throws
     * NumberFormatException.
     */
    private static int getIntValue(HashMap<String, Object> dataMap, String key, int defaultValue) {
        String value = getStringValue(dataMap, key, null);

        return (value != null) ? Integer.parseInt(value) : defaultValue;
    }

    public static FAQConfig create(ArrayList<HashMap<String, Object>> tabConfig, HashMap<String, Object> uiConfig) {
        FAQConfig config = new FAQConfig();

        config.initTabConfig(tabConfig);

        config.initUiConfig(uiConfig);

        return config;
    }

    public void initUiConfig(HashMap<String, Object> uiConfig) {
        // A null map is replaced by an empty one, so every setting takes its default.
        if (uiConfig == null) {
            uiConfig = new HashMap<>();
        }
        setBackBtnSrc(getStringValue(uiConfig, "back_btn_img", "drawable/faq_back_btn"));
        setCloseBtnSrc(getStringValue(uiConfig, "close_btn_img", "drawable/faq_close_btn"));
        setNavBarBg(getStringValue(uiConfig, "nav_bar_bg_img", "drawable/faq_bar_bg_0"));
        setTabNormalBg(getStringValue(uiConfig, "tab_btn_normal_bg_img", "drawable/faq_bar_bg_0"));
        setTabSelectBg(getStringValue(uiConfig, "tab_btn_select_bg_img", "drawable/faq_bar_bg_1"));
        setNavBarHeight(getIntValue(uiConfig, "nav_bar_height", 40));
        setTabBarHeight(getIntValue(uiConfig, "tab_bar_height", 40));
    }

    public void initTabConfig(ArrayList<HashMap<String, Object>> tabConfig) {
        // A null or empty list leaves tabConfig unchanged, which is null on a fresh config, so
        // both lookups below then return null.
        if (tabConfig != null && 0 < tabConfig.size()) {
            List<FAQTabData> tabDatas = new ArrayList<>();
            for (HashMap<String, Object> cfgData : tabConfig) {
                FAQTabData tabData = FAQTabData.fromMap(cfgData);
                tabDatas.add(tabData);
            }

            setTabConfig(tabDatas);
        }
    }

    /**
     * Returns the first tab whose tag matches, so with duplicate tags the later ones are never
     * found. Null means no tab matched or there are no tabs.
     */
    public FAQTabData getTabConfigByTag(int tag) {
        if (tabConfig != null) {
            for (FAQTabData data : tabConfig) {
                if (tag == data.getTag()) return data;
            }
        }

        return null;
    }

    /**
     * As with getTabConfigByTag, the first tab flagged as default wins, and null means none is
     * flagged.
     */
    public FAQTabData getDefaultTab() {
        if (tabConfig != null) {
            for (FAQTabData data : tabConfig) {
                if (data.isDefaultTag()) return data;
            }
        }

        return null;
    }

    public String getNavBarBg() {
        return navBarBg;
    }

    public void setNavBarBg(String navBarBg) {
        this.navBarBg = navBarBg;
    }

    public String getBackBtnSrc() {
        return backBtnSrc;
    }

    public void setBackBtnSrc(String backBtnSrc) {
        this.backBtnSrc = backBtnSrc;
    }

    public String getCloseBtnSrc() {
        return closeBtnSrc;
    }

    public void setCloseBtnSrc(String closeBtnSrc) {
        this.closeBtnSrc = closeBtnSrc;
    }

    public String getTabNormalBg() {
        return tabNormalBg;
    }

    public void setTabNormalBg(String tabNormalBg) {
        this.tabNormalBg = tabNormalBg;
    }

    public String getTabSelectBg() {
        return tabSelectBg;
    }

    public void setTabSelectBg(String tabSelectBg) {
        this.tabSelectBg = tabSelectBg;
    }

    public List<FAQTabData> getTabConfig() {
        return tabConfig;
    }

    public void setTabConfig(List<FAQTabData> tabConfig) {
        this.tabConfig = tabConfig;
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public void setNavBarHeight(int navBarHeight) {
        this.navBarHeight = navBarHeight;
    }

    public int getTabBarHeight() {
        return tabBarHeight;
    }

    public void setTabBarHeight(int tabBarHeight) {
        this.tabBarHeight = tabBarHeight;
    }
}
