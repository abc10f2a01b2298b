/*
 * Holds one process-wide, lazily created instance that stores a single mutable open-scheme string,
 * which callers read and replace through the getter and setter.
 */
package com.misarel.android.utils;

public class ManifestUtil {

    private static ManifestUtil instance = null;
    private String _openScheme = "what"; // default value

    public static ManifestUtil getInstance() {
        if(instance == null) {
            synchronized (ManifestUtil.class) {
                instance = new ManifestUtil();
            }
        }
        return instance;
    }

    public String getOpenScheme() {
        return _openScheme;
    }

    public void setOpenScheme(String _openScheme) {
        this._openScheme = _openScheme;
    }

}
