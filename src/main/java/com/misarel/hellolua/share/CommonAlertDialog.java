/*
 * Shows a two-button confirmation dialog and reports the choice to an ITrafficAlertDialogCallback
 * on the GL thread. On two named platforms at API 23 or higher, it hands off to
 * DynamicRequestPermission instead. Elsewhere, a boolean stored under the notRemind key in the
 * pre_package_info preferences decides the outcome. When it is true, button 1 is reported at once
 * and no dialog is shown. Otherwise the dialog is shown on the UI thread with a checkbox that
 * writes that key.
 */
package com.misarel.hellolua.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.misarel.android.MainActivityHolder;

public class CommonAlertDialog {

	public static void buildNetStatusDialog(final String title,final String message, final String tip, final String notRemind,final String button1label,final String button2label, final ITrafficAlertDialogCallback callback, String requestIds, String platformName) {

		// platformName must be non-null. requestIds is used only on this path, and the title,
		// message and labels are ignored here.
		if ((platformName.equals("zte_mini_pre") || platformName.equals("jinli_pre")) && Build.VERSION.SDK_INT >= 23) {
			DynamicRequestPermission.getInstance().requestFragmetPermission(requestIds, callback);
		} else {
			SharedPreferences preferences = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info", Context.MODE_PRIVATE);
			boolean isAlwaysAllow = preferences.getBoolean(notRemind, false);
			Log.v("CommonAlertDialog", "preferences:" + isAlwaysAllow);
			if (isAlwaysAllow) {
				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null)
							callback.onButton1Click(true);
					}
				});
			} else {
				MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder ad = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
						ad.setTitle(title);
						ad.setMessage(message);
						// Back presses and outside touches do not dismiss the dialog, so the
						// outcome normally comes from one of the two buttons.
						ad.setCancelable(false);
		
						CheckBox checkbox = new CheckBox(MainActivityHolder.ACTIVITY);
						checkbox.setText(tip);
						ad.setView(checkbox);
		
						// Each change is committed at once, not when a button is pressed.
						checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								SharedPreferences preferences = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putBoolean(notRemind, isChecked);
								editor.commit();
		
								Log.v("CommonAlertDialog", "preferences OnChecked:" + isChecked);
							}
						});
						// toggle() runs after the listener is attached, so the box starts checked
						// and true is written under notRemind as soon as the dialog is built.
						// Unchecking the box writes false.
						checkbox.toggle();
						checkbox.setSelected(true);
						ad.setPositiveButton(button1label, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
		
								// The value is read only for the log, and the empty editor's
								// commit changes nothing. Whatever the checkbox last stored
								// remains, so a checked box skips the dialog on the next call.
								SharedPreferences preferences = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info", Context.MODE_PRIVATE);
		
								boolean isAllowNetwork = preferences.getBoolean(notRemind, false);
								SharedPreferences.Editor editor = preferences.edit();
								editor.commit();
		
								Log.v("CommonAlertDialog", "preferences onClick:" + isAllowNetwork);
								MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										if (callback != null)
											callback.onButton1Click(true);
									}
								});
		
							}
						});
		
						ad.setNegativeButton(button2label, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								SharedPreferences preferences = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								// Declining removes the key even when the box is checked, so the
								// dialog appears again on the next call.
								editor.remove(notRemind);
								editor.commit();
								Log.v("CommonAlertDialog", "preferences " + notRemind);
		
								MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										if (callback != null)
											callback.onButton2Click(true);
									}
								});
							}
						});
		
						// Clears the key the same way the negative button does, but sends no
						// callback.
						ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								SharedPreferences preferences = MainActivityHolder.ACTIVITY.getSharedPreferences("pre_package_info", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.remove(notRemind);
								editor.commit();
								Log.v("CommonAlertDialog", "preferences " + notRemind);
							}
						});
						ad.show();
					}
				});
			}
		}
	}
}
