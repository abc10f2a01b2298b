/*
 * Sets up a demo screen that starts the promotion controller with an app key and logs the init
 * result, and on a button tap opens the promotion screen and logs whether the controller reports
 * the app as installable.
 */
package com.misarel.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.misarel.promotion.sdk.PromotionCallBack;
import com.misarel.promotion.sdk.PromotionController;
import com.misarel.promotion.utils.ResourceUtil;

public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_main"));
        // Init starts here so it runs before any tap; its outcome only reaches the log through
        // onInitFinished.
        PromotionController.getInstance().initApp(this, "YOUR_APP_ID", new PromotionCallBack(){
            public void onInitFinished(Boolean success) {
                Log.d(TAG, TAG + " init success:" + success.toString());
            }
        });
        
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }

    

    public void onButtonClick(View v) {
    	
    	PromotionController.getInstance().openSDK();

    	
    	Boolean canInstall = PromotionController.getInstance().canInstall();
    	Log.d(TAG, TAG + canInstall);

    	
    }
}
