package com.misarel.hellolua.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.misarel.android.MainActivityHolder;

public class TrafficAlertDialog {
	/**
	 * @param title 弹窗标题
	 * @param message 弹窗消息
	 * @param tip 弹窗提示
	 * @param cancelable 是否可以取消
	 * @param callback 点击回调
	 */
	public static void buildNetStatusDialog(final String title, final String message, final String tip,
			final String button1label, final String button2label, final boolean cancelable, 
			final ITrafficAlertDialogCallback callback){
        // Every callback runs on the GL thread and gets the checkbox state at the moment of the
        // click.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
        	@Override
        	public void run(){
		        AlertDialog.Builder ad = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
	        	ad.setTitle(title);
		        ad.setMessage(message);
		        ad.setCancelable(cancelable);
		        final CheckBox checkbox = new CheckBox(MainActivityHolder.ACTIVITY);
		        checkbox.setText(tip);
		        ad.setView(checkbox);
		        // toggle() flips the default unchecked state, so the box starts checked.
		        // setSelected changes only the selected look, not isChecked.
		        checkbox.toggle();
		        checkbox.setSelected(true);
		        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only logs. The state that matters is read from the checkbox when a
						// button is pressed.
						Log.v("TrafficAlertDialog", "preferences OnChecked:" + isChecked);
					}
		        	
		        });
		        ad.setPositiveButton(button1label, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
		        			@Override
		        			public void run(){
		        				if(callback != null){
		        					callback.onButton1Click(checkbox.isChecked());
		        				}
		        			}
		        		});
					}
		        });
		        
		        ad.setNegativeButton(button2label, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
		        			@Override
		        			public void run(){
		        				if(callback != null){
		        					callback.onButton2Click(checkbox.isChecked());
		        				}
		        			}
		        		});	
					}
		        });
		        // When not cancelable, back press cannot dismiss, so only the two buttons close
		        // the dialog and onCancel is never sent.
		        if(cancelable){
			        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			            @Override
			            public void onCancel(DialogInterface arg0) {
			            	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
			        			@Override
			        			public void run(){
			        				if(callback != null){
			        					callback.onCancel();
			        				}
			        			}
			        		});
			            }
			        });
		        }
		        Dialog dialog = ad.create();
		        // Touching outside never dismisses, even when cancelable, so cancelling comes only
		        // from back press.
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.show();
        	}
        });
	}
	
	/**
	 * @param title 弹窗标题
	 * @param message 弹窗消息
	 * @param tip 弹窗提示
	 * @param callback 点击回调
	 */
	public static void buildNetStatusDialog(final String title, final String message, final String tip,
			final String button1label, final String button2label, final ITrafficAlertDialogCallback callback){
		// The short form is always cancelable.
		buildNetStatusDialog(title, message, tip, button1label, button2label, true, callback);
	}
	
}
