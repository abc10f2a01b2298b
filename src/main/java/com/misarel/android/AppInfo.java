package com.misarel.android;

import java.io.Serializable;

/**
 * An installed application, as ApplicationHelper.getAppInfo lists it; ordered by package name.
 */
public class AppInfo implements Serializable, Comparable<AppInfo> {
    private static final long serialVersionUID = 1L;

    public String appName;
    public String packageName;
    public String versionName;

    @Override
    public int compareTo(AppInfo other) {
        return String.valueOf(packageName).compareTo(String.valueOf(other.packageName));
    }
}
