/*
 * Writes a log line, then passes the given Application to Helper.install through one static entry
 * point.
 */
package com.misarel.android.operatorpayment.iap;

import android.app.Application;

import com.misarel.android.utils.LogUtils;
import com.secneo.mmb.Helper;

public class CMCCPaymentSDKHelper {
	/**
	 * The tag is the simple class name, so log lines show "CMCCPaymentSDKHelper".
	 */
	private static String TAG=CMCCPaymentSDKHelper.class.getSimpleName();
	public static void installProtectedCode(Application app) {
		// Logging comes first, so the line is recorded even if Helper.install then throws.
		LogUtils.i(TAG, "installProtectedCode");
        Helper.install(app);
    }
}
