/*
 * Gates Android logging behind two static switches: isOpen controls log, logToast, systemOut and
 * e, which all use the fixed "GSP" tag, while logFlag controls v, i and d, which take a
 * caller-supplied tag. Both switches start false, so nothing is emitted until they are turned on,
 * and logFlag can only be changed from code in this package.
 */
package com.misarel.gsp.android.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {

    private static String logTag = "GSP";

    private static boolean isOpen = false;
    
    static boolean logFlag = false;

    /**
     * 打印日志，使用logTag标签
     *
     * @param msg 输出日志信息
     */
    public static void log(String msg) {
        if (isOpen)
            Log.d(logTag, msg);
    }

    /**
     * 以Toast方式显示日志，带logTag前缀
     *
     * @param msg 输出日志信息
     */
    public static void logToast(Context context, String msg) {
        if (isOpen) {
            // The tag is prefixed to the text, so msg "saved" shows as "GSP:saved"; Toast needs a
            // thread with a Looper, normally the UI thread.
            Toast toast = Toast.makeText(context, logTag+":"+ msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 控制台输出
     *
     * @param msg 输出日志信息
     */
    public static void systemOut(String msg) {
        if (isOpen) {
            System.out.println(msg);
        }
    }

    /**
     * 错误日志，使用logTag标签
     *
     * @param msg 输出日志信息
     * @param tr  异常
     */
    public static void e(String msg, Throwable tr) {
        if (isOpen)
            Log.e(logTag, msg, tr);
    }
    public static boolean isOpen() {
		return isOpen;
	}

	public static void setOpen(boolean isOpen) {
		LogUtils.isOpen = isOpen;
	}

	// 以下方法由logFlag控制，使用调用方指定的标签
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
}
