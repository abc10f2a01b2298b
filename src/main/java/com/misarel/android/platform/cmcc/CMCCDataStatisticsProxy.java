/*
 * Forwards activity resume and pause events to a statistics agent that is reached only through
 * reflection, so the app runs whether or not those classes are present. The first call to
 * hasDefinition resolves and caches the payment class's isInit and cancelPay methods and the
 * agent's onResume and onPause methods. Each later resume or pause calls isInit and passes the
 * activity to the agent only when it returns true. Lookup and invoke failures are logged and
 * swallowed.
 */
package com.misarel.android.platform.cmcc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class CMCCDataStatisticsProxy {
	private static final String TAG = "CMCCDataStatisticsProxy";

	/**
	 * Set before the lookup is tried, so a failed lookup is never retried and forwarding stays off
	 * for the life of the process.
	 */
	private static boolean hasInit = false;
	private static boolean hasDefinition = false;
	private static Method initMethod;
	private static Method cancelMethod;
	private static Method resumeMethod;
	private static Method pauseMethod;

	public static void onActivityResume(Activity activity) {
		Log.d(TAG, "onActivityResume");

		if (hasDefinition()) {
			try {
				// Local variable that shadows the static flag; it holds the result of the static
				// isInit call.
				boolean hasInit = (Boolean) initMethod.invoke(null, null);
				if (hasInit) {
					resumeMethod.invoke(null, activity);
				}
			} catch (Exception e) {
				Log.d(TAG, "onActivityResume failed");
			}
		}
	}

	public static void onActivityPause(Activity activity) {
		Log.d(TAG, "onActivityPause");

		if (hasDefinition()) {
			try {
				boolean hasInit = (Boolean) initMethod.invoke(null, null);
				if (hasInit) {
					pauseMethod.invoke(null, activity);
				}
			} catch (Exception e) {
				Log.d(TAG, "onActivityPause failed");
			}
		}
	}

	public static void onActivityStop(Activity activity) {
		Log.d(TAG, "onActivityStop");
	}

	private static Boolean hasDefinition() {
		if (!hasInit) {
			hasInit = true;
			try {
				Class<?> iapPaymentClass = Class.forName("com.misarel.android.operatorpayment.iap.IAPPayment");
				if (iapPaymentClass != null) {
					initMethod = iapPaymentClass.getMethod("isInit", null);
					cancelMethod = iapPaymentClass.getMethod("cancelPay", null);

					Class<?> mobileAgentClass = Class.forName("com.chinaMobile.MobileAgent");
					resumeMethod = mobileAgentClass.getMethod("onResume", Context.class);
					pauseMethod = mobileAgentClass.getMethod("onPause", Context.class);
					// Reached only when all four methods resolved; a missing agent class throws
					// into the catch and leaves this false.
					hasDefinition = true;
				}
			} catch (Exception e) {
				Log.d(TAG, "CMCC Statistics init failed");
			}
		}

		return hasDefinition;
	}
}
