/*
 * Exposes Jira-based customer support as a shared GspModule. init and setGameUserId pass the
 * context and the user id on to HEJiraParams. showJiraDialog opens the contact dialog only after a
 * non-empty user id has been set there, so callers are expected to call init and setGameUserId
 * before showing the dialog.
 */
package com.misarel.gsp.android.customersupport;

import android.content.Context;
import android.util.Log;

import com.atlassian.jconnect.droid.HEJiraParams;
import com.atlassian.jconnect.droid.dialog.ContactUsDialog;
import com.misarel.gsp.android.GspModule;
import com.misarel.gsp.android.exception.GspException;

import java.util.Map;

public class GspCustomerSupportAgent implements GspModule {
    private static GspCustomerSupportAgent instance = new GspCustomerSupportAgent();

    private GspCustomerSupportAgent() {
    }

    public static GspCustomerSupportAgent getInstance() {
        return instance;
    }

    public void showJiraDialog(Context context) {
        String userId = HEJiraParams.getInstace().getUid();
        // Without a user id the dialog is not shown, and the missing id is only logged.
        if (userId == null || userId.equals("")) {
            Log.i("GspCustomerSupportAgent", "userId=" + userId);
        } else {
            ContactUsDialog.showDialog(context);
        }
    }

    public void showJiraFeedbackActivity(Context context) {
        String userId = HEJiraParams.getInstace().getUid();
        if (userId != null && userId.equals("")) {
        }
    }

    public void showJiraFeedbackInboxActivity(Context context) {
        String userId = HEJiraParams.getInstace().getUid();
        if (userId != null && userId.equals("")) {
        }
    }

    @Override
    public void init(Context context) throws GspException {
        HEJiraParams.getInstace().init(context);
    }

    @Override
    public Map moduleInfo() throws GspException {
        return null;
    }

    @Override
    public void setGameUserId(String userId) throws GspException {
        // This stored id is what showJiraDialog checks before it opens the dialog.
        HEJiraParams.getInstace().setUid(userId);
    }
}
