/*
 * Hosts the FAQ screen by pulling the shared config and view delegate from FAQManager. It hands
 * them to an anonymous FAQLogicBase whose abstract hooks map to this activity's root view, finish
 * and activity launching. Lifecycle events, activity results and back presses are forwarded to
 * that logic object.
 */
package com.misarel.android.faq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.misarel.android.R;

public class FAQActivity extends Activity {
    private final static String TAG = FAQActivity.class.getSimpleName();

    private FAQLogicBase faqLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FAQConfig faqConfig = FAQManager.getInstance().getFaqConfig();

        FAQViewDelegate viewDelegate = FAQManager.getInstance().getViewDelegate();

        faqLogic = new FAQLogicBase(this, faqConfig, viewDelegate) {
            @Override
            public View getRootView() {
                return FAQActivity.this.findViewById(android.R.id.content).getRootView();
            }

            @Override
            public void dismissView() {
                FAQActivity.this.finish();
            }

            @Override
            public void startActivity(Intent intent) {
                FAQActivity.this.startActivity(intent);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                FAQActivity.this.startActivityForResult(intent, requestCode);
            }
        };

        // An invalid config shows an error toast and closes the screen before any layout is set.
        if (!faqLogic.isConfigValid()) {
            Toast.makeText(getApplicationContext(), "配置错误！", Toast.LENGTH_LONG).show();

            finish();
        } else {
            WindowManager wm = getWindowManager();
            int height = wm.getDefaultDisplay().getHeight();
            int width = wm.getDefaultDisplay().getWidth();
            // Multiplying by 1.0 avoids integer division. A height-to-width ratio of 1.6 or less
            // picks the pad layout: 2048x1536 gives 1.33 and uses it, while 1920x1080 gives 1.78
            // and uses the regular layout.
            if (height * 1.0 / width <= 1.6) {
                setContentView(R.layout.activity_faq_main_pad);
            } else {
                setContentView(R.layout.activity_faq_main);
            }
            faqLogic.onViewCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // faqLogic is assigned before the config check, so this call also runs when onCreate
        // finished early.
        faqLogic.onViewDidDisappear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        faqLogic.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    @Override
    public void onBackPressed() {
        // A true result means the logic consumed the press; otherwise the default back handling
        // runs.
        if (!faqLogic.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
