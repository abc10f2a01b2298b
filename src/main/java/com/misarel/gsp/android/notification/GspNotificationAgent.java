/*
 * Sets up push notifications for the app and shows the messages that arrive. The init method reads
 * the notification config and takes one of two paths. For GCM, it gets a Google registration ID
 * and then sends that ID to the GSP server on a background AsyncTask. For GCN, it starts
 * NotificationService, passing the app credentials, poll period and push URL. The shared state is
 * the static singleton, the static isGcm flag and the pending register task; destroy reads the
 * last two. The handleNotification method posts a status-bar notification, broadcasts the message
 * and reports the receipt.
 */
package com.misarel.gsp.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.GspModule;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.notification.gcn.NotificationService;
import com.misarel.gsp.android.utils.LogUtils;

import java.util.Map;

/**
 * 处理相关的通知
 */
public class GspNotificationAgent implements GspModule {

    public static final String LOG_TAG = GspNotificationAgent.class.getName();
    /**
     * 服务接入类型
     */
    public enum TYPE {
        /**
         * The service_type config value is matched against these constant names ignoring case, so
         * "gcm" and "GCN" both select a path.
         */
        GCM, GCN;
    }

    /**
     * Eagerly created singleton, so every module call shares the fields below.
     */
    private static GspNotificationAgent instance = new GspNotificationAgent();

    private GspNotificationAgent() {
    }

    public static GspNotificationAgent getInstance() {
        return instance;
    }

    /**
     * Kept so that destroy can cancel an in-flight server registration; onPostExecute clears it
     * once the task finishes.
     */
    private AsyncTask<Void, Void, Void> mRegisterTask = null;
    /**
     * Static and written by init on each run, so destroy only tears down GCMRegistrar when the
     * latest init chose GCM.
     */
    private static boolean isGcm = false;

    @Override
    public void init(Context appContext) throws GspException {

        LogUtils.d(LOG_TAG, ">>>>> Begin init Gsp Notification Module >>>>>");

        Map<String, Object> configInfo = GspConfigManager.getInstance()
                .getNotificationConfig(appContext);
        // A missing or empty config, is_open or service_type fails init with an exception.
        if (configInfo == null || configInfo.isEmpty()) {
            throw new GspException(" Notification module init interrupt, the config is null ");
        }
        String isOpen = (String) configInfo.get("is_open");
        String serviceType = (String) configInfo.get("service_type");
        if (isOpen == null) {
            throw new GspException(" Notification module init interrupt, the is_open is null ");
        }
        if (serviceType == null) {
            throw new GspException(" Notification module init interrupt, the service_type is null ");
        }
        // Any is_open value other than "true" (case ignored) leaves the module inactive without
        // error. A service_type matching neither constant is ignored the same way.
        if (isOpen.equalsIgnoreCase("true")) {
            if (serviceType.equalsIgnoreCase(TYPE.GCM.toString())) {
                isGcm = true;
                String senderId = (String) configInfo.get("sender_id");
                // Only GCM needs sender_id; an empty string counts as missing.
                if (senderId == null || "".equalsIgnoreCase(senderId)) {
                    throw new GspException(" Notification module init interrupt, the sender_id is required ");
                }
                LogUtils.d(LOG_TAG, "notification module ,the senderId=" + senderId);
                registeredForGcm(appContext, senderId);
            } else if (serviceType.equalsIgnoreCase(TYPE.GCN.toString())) {
                isGcm = false;
                // Values are passed on unchecked, so a missing loop_period reaches
                // NotificationService as a null extra.
                String loopPeriod = (String) configInfo.get("loop_period");
                String pushUrl = GspEnvironment.getInstance().getPushUrl();
                String gspAppId = GspMetaHive.getInstance().getGspAppId();
                String gspAppKey = GspMetaHive.getInstance().getGspAppSecret();
                registeredForGcn(appContext, gspAppId,gspAppKey,loopPeriod,pushUrl);
            }
        }
    }

    /**
     * Runs the whole init again with the stored environment context, because the GCM path skips
     * server registration until a game user ID exists. If no context is stored yet, nothing
     * happens.
     */
    @Override
    public void setGameUserId(String gameUserId) throws GspException {
        Context context = GspEnvironment.getInstance().getAndroidContext();
        if(context!=null){
            init(context);
        }
    }

    @Override
    public Map moduleInfo() throws GspException {
        return null;
    }



    /**
     * The extra keys here are the ones NotificationService must read. Calling startService again
     * on a running service delivers the new intent to that same service.
     */
    public void registeredForGcn(Context appContext, String gspAppId,String gspAppKey,String period,String  pushUrl){
        Intent gcnIntent = new Intent(appContext, NotificationService.class);
        gcnIntent.putExtra("gspAppId", gspAppId);
        gcnIntent.putExtra("gspAppKey", gspAppKey);
        gcnIntent.putExtra("period", period);
        gcnIntent.putExtra("pushurl", pushUrl);
        appContext.startService(gcnIntent);
    }
    //加入对gcm的接入，通知管理类想GSP服务器注册pushID,便于服务端推送
    private  void registeredForGcm(Context cx,String senderId){
        try {
            // These throw when the device or the manifest does not support GCM. In that case
            // registration is abandoned and only logged.
            GCMRegistrar.checkDevice(cx);
            GCMRegistrar.checkManifest(cx);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("registeredOnGCMServer", "no google api service");
            return;
        }

        final String regId = GCMRegistrar.getRegistrationId(cx);
        LogUtils.d(LOG_TAG, "notification module ,从Google服务器获得的RegistrationId=" + regId);
        // An empty ID means the device is not registered with Google yet. GCMRegistrar.register
        // works asynchronously, so no ID is available in this call and the GSP server registration
        // is skipped on this path.
        if (regId.equals("")) {
            LogUtils.d(LOG_TAG, "notification module ,从Google服务器获得的RegistrationId是空串，重新注册");
            GCMRegistrar.register(cx, senderId);
        } else {
            final Context context = cx;
            final String gameUserId = GspMetaHive.getInstance().getGameUserId();
            LogUtils.d(LOG_TAG, ">>>>> gameUserId="+gameUserId);
            // The GSP server keys the token by game user, so registration waits until
            // setGameUserId triggers init again.
            if(gameUserId==null || "".equalsIgnoreCase(gameUserId) ){
                LogUtils.d(LOG_TAG, ">>>>> gameUserId is null,return...");
                return;
            }
            // Creating an AsyncTask on a thread with no Looper can fail on older platform
            // versions, so one is prepared when init runs off the main thread.
            if (Looper.myLooper() == null) {
                 Looper.prepare();
            }
            mRegisterTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    String macAddress = GspMetaInfo.getMacAddress(context);
                    LogUtils.d(LOG_TAG, "macAddress=" + macAddress);
                    // When the server registration fails, the app unregisters from GCM. The next
                    // init then sees an empty registration ID and starts over from a fresh Google
                    // registration.
                    boolean successRegisteredOnServer = ServerUtilities.register(context, gameUserId, regId, macAddress);
                    if (!successRegisteredOnServer) {
                        GCMRegistrar.unregister(context);
                    } else {
                        LogUtils.d(LOG_TAG, "notification module ,成功将从GCM获得的RegId注册到GSP服务端");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    mRegisterTask = null;
                }
            };
            // execute AsyncTask
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mRegisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                mRegisterTask.execute(null, null, null);
            }
        }

    }
    /**
     * Can be called before init or after the task ends, since both cases leave mRegisterTask null.
     */
    public void destroy(Context c) {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        if(isGcm){
            GCMRegistrar.onDestroy(c);
        }
    }

    /**
     * The broadcast always carries the message. The receipt is reported through GspDcAgent only
     * when both msgId and msg are non-empty strings.
     */
    public void handleNotification(Context context, String msg,String msgId , int pushType,String textId,String title) {
        // Display the notification
        generateNotification(context, msg,msgId, pushType, textId, title);
        Intent it = new Intent("com.misarel.gsp.android.notification.HANDLE_MESSAGE");
        it.putExtra("gsp.notify", msg);
        context.sendBroadcast(it);
        if(msgId.length()>0 && msg.length()>0){
            LogUtils.d(LOG_TAG, "ready dc 88 point");
            GspDcAgent.dcReceiveNotification_88(context, msgId, false, textId);
        }
    }
    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message,String id, int pushType,String textId,String title) {
        String msg = message;
        String titl = title;




        // A null or empty title falls back to the application name.
        if(title == null || title.isEmpty()){
            titl = GspMetaInfo.getAppName(context);
        }

        int icon = GspMetaInfo.getIcon(context);
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Status bar text shown while the notification appears.
        Notification notification = new Notification(icon, message, when);

        // View when the notification is clicked.
        // Game main Activity
        String packageName = context.getApplicationInfo().packageName;
        // Without a launch intent for the package, no notification is posted at all; only an error
        // is logged.
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if(notificationIntent==null){
            Log.e(LOG_TAG,"getLaunchIntentForPackage return null");
        }else{
            notificationIntent.putExtra("id", id);
            notificationIntent.putExtra("msg", msg);
            notificationIntent.putExtra("textId", textId);

            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the launch activity, which
            // receives the extras through onNewIntent, instead of stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // pushType is both the PendingIntent request code and the notification ID. Two
            // messages with pushType 3 therefore share one notification slot, and
            // FLAG_UPDATE_CURRENT swaps in the newer message's extras.
            int requestCode = pushType;
            PendingIntent appIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, titl, msg, appIntent);

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(pushType, notification);
        }


    }

}
