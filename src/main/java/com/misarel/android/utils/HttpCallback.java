package com.misarel.android.utils;

public interface HttpCallback {
	
	void onSuccess(String str);
	void onError(int state, String message, String str);
}
