package com.misarel.gsp.android.base.log;

import android.util.Log;

import com.misarel.gsp.android.GspEnvironment;

/**
 * 封装Log，方便用户通过调整参数的方式来调试，不用每次都修改代码
 *
 */
public class Logger {

	/**
	 * 是否打印Log
	 */
	private boolean enableLog = false;
	/**
	 * Log的tag
	 */
	private String tag = null;

	/**
	 * The debug flag is read only once, here. A Logger keeps the setting it was built with even if
	 * debug mode changes later.
	 */
	protected Logger(String tag) {
		this.enableLog = GspEnvironment.isDebugMode();
		this.tag = tag;
	}

	/**
	 * Every call returns a new instance. Loggers are not cached per tag.
	 */
	public static Logger getLogger(String tag) {
		return new Logger(tag);
	}

	/**
	 * debug
	 * 
	 * @param msg
	 */
	public void d(String msg) {
		// When logging is off, every method here, including the Throwable overloads, drops the
		// message without calling Log.
		if (enableLog)
			Log.d(tag, msg);
	}

	/**
	 * debug
	 * 
	 * @param msg
	 * @param e
	 */
	public void d(String msg, Throwable e) {
		if (enableLog)
			Log.d(tag, msg, e);
	}

	/**
	 * info
	 * 
	 * @param msg
	 */
	public void i(String msg) {
		if (enableLog)
			Log.i(tag, msg);
	}

	/**
	 * info
	 * 
	 * @param msg
	 * @param e
	 */
	public void i(String msg, Throwable e) {
		if (enableLog)
			Log.i(tag, msg, e);
	}

	/**
	 * error
	 * 
	 * @param msg
	 */
	public void e(String msg) {
		if (enableLog)
			Log.e(tag, msg);
	}

	/**
	 * error
	 * 
	 * @param msg
	 * @param e
	 */
	public void e(String msg, Throwable e) {
		if (enableLog)
			Log.e(tag, msg, e);
	}

	/**
	 * verbose
	 * 
	 * @param msg
	 */
	public void v(String msg) {
		if (enableLog)
			Log.v(tag, msg);
	}

	/**
	 * verbose
	 * 
	 * @param msg
	 * @param e
	 */
	public void v(String msg, Throwable e) {
		if (enableLog)
			Log.v(tag, msg, e);
	}

	/**
	 * warning
	 * 
	 * @param msg
	 */
	public void w(String msg) {
		if (enableLog)
			Log.w(tag, msg);
	}

	/**
	 * warning
	 * 
	 * @param msg
	 * @param e
	 */
	public void w(String msg, Throwable e) {
		if (enableLog)
			Log.w(tag, msg, e);
	}

	public String getStackTraceString(Exception e) {
		return Log.getStackTraceString(e);
	}
}
