/*
 * Eagerly created singleton that opens the contact-us dialog only when HEJiraParams reports a
 * non-empty user id, and otherwise just logs the id.
 */
package com.atlassian.jconnect.droid;

import android.content.Context;
import android.util.Log;

import com.atlassian.jconnect.droid.dialog.ContactUsDialog;

public class CustomerSupportAgent {

    /**
     * The instance is created when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static CustomerSupportAgent instance = new CustomerSupportAgent();

    private CustomerSupportAgent() {
    }

    public static CustomerSupportAgent getInstance() {
        return instance;
    }

    public void showJiraDialog(Context mContext) {
        String userId = HEJiraParams.getInstace().getUid();

        // A null or empty id skips the dialog; for example, an empty id logs "userId=" and shows
        // nothing.
        if (userId != null && !userId.equals("")) {

            ContactUsDialog.showDialog(mContext);

        } else {
            Log.i("CustomerSupportAgent", "userId=" + userId);
        }

    }

    public void showJiraFeedbackActivity(Context mContext) {
        String userId = HEJiraParams.getInstace().getUid();
        if (userId != null && userId.equals("")) {

        }
    }

    public void showJiraFeedbackInboxActivity(Context mContext) {
        String userId = HEJiraParams.getInstace().getUid();
        if (userId != null && userId.equals("")) {

        }
    }
}
