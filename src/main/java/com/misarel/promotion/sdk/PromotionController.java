/*
 * Fetches promotion data from a server on a background thread and opens the promotion screen from
 * it. initApp must run first: it stores the activity and app id, then requestApkInfo builds a URL
 * from app id, language and user id, keeps the raw response in serverData and parses it into
 * mApkInfo. openSDK later reads that shared state on the UI thread and either shows an error toast
 * or starts PromotionActivity. canInstall checks whether an APK for the parsed package and version
 * already sits in the download folder.
 */
package com.misarel.promotion.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.misarel.promotion.utils.DC;
import com.misarel.promotion.utils.FileUtils;
import com.misarel.promotion.utils.HttpUtils;
import com.misarel.promotion.utils.ProgressUtil;
import com.misarel.promotion.utils.ResourceUtil;

import java.util.Locale;

public class PromotionController {
    private static final String TAG = "PromotionController";
    private static final String serverHost = "http://promotion-server.example/androidfish_sdk.jsp";
    private static String serverData = null;
    private static PromotionController mInstance = null;
    private String mAppId = "";
    private String mLanguage = null;
    private String mUserId = "0";
    
    private Activity mActivity = null;
    private ApkInfo mApkInfo = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * Creates the instance on first call and returns the same object afterwards, so settings such
     * as language and user id carry over between calls.
     */
    public static PromotionController getInstance(){
        if(mInstance == null) {
            mInstance = new PromotionController();
        }
        return mInstance;
    }
    
    /**
     * The activity is kept for toasts, resources, the UI thread and starting activities, so it
     * must be set before openSDK or canInstall run; call setLanguage and setUserId before this so
     * the request URL includes them.
     */
    public void initApp(Activity activity, String appId, final PromotionCallBack callBack) {
        mActivity = activity;
        mAppId = appId;
        requestApkInfo(callBack);
    }
    
    public void setLanguage(String language) {
        mLanguage = language;
    }
    
    public void setUserId(String userId) {
        mUserId = userId;
        DC.userId = this.mUserId;
    }
    
    public ApkInfo getApkInfo() {
        return mApkInfo;
    }
    
    /**
     * Reads serverData as left by the last request; if that request has not finished or has
     * failed, it is still null and openActivity takes the error path. Runs on the UI thread
     * because openActivity shows toasts and starts an activity.
     */
    public void openSDK() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openActivity(serverData);
            }
        });
    }
    
    public Boolean canInstall() {
        Boolean ret = false;
        if(mApkInfo != null) {
            // Example: package com.example.game with version code 12 gives com.example.game_12.apk
            // in the download folder; false is returned whenever no data has been parsed yet.
            String filename = mApkInfo.getPackageName() + "_" + mApkInfo.getVersionCode() + ".apk";
            String fn = FileUtils.getDownloadPath(mActivity) + "/" + filename;
            ret = FileUtils.isExist(fn);
        }
        return ret;
    }
    
    private void openActivity(String data) {
        // A null response replaces mApkInfo with an empty ApkInfo so the isError check below has
        // an object to read, after showing the init error toast.
        if(data == null) {
            mApkInfo = new ApkInfo();
            String errorString = mActivity.getString(ResourceUtil.getStringId(mActivity, "promotion_app_init_error"));
            errorString += mActivity.getString(ResourceUtil.getStringId(mActivity, "promotion_app_init_error_step2"));
            Toast.makeText(mActivity, errorString, Toast.LENGTH_SHORT).show();
        }
        
        if(mApkInfo.isError()) {
            Log.e(TAG, "PromotionController data is error");
            String networkErrorString = mActivity.getString(ResourceUtil.getStringId(mActivity, "promotion_app_network_error"));
            Toast.makeText(mActivity, networkErrorString, Toast.LENGTH_SHORT).show();
        }
        else {
            // Reached only when the parsed data reports no error.
            Intent intent = new Intent(mActivity, PromotionActivity.class);
            mActivity.startActivity(intent);
        }
    }
    
    private void requestApkInfo(final PromotionCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network access and parsing both run off the UI thread; an exception from
                    // either lands in the catch below.
                    serverData = HttpUtils.stringFromUrl(getRequestUrl(), 10000);
                    mApkInfo = new ApkInfo(serverData);
                    if(callBack != null) {
                        // The callback runs on this worker thread, not the UI thread, for both
                        // success and failure.
                        callBack.onInitFinished(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callBack != null) {
                        callBack.onInitFinished(false);
                    }
                    // On failure the error toasts appear right away on the UI thread, without
                    // waiting for openSDK.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openActivity(null);
                        }
                    });
                }
            }
        }).start();
    }
    
    private String getRequestUrl() {
        if(mLanguage == null || mLanguage.length() == 0) {
            initLanguage();
        }
        // Example: appId 42, language en_US and user 0 give serverHost?appId=42&lg=en_US&uid=0; a
        // language set through setLanguage is used exactly as given.
        String url_tmp = serverHost + "?appId=" + mAppId
                + "&lg=" + mLanguage
                + "&uid=" + mUserId;
        Log.d(TAG, TAG + " url:" + url_tmp);
        return url_tmp;
    }
    
    private void showProgressDialog() {
        if(mProgressDialog == null && mActivity != null) {
            mProgressDialog = ProgressUtil.show(mActivity, null, null);
            mProgressDialog.setCancelable(false);
        }
    }
    
    private void dismissProgressDialog() {
        if(mProgressDialog != null) {
            ProgressUtil.dismiss(mProgressDialog);
            // Clearing the field lets showProgressDialog create a fresh dialog next time.
            mProgressDialog = null;
        }
    }
    
    private void initLanguage() {
        try {
            String lg = Locale.getDefault().getLanguage();
            String con = Locale.getDefault().getCountry();
            // Example: a default locale of English in the United States gives en_US, while a
            // locale with no country gives en_. If this block throws, mLanguage keeps its old
            // value, which may be null.
            mLanguage = lg + "_" + con;
            Log.d(TAG, TAG + " language:" + mLanguage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
