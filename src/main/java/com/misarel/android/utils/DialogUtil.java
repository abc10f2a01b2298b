/*
 * Shows modal Android dialogs and starts a web-view activity for callers on other threads. The
 * dialog methods post their building work with runOnUiThread and return at once; button and
 * back-key results reach the InvokeCallback through Runnables posted with
 * MainActivityHolder.ACTIVITY.runOnGLThread. The web-view method instead stores its callback in
 * the static shareCallback and starts the activity for a result with request code
 * YOUKU_PLAYER_REQUEST.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.youku.YoukuWebviewActivity;

public class DialogUtil {
	public static final int YOUKU_PLAYER_REQUEST = 400001;
	public static final int YOUKU_PLAYER_RESULT=500001;
	/**
	 * Holds one callback only: each later launch overwrites it, whether or not the earlier one was
	 * used.
	 */
	public static InvokeCallback shareCallback = null;
	/**
	 * callback must be non-null, since every button and back-key path calls it without a check.
	 */
	public static void alertDialog(final String message, final String yesText, final String noText, final InvokeCallback callback) {
		Log.i("DialogUtil", "alertDialog enter.");
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {	
				
			// Belongs to this one posted Runnable, so each dialog starts with its own false flag,
			// read and set by the key listener.
			private boolean isInit = false;
					
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
				// setCancelable(false) stops the platform from cancelling the dialog by itself,
				// leaving the back key to the OnKeyListener below.
				builder.setMessage(message).setCancelable(false).setPositiveButton(yesText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(null);
							}
						});
					}
				}).setNegativeButton(noText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onCancel();
							}
						});
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Only the key-up of BACK counts. The first one is consumed without
						// closing the dialog and just sets isInit; every later one dismisses it
						// and reports onCancel. Returning true keeps the platform from handling
						// BACK itself.
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
							if(isInit) {
								dialog.dismiss();
								MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										callback.onCancel();
									}
								});
							}
							isInit = true;
							return true;
						}
						return false;
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}); 
		// When called off the UI thread this is logged before the dialog is built, since the
		// Runnable runs later.
		Log.i("DialogUtil", "alertDialog end.");
	}
	
	public static void dialogWithEditor(final String message, final String positiveButtonText, final String negativeButtonText, final String defaultText, final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {	
				
			private boolean isInit = false;
					
			@Override
			public void run() {
				final EditText editText = new EditText(MainActivityHolder.ACTIVITY);			
				editText.setFocusable(true);
				if(defaultText != null) {
					editText.setText(defaultText);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
				builder.setView(editText);
				builder.setMessage(message).setCancelable(false).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// The text is read when this posted Runnable runs, not at the
								// moment of the click.
								callback.onSuccess(editText.getText().toString());
							}
						});
					}
				}).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onCancel();
							}
						});
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
							if(isInit) {
								dialog.dismiss();
								MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										callback.onCancel();
									}
								});								
							}
							isInit = true;		
							return true;
						}
						return false;
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}); 
	}
	
	public static void main(String[] args) {

	}


	/**
	 * Not posted to the UI thread: startActivityForResult runs on the calling thread, with
	 * htmlContent sent as the html_content extra.
	 */
	public static void showYoukuView(String htmlContent,InvokeCallback callback) {
        shareCallback = callback;
		Activity context = MainActivityHolder.ACTIVITY;
		Intent intent = new Intent(context, YoukuWebviewActivity.class);
		intent.putExtra("html_content",htmlContent);
		context.startActivityForResult(intent, YOUKU_PLAYER_REQUEST);
	}
}
