/*
 * Gives static callers that have no Activity of their own a way to drive the promotion controller
 * through the activity held in MainActivityHolder.ACTIVITY. Init results are posted to that
 * activity's GL thread before they reach the InvokeCallback. openSDK is posted to the UI thread.
 */
package com.misarel.promotion.proxy;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.promotion.sdk.PromotionCallBack;
import com.misarel.promotion.sdk.PromotionController;

public class PromotionProxy {

    public static void init(String key) {
        PromotionController.getInstance().initApp(MainActivityHolder.ACTIVITY, key, null);
    }

    public static void init(String key, final InvokeCallback callBack) {
        PromotionController.getInstance().initApp(MainActivityHolder.ACTIVITY, key, new PromotionCallBack(){

            public void onInitFinished(Boolean success) {

                // The result reaches the caller on the GL thread. Success calls onSuccess(null)
                // and failure calls onError(0, ""). A null callBack gets neither call.
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (success){
							if(callBack != null)
								callBack.onSuccess(null);
						}else{
							if(callBack != null)
								callBack.onError(0, "");
						}
					}
				});
            }
        });
    }


    public static void openSDK() {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PromotionController.getInstance().openSDK();
			}
		});
    }

    public static boolean canInstall() {

        return PromotionController.getInstance().canInstall();
    }

    public static boolean isInstalled() {

        // Returns exactly the same value as canInstall.
        return canInstall();
    }



}
