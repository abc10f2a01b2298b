/*
 * Wraps ProgressDialog creation and updates so that failures surface as null or printed stack
 * traces rather than thrown exceptions. Each show variant builds a cancelable dialog, sets its
 * text, shows it, and returns null if any step throws. setText and dismiss do nothing for a null
 * dialog, so a failed show result can be passed to them directly.
 */
package com.misarel.promotion.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
	public static ProgressDialog show(Context context, String title,
			String message) {
		ProgressDialog result = null;
		try {
			result = new ProgressDialog(context);
			result.setTitle(title);
			result.setMessage(message);
			result.setCancelable(true);
			result.show();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static ProgressDialog show(Context context, int title, int message) {
		ProgressDialog result = null;
		try {
			result = new ProgressDialog(context);
			result.setTitle(title);
			// The title is set by resource id, while the message resource is resolved through
			// context.getText.
			result.setMessage(context.getText(message));
			result.setCancelable(true);
			result.show();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * A null title or message leaves that part of the dialog unchanged.
	 */
	public static void setText(ProgressDialog pd, String title, String message) {
		if (pd != null) {
			if (title != null) {
				pd.setTitle(title);
			}
			if (message != null) {
				pd.setMessage(message);
			}
		}
	}

	/**
	 * Dismisses only a dialog that is showing and still has a window. An exception from dismiss is
	 * printed and swallowed.
	 */
	public static void dismiss(ProgressDialog pd) {
		if (pd != null) {
			if (pd.isShowing()) {
				if (pd.getWindow() != null) {
					try {
						pd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static ProgressDialog show(Context context, int title, int message,
			DialogInterface.OnCancelListener listener) {
		ProgressDialog result = null;
		try {
			result = new ProgressDialog(context);
			result.setTitle(title);
			result.setMessage(context.getText(message));
			result.setCancelable(true);
			result.setOnCancelListener(listener);
			result.show();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * A null listener keeps whatever cancel listener the dialog already has.
	 */
	public static void setText(ProgressDialog pd, String title, String message,
			DialogInterface.OnCancelListener listener) {
		if (pd != null) {
			if (listener != null) {
				pd.setOnCancelListener(listener);
			}
			if (title != null) {
				pd.setTitle(title);
			}
			if (message != null) {
				pd.setMessage(message);
			}
		}
	}
}
