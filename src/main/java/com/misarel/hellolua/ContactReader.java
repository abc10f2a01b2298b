/*
 * Reads the device contacts into a map from phone number to display name and hands it to a
 * registered InvokeCallback. The constructor takes its activity from MainActivityHolder.ACTIVITY,
 * so that must be set before construction. Call registerCallback before readContact. readContact
 * queries all contacts, runs one phone query per contact that has a number, and posts the finished
 * map to the UI thread.
 */
package com.misarel.hellolua;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ContactReader {
	static final String LOG_TAG = ContactReader.class.getSimpleName();
	
	private Activity activity;
	private InvokeCallback callback;
	
	public ContactReader() {
		activity = MainActivityHolder.ACTIVITY;
	}
	
	public void registerCallback(InvokeCallback callback) {
		this.callback = callback;
	}

	public void readContact() {
		final Map<String, String> contactMap ;
		try {
			contactMap = new HashMap<String, String>();
			ContentResolver cr = activity.getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String id = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// HAS_PHONE_NUMBER is read as a string and parsed, so "0" skips the
					// per-contact phone query.
					if (Integer
							.parseInt(cur.getString(cur
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { id },
										null);
						while (pCur.moveToNext()) {
							String phoneNO = pCur
									.getString(pCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Keyed by number, so a number shared by two contacts keeps only the
							// name read last, while one contact with three numbers yields three
							// entries.
							contactMap.put(phoneNO, name);
						}
						pCur.close();
					}
				}
			}
			cur.close();
			LogUtils.i(LOG_TAG, "contactList.size()=" + contactMap.size());
			// Success is delivered on the UI thread, whereas onError below runs on whichever
			// thread called readContact.
			if (callback != null)
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					callback.onSuccess(contactMap);
				}
			});
		} catch (Exception e) {
			// Any failure while querying, such as denied contacts permission, discards the partial
			// map and reports onError(0, "").
			Log.e("readContact", "Unable get the contactlist!", e);
			if (callback != null) {
				callback.onError(0, "");
			}
		}
	}
}
