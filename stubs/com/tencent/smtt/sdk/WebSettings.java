package com.tencent.smtt.sdk;

/* Stand-in for the X5 browser SDK's WebSettings, over the system WebView's settings. The system
 * WebView has no application cache any more: those settings are kept by X5 alone, so here they
 * have no effect. */
public class WebSettings {
    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setAllowFileAccess(boolean flag) {
        mSettings.setAllowFileAccess(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
    }

    public void setAppCacheMaxSize(long size) {
    }

    public void setAppCachePath(String path) {
    }
}
