/*
 * Keeps one shared manager that stores the FAQ configuration and a delegate, then opens the FAQ
 * screen on the main activity's UI thread, either as a dialog fragment or as a separate activity.
 * The stored config and delegate are exposed through getters, so they stay null until a
 * showWithConfig call has run.
 */
package com.misarel.android.faq;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;

import com.misarel.android.MainActivityHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class FAQManager {
    private static FAQManager instance;
    private FAQConfig faqConfig;
    private FAQViewDelegate viewDelegate;

    private FAQManager() {
    }

    /**
     * Builds the instance on the first call; later calls return the same object.
     */
    public static FAQManager getInstance() {
        if (instance == null) {
            instance = new FAQManager();
        }
        return instance;
    }

    /**
     * Uses no UI config and defaults to the dialog style.
     */
    public boolean showWithConfig(ArrayList<HashMap<String, Object>> faqConfig, FAQViewDelegate viewDelegate) {
        return showWithConfig(faqConfig, viewDelegate, true);
    }

    public boolean showWithConfig(final ArrayList<HashMap<String, Object>> faqConfig, final HashMap<String, Object> uiConfig, FAQViewDelegate viewDelegate, final boolean dialogStyle){
        // Both fields are set before the UI work is posted, so the getters return the new values
        // even before the screen opens; the method returns true without waiting for it.
        this.viewDelegate = viewDelegate;
        this.faqConfig = FAQConfig.create(faqConfig,uiConfig);

        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is used only on API 11 or later and only when dialogStyle is true.
                // Otherwise an activity is started.
                if (Build.VERSION.SDK_INT >= 11 && dialogStyle) { //android 3.0+
                    DialogFragment dialog = new FAQViewDialog();
                    MainActivityHolder.ACTIVITY.getFragmentManager().beginTransaction().add(dialog, "faqView").commit();
                } else { //android 2.x or simply open activity
                    Intent intent = new Intent();
                    intent.setClass(MainActivityHolder.ACTIVITY, FAQActivity.class);
                    MainActivityHolder.ACTIVITY.startActivity(intent);
                }
            }
        });
        return true;
    }

    public boolean showWithConfig(ArrayList<HashMap<String, Object>> faqConfig, FAQViewDelegate viewDelegate, final boolean dialogStyle) {
        return showWithConfig(faqConfig, null, viewDelegate, dialogStyle);
    }

    public FAQConfig getFaqConfig() {
        return faqConfig;
    }

    public FAQViewDelegate getViewDelegate() {
        return viewDelegate;
    }
}
