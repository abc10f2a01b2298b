/*
 * Wraps android.util.Log so verbose, info and debug output can be switched off through one shared
 * static flag, while error output is logged regardless.
 */
package com.misarel.android.utils;

import android.util.Log;

public class LogUtils {
	/**
	 * Starts true, so v, i and d log until setLogEnable(false) is called; the flag is shared
	 * process-wide.
	 */
	static boolean logFlag = true;
	
	public static void setLogEnable(boolean flag)
	{
		logFlag = flag;
	}
	
	public static void v(String tag, String msg) {
		if (logFlag)
			Log.v(tag, msg);
	}
	
	public static void i(String tag, String msg) {
		if (logFlag)
			Log.i(tag, msg);
	}
	
	public static void d(String tag, String msg) {
		if (logFlag)
			Log.d(tag, msg);
	}

    /**
     *always print error log
     */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, msg);
    }
}
