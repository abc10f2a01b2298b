/*
 * Sends image, text, link and invite-message sharing to the ShareDelegate that APSManager resolves
 * for the type given to setShareType. The delegate is looked up once per type change and then
 * reused. Whenever it is null, each share call hands its callback an error on the GL thread rather
 * than throwing.
 */
package com.misarel.hellolua.aps.proxy;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.ShareDelegate;
import com.misarel.hellolua.aps.APSManager;

import java.util.List;
import java.util.Map;

public class APSShareProxy implements ShareDelegate {
    private static APSShareProxy instance;

    private ShareDelegate shareDelegate;

    private int shareType;

    public static APSShareProxy getInstance() {
        if (instance == null) {
            instance = new APSShareProxy();
        }
        return instance;
    }

    /**
     * Resolving the delegate here means a share call made before this runs finds a null delegate
     * and fails through callOnError.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
        shareDelegate = APSManager.getInstance().getShareDelegate(shareType);
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Error code 0 with a fixed message; because it is posted to the GL thread, the callback fires
     * after this method has returned.
     */
    private void callOnError(final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(0, "share delegate is null");
            }
        });
    }


    @Override
    public void shareImage(boolean toTimeLine, Map<String, String> properties, InvokeCallback callback) {
        if (shareDelegate != null) {
            shareDelegate.shareImage(toTimeLine, properties, callback);
        } else {
            callOnError(callback);
        }
    }

    @Override
    public void shareText(boolean toTimeLine, Map<String, String> properties, InvokeCallback callback) {
        if (shareDelegate != null) {
            shareDelegate.shareText(toTimeLine, properties, callback);
        } else {
            callOnError(callback);
        }
    }

    @Override
    public void shareLink(boolean toTimeLine, Map<String, String> properties, InvokeCallback callback) {
        if (shareDelegate != null) {
            shareDelegate.shareLink(toTimeLine, properties, callback);
        } else {
            callOnError(callback);
        }
    }

    public ShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    @Override
    public void sendInviteMessage(List<String> openIds, Map<String, String> properties, InvokeCallback callback) {
        if (shareDelegate != null) {
            shareDelegate.sendInviteMessage(openIds, properties, callback);
        } else {
            callOnError(callback);
        }
    }
}
