/*
 * Listener receiving download progress byte counts, success, an error code or a redirect URL.
 */
package com.misarel.android.utils;

public interface NewDownloadApkCallback {
    void onProcess(long downloaded, long length);
    void onSuccess();
    void onError(int errorCode);
    void onRedirect(String url);
}
