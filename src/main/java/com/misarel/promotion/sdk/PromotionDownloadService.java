/*
 * Downloads an APK in a started service, reporting progress as both a notification and a
 * broadcast, then installs it. startDownloadService passes URL, target file and app name as intent
 * extras; onStartCommand starts a daemon thread that writes to file.tmp, renames it to the target
 * and installs it. The current URL, file and name live in static fields and are saved to shared
 * preferences, so a restart with a null intent can start the saved download again. While a
 * notification id is registered, start requests carrying an intent are ignored. Finishing or
 * failing clears the saved data, cancels notifications and stops the service.
 */
package com.misarel.promotion.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.misarel.promotion.utils.DC;
import com.misarel.promotion.utils.FileUtils;
import com.misarel.promotion.utils.HttpUtils;
import com.misarel.promotion.utils.PackageUtils;
import com.misarel.promotion.utils.ResourceUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PromotionDownloadService extends Service {
    private final static String TAG = PromotionDownloadService.class.getName();
    /**
     * Static so they outlive a service instance; setLoadUrl mirrors them into shared preferences
     * and getDownloadInfo reads them back.
     */
    private static String mCurrentDownloadUrl = null;
    private static String mCurrentDownloadFile = null;
    private static String mCurrentDownloadName = null;
    private NotificationManager notificationManager = null;
    /**
     * Ids of live progress notifications, where a non-empty set means a download is under way.
     * Synchronized because download threads add and remove ids while the main thread may read or
     * clear them.
     */
    private Set<Integer> notificationIdSet = Collections.synchronizedSet(new HashSet<Integer>());
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, TAG + " onStart");
        
        // A request with an intent is accepted only when no download has registered a
        // notification; otherwise it is dropped.
        if(notificationIdSet.size() == 0 && intent != null) {
            String url = intent.getExtras().getString(PromotionContants.URL_KEY);
            String file = intent.getExtras().getString(PromotionContants.FILE_KEY);
            String name = intent.getExtras().getString(PromotionContants.APP_NAME);
            if(mCurrentDownloadUrl != url || mCurrentDownloadFile != file) {
                download(url, file, name);
            }
            Log.d(TAG, TAG + " onStart file:" + file);
        }
        else if(intent == null) {
            Log.d(TAG, TAG + " onStart intent == null");
            getDownloadInfo();
            if(mCurrentDownloadUrl != null && mCurrentDownloadFile != null && mCurrentDownloadName != null) {
                download(mCurrentDownloadUrl, mCurrentDownloadFile, mCurrentDownloadName);
            }
        }
        
        // The base implementation returns a sticky mode, which lets the system restart the service
        // with the null intent handled above.
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, TAG + " onCreate");
        notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, TAG + " onDestroy");
        // Cancels any progress notifications still showing if the service is destroyed
        // mid-download.
        removeAllNotification();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    public void download(final String url, final String file, final String name) {
        Log.d(TAG, TAG + " download file:" + file + " name:" + name);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk(url, file, name);
            }
        });
        // A daemon thread does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }
    
    private void downloadApk(final String url, final String file, final String name) {
        try {
            // Registering the id first marks a download as running, which makes onStartCommand
            // drop further requests that carry an intent.
            final int notificationId = getNewNotificationId();
            // Saved before the transfer so a restarted service can pick up the same download
            // again.
            setLoadUrl(url, file, name);
            // Data goes to a .tmp file and is renamed only after the transfer completes, so this
            // method does not leave a partial download under the target name.
            final String tmpFile = file + ".tmp";
            
            // [0]: last notified percent, [1]: last broadcast per-mille
            final int[] lastProgress = new int[] {-1, -1};
            HttpUtils.downloadFromUrl(url, tmpFile, new HttpUtils.ProgressListener() {
                @Override
                public void update(long nowSize, long totalSize) {
                    // Progress is computed in tenths of a percent; the broadcast fires only when
                    // that value changes and the notification only when the whole percent changes.
                    // Example: 2,345,678 of 10,000,000 bytes gives 234, then 23 percent.
                    int p = (int) ((nowSize * 1000) / totalSize);
                    if(p != lastProgress[1]) {
                        sendProgressBroadcast(nowSize, totalSize);
                        lastProgress[1] = p;
                    }
                    p = p / 10;
                    if(p != lastProgress[0]) {
                        lastProgress[0] = p;
                        updateNotification(notificationId, p, name);
                    }
                }
            });
            DC.sendToDC("auto_install", true);
            // Rename and install run only after the transfer completes; a failure in either also
            // goes to the catch below.
            FileUtils.renameFile(file + ".tmp", file);
            PackageUtils.installApk(this, file);
            // Clears the saved download so a later restart does not fetch it again.
            stopDownloadService();
        }
        catch(Exception e) {
            e.printStackTrace();
            // Failure is broadcast as 0 of -1 bytes, so receivers see progress 0 and a negative
            // total.
            sendProgressBroadcast(0, -1);
            stopDownloadService();
        }
    }
    
    private int getNewNotificationId() {
        // Picks a random id from 77 to 1076 and retries recursively until it finds one not in use.
        int newid = 77 + (int)(Math.random() * 1000);
        if(notificationIdSet.contains(newid)) {
            newid = getNewNotificationId();
        }
        else {
            notificationIdSet.add(newid);
        }
        return newid;
    }
    
    private void removeNotification(int id) {
        if(notificationIdSet.contains(id)) {
            notificationIdSet.remove(id);
            notificationManager.cancel(id);
        }
    }
    
    private void removeAllNotification() {
        // Iterates over a copy because removeNotification changes the set.
        for(Integer id : notificationIdSet.toArray(new Integer[0])) {
            removeNotification(id);
        }
    }
    
    private void setLoadUrl(String url, String file, String name) {
        PromotionDownloadService.mCurrentDownloadUrl = url;
        PromotionDownloadService.mCurrentDownloadFile = file;
        PromotionDownloadService.mCurrentDownloadName = name;
        saveDownloadInfo(url, file, name);
    }
    
    private void stopDownloadService() {
        try {
            // Passing nulls clears both the static fields and the saved preferences.
            setLoadUrl(null, null, null);
            removeAllNotification();
            stopSelf();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void updateNotification(int id, int progress, String name) {
        Notification notification = new Notification();
        // The ongoing flag keeps the user from swiping the notification away during the download;
        // reusing the same id makes each call replace the previous progress text.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        CharSequence contentTitle = name;
        String contentText = this.getString(ResourceUtil.getStringId(this, "promotion_app_downloading"));
        notification.tickerText = contentTitle;
        notification.icon = android.R.drawable.stat_sys_download;
        // Shows the app name as the title and the downloading text followed by the percent, for
        // example 23%.
        notification.setLatestEventInfo(PromotionDownloadService.this, contentTitle, contentText + progress + "%", getContentIntent());
        notificationManager.notify(id, notification);
    }
    
    private PendingIntent getContentIntent() {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        return PendingIntent.getActivity(this.getBaseContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * The extras use the same keys that onStartCommand reads back.
     */
    public static void startDownloadService(Context context, String url, String fileName, String appName) {
        Intent intent = new Intent(context, PromotionDownloadService.class);
        intent.putExtra(PromotionContants.URL_KEY, url);
        intent.putExtra(PromotionContants.FILE_KEY, fileName);
        intent.putExtra(PromotionContants.APP_NAME, appName);
        context.startService(intent);
    }
    
    public static void stopDownloadService(Context context) {
        try {
            Intent intent = new Intent(context, PromotionDownloadService.class);
            context.stopService(intent);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void sendProgressBroadcast(long nowSize, long totalSize) {
        Intent intent = new Intent(PromotionContants.PROGRESS_BROADCAST);
        // Sends the whole percent plus the raw byte counts; receivers match on the action string
        // and extra keys from PromotionContants.
        intent.putExtra(PromotionContants.PROGRESS, (int)((nowSize * 100) / totalSize));
        intent.putExtra(PromotionContants.NOW_SIZE, nowSize);
        intent.putExtra(PromotionContants.TOTAL_SIZE, totalSize);
        this.sendBroadcast(intent);
    }
    
    private static final String PREFERENCE_FILE = "androidfish_promotion";
    
    /**
     * Missing keys yield null, which makes onStartCommand skip the restart of the download.
     */
    private void getDownloadInfo() {
        try {
            SharedPreferences sp = getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            PromotionDownloadService.mCurrentDownloadUrl = sp.getString(PromotionContants.URL_KEY, null);
            PromotionDownloadService.mCurrentDownloadFile = sp.getString(PromotionContants.FILE_KEY, null);
            PromotionDownloadService.mCurrentDownloadName = sp.getString(PromotionContants.APP_NAME, null);
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, TAG + " getDownloadInfo error");
        }
    }
    
    private void saveDownloadInfo(String url, String file, String name) {
        try {
            SharedPreferences pref = getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            // commit writes synchronously; setLoadUrl calls this from the download thread, so the
            // UI thread is not blocked.
            pref.edit()
                .putString(PromotionContants.URL_KEY, url)
                .putString(PromotionContants.FILE_KEY, file)
                .putString(PromotionContants.APP_NAME, name)
                .commit();
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, TAG + " saveDownloadInfo error");
        }
    }
    
}
