/*
 * Cocos2d-x activity that stores itself in MainActivityHolder on creation and wraps each
 * runOnGLThread runnable so that the native onGLThreadSchedule receives it on the GL thread.
 */
package com.misarel.android;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseActivity extends Cocos2dxActivity {
	private static native void onGLThreadSchedule(final Runnable r);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivityHolder.setActivity(this);
	}
	
	@Override
	public void runOnGLThread(final Runnable r) {
		super.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onGLThreadSchedule(r);
			}
		});
	}
}
