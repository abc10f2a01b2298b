/*
 * Receives the outcome and byte progress of an APK download.
 */
package com.misarel.android.utils;

public interface DownloadApkCallback{

        void onSuccess();

        void onError(int errcode);

        void onProcess(long current, long total);
}
