package com.misarel.hellolua;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the SMS provider and hands the body of the newest inbox message to the callback on the
 * UI thread.
 */
public class SMSObserver extends ContentObserver {
    public static final String URI="content://sms/";
	public static final String SMS_URI_INBOX = "content://sms/inbox";
	/**
	 * This handler is bound to the looper of the thread that first loads this class, and change
	 * notifications are delivered there.
	 */
	public static Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
        }
    };
	static final String LOG_TAG = SMSObserver.class.getSimpleName();
    private Activity activity;
    private InvokeCallback callback;
	
	public SMSObserver() {
		super(myHandler);
	}
	
	@Override
    public void onChange(boolean selfChange) {
		try {
			super.onChange(selfChange);
			LogUtils.i(LOG_TAG, "new sms coming!!!!!!!!!!!!");
			Uri inboxUri = Uri.parse(SMS_URI_INBOX);
			final List<String> msgs = getSmsInfo(inboxUri, activity);
			if (msgs.size() > 0) {	
			    LogUtils.i(LOG_TAG, "new coming sms: " + msgs.get(0));
			    if (callback != null) {
			        // The callback always runs on the UI thread, and msgs is final so the runnable
			        // can capture it.
			        activity.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onSuccess(msgs.get(0));
                        }
                    });
			    }
            }
		} catch (Exception e) {
		    // Every failure, including a missing read permission, is logged and swallowed.
		    String tag = "SMSObserver.onChange";
			Log.e(tag, "Unable get the read_sms permission", e);
		}

	}
	
	/**
	 * MainActivityHolder.ACTIVITY must be set first, and unRegister only works after this, since
	 * activity stays null until then.
	 */
	public void register(InvokeCallback callback) {
	    
	    this.activity = MainActivityHolder.ACTIVITY;
	    this.callback = callback;
	    activity.getContentResolver().registerContentObserver(Uri.parse(URI),
				true, this);
	}
	
	public void unRegister() {
	    activity.getContentResolver().unregisterContentObserver(this);
    }
	
	/**
	 * 从短信数据库读取短信
	 */

	private List<String> getSmsInfo(Uri uri, Activity activity) {
		List<String> smsInfoList = new ArrayList<String>();

		// 短信各类信息的字段
		String[] projection = new String[] { "_id", "address", "person","body", "date", "type" };

		// The limit rides in the sort order, and only the first row is read, so the list holds at
		// most one body.
		Cursor cusor = activity.getContentResolver().query(uri, projection, null, null, "date desc limit 10");

		if (cusor != null) {
			int nameColumn = cusor.getColumnIndex("person");// 联系人姓名列序号
			int phoneNumberColumn = cusor.getColumnIndex("address");// 手机号列序号
			int smsbodyColumn = cusor.getColumnIndex("body");// 短信内容列序号
			int dateColumn = cusor.getColumnIndex("date");// 日期列序号
			int typeColumn = cusor.getColumnIndex("type");// 短信类型列序号

			// An empty inbox yields an empty list, and onChange then sends nothing.
			if (cusor.moveToFirst()) {

				String smsbody = cusor.getString(smsbodyColumn);
				smsInfoList.add(smsbody);
			
			}
			
			cusor.close();
		}
		LogUtils.i(LOG_TAG, "smsInfoList.size()=" + smsInfoList.size());
		return smsInfoList;
	}

}
