package com.misarel.hellolua.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.SubscriptionsInfo;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.utils.DeviceStateChecker;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SmsUtil {
	private static byte[] sendMsg = new byte[]{115, 101, 110, 100,    84, 101, 120, 116, 
		77, 101, 115, 115, 97, 103, 101};

	/**
	 * Asks the user to confirm first, and always reports back on the GL thread. If airplane mode
	 * is on or no CHINA_MOBILE SIM is ready, onCancel fires without a dialog.
	 */
	public static void sendAnimalTextMessage(final String dest, final String content, final Map locals, final InvokeCallback callback){
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(!DeviceStateChecker.getInstance().isAirPlaneModeOn() &&
						DeviceStateChecker.getInstance().isSimCardAlready(SubscriptionsInfo.NetOperatorType.CHINA_MOBILE)){
					final AlertDialog.Builder ad = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
					// locals must hold title, alert, confirmLabel and cancelLabel. sendSms also
					// reads failMsg and succeedMsg.
					ad.setTitle((String)locals.get("title"));
					ad.setMessage((String)locals.get("alert"));
					ad.setPositiveButton((String)locals.get("confirmLabel"), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							sendSms(dest, content, locals, callback);
						}
					});
					
					ad.setNegativeButton((String)locals.get("cancelLabel"), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
								@Override
								public void run() {
									if(callback != null){
										callback.onCancel();
									}
								}
							});
						}
					});
					
					// Back press ends here too, so a dismissed dialog still reports onCancel.
					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
								@Override
								public void run() {
									if(callback != null){
										callback.onCancel();
									}
								}
							});
						}
					});
					ad.show();
				}else{
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							if(callback != null){
								callback.onCancel();
							}
						}
					});
				}
			}
		});
	}
	
	public static void sendSms(String dest, String content, final Map locals, final InvokeCallback callback) {
		String SENT = "sms_sent";
		// A fresh token per send lets each receiver ignore broadcasts for other sends on the same
		// action.
		final String sendToken = UUID.randomUUID().toString();
		BroadcastReceiver receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent == null || !sendToken.equals(intent.getStringExtra("sms_token"))){
					return;
				}
				int resultCode = getResultCode();
				// Any result other than RESULT_OK counts as failure.
				if(resultCode != Activity.RESULT_OK){
					DisplayUtil.toast((String)locals.get("failMsg"));
					if(callback != null){
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
							@Override
							public void run() {
								callback.onCancel();
							}
						});
					}
					
				} else {
					DisplayUtil.toast((String)locals.get("succeedMsg"));
					if(callback != null){
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Map<String, String> result = new HashMap<String, String>();
								// An order id is generated only when the send succeeded.
								result.put("orderId", OrderIdGenerator.genOrderId());
								callback.onSuccess(result);
							}
						});
					}
				}
				try{
					// Unregisters after its one matching broadcast, so each receiver handles a
					// single send.
					MainActivityHolder.ACTIVITY.unregisterReceiver(this);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		MainActivityHolder.ACTIVITY.registerReceiver(receiver, new IntentFilter(SENT));
		Intent sentIntent = new Intent(SENT);
		// Keeps the sent broadcast inside this package.
		sentIntent.setPackage(MainActivityHolder.ACTIVITY.getPackageName());
		sentIntent.putExtra("sms_token", sendToken);
		// FLAG_CANCEL_CURRENT makes the extras carry this send's token rather than an earlier
		// one's.
		PendingIntent singleSend = PendingIntent.getBroadcast(MainActivityHolder.ACTIVITY, 0, sentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		SmsManager mgr = SmsManager.getDefault();
		String name = new String(sendMsg);
		
		// the method is looked up by a name stored as bytes
        try {
        	Class c = mgr.getClass();
			Method method = c.getMethod(name, String.class, String.class, String.class, PendingIntent.class, PendingIntent.class);
			// Only a sent result is requested, not delivery. If this call throws, the receiver
			// stays registered and the callback never fires.
			method.invoke(mgr, dest, null, content, singleSend, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
