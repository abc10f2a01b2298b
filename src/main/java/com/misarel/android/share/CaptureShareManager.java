/*
 * Shows a full-screen share popup and reports the share target the user tapped through a stored
 * callback. share() acts only after setEnable(true), keeps the latest callback, and opens the
 * popup unless one is already up. show() sets isPopWindowShowing and the dismiss listener clears
 * it, so an outside tap, the back key, the close button or a target button each free the next
 * share call. Target buttons pass an event name to the callback, then dismiss.
 */
package com.misarel.android.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.misarel.android.BaseActivity;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.R;

public class CaptureShareManager {
	private PopupWindow mPopupWindow;
	private static CaptureShareManager instance; 
	private InvokeCallback mCallback;
	private boolean isPopWindowShowing = false;
	
	private static boolean isEnable = false;
	
	/**
	 * Double-checked locking: once the instance exists, the unsynchronized first check skips the
	 * lock.
	 */
	public static CaptureShareManager getInstance() {
		if (instance == null) {
            synchronized (CaptureShareManager.class) {
                if (instance == null) {
                	instance = new CaptureShareManager();
                }
            }
        }
        return instance;
    }
	
	public static void setEnable(boolean val) {
		isEnable = val;
	}
		
	public void share(InvokeCallback cbk) {		
		if (isEnable) {
			// The callback is replaced even while the popup is open, so a later click reports to
			// the most recent caller.
			mCallback = cbk;
			if (!isPopWindowShowing) {
				show();
			}			
		}		
	}	
	
	public void show() {
		isPopWindowShowing = true;
		Context context = BaseActivity.getContext();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View contentView = layoutInflater.inflate(R.layout.capture_share, null);		
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// A touch released above the top of pop_layout dismisses and is consumed: with the panel
		// top at 800 px, ACTION_UP at y=300 closes the popup, while y=900 passes on to the
		// buttons.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
	                if (y < height) {
	                	mPopupWindow.dismiss();
	                    return true;
	                }
	            }
				return false;
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {								
				isPopWindowShowing = false;
			}
		});
		
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the two target buttons use this listener, so any id other than
				// cs_btnCircleFriends reports the friends event.
				String evtName = "CAPTURE_AND_SHARE_FRIENDS";
				if (v.getId() == R.id.cs_btnCircleFriends) { 
					evtName = "CAPTURE_AND_SHARE_CIRCLEFRIENDS";
				} 
				mCallback.onSuccess(evtName);
				mPopupWindow.dismiss();	
			}
		};
		
		contentView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null) {
					mPopupWindow.dismiss();
				}				
				// Returning false leaves the key event unconsumed after dismissing.
				return false;
			}
		});
		
		View rootView = MainActivityHolder.ACTIVITY.getWindow().getDecorView();
		mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);		
		ImageView btnFriends = (ImageView) contentView.findViewById(R.id.cs_btnFriends);
		btnFriends.setOnClickListener(onClickListener);

		ImageView btnFriendCircle = (ImageView) contentView.findViewById(R.id.cs_btnCircleFriends);
		btnFriendCircle.setOnClickListener(onClickListener);
		
		ImageView btnClose = (ImageView) contentView.findViewById(R.id.cs_btnClose);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				mPopupWindow.dismiss();	
			}
		});
	}
}
