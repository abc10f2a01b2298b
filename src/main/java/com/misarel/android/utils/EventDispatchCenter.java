/*
 * Forwards named events with a data map to one delegate set by initWithImpl, running it through
 * runOnGLThread; events sent before initWithImpl, or with no activity, are dropped.
 */
package com.misarel.android.utils;

import com.misarel.android.MainActivityHolder;

import java.util.Map;

public class EventDispatchCenter {

	private static EventDispatchCenter instance = null;
	
	private EventDispatchCenterImpl delegate;
	
	/**
	 * Double-checked locking creates the single instance lazily.
	 */
	public static EventDispatchCenter getInstance() {
		if(instance == null) {
			synchronized (EventDispatchCenter.class) {
				if (instance == null) {
					instance = new EventDispatchCenter();
				}
			}
		}
		return instance;
	}
	
	public void initWithImpl(EventDispatchCenterImpl impl) {
		this.delegate = impl;
	}

	public void dispatchEvent(final String eventName, final Map<String, Object> data) {
		if(delegate != null && MainActivityHolder.ACTIVITY != null) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					delegate.dispatchEvent(eventName, data);
				}
			});
		}
	}
}
