/*
 * Polls for notifications on a timer and hands each one to the notification layer. The first start
 * command reads the app id, app key, optional period and optional endpoint from the intent extras,
 * then schedules one TimerTask on m_timer. Each tick that finds a game user id runs two polls in
 * order. receiveNotification posts a signed request to m_pushurl and passes each returned object
 * to handleMessage. receiveServerNotification runs only on every 50th of those ticks, posts to the
 * dynamic host and stores each returned object through handleServerMessage. Both polls parse the
 * reply as a JSON array and skip bad elements one at a time.
 */
package com.misarel.gsp.android.notification.gcn;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.base.crypto.SecretUtils;
import com.misarel.gsp.android.notification.GspNotificationAgent;
import com.misarel.gsp.android.utils.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotificationService extends Service {
	
	/** 日志标签 */
	private static final String TAG = "NotificationService";
	/**
	 * One Timer thread runs the polling task for the service's lifetime; onDestroy cancels it.
	 */
	private Timer m_timer = new Timer();
	/**
	 * Cycles through 0..49 and decides which ticks also poll the remote endpoint; only
	 * receiveServerNotification reads or changes it.
	 */
	private int timer_count = 0;
	/**
	 * Keeps repeated start commands from scheduling a second polling task on the same Timer.
	 */
	private boolean isStart = false;
	private String gspAppId = null;
	private String gspAppKey = null;
	
	/**
	 * Poll interval in milliseconds: 600000 ms is 10 minutes, unless the "period" extra replaces
	 * it.
	 */
	private int period = 600000;
	private String m_pushurl="http://10.130.120.76:8029/apis/l";

	/** The game's screen: 2 resumed, 1 paused, 0 destroyed. */
	private static int mainActivityState = 0;

	/**
	 * The field is static, so a caller can set it without a reference to the running service, and
	 * every instance shares the value.
	 */
	public static void setMainActivityState(int state) {
		mainActivityState = state;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service only runs when it is started.
		return null;
	}

	/**
	 * OnCreate
	 */
    @Override
    public void onCreate() {
    	Log.i(TAG,"NotificationService,OnCreate start");
    	super.onCreate();
    }
    
    public void onDestroy() {
    	Log.i(TAG,"NotificationService,onDestroy start");
    	// Drops the scheduled task. A cancelled Timer cannot accept new tasks, so this instance
    	// cannot poll again.
    	m_timer.cancel();
    	isStart = false;
    	super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.i(TAG,"onStartCommand start,flags="+flags+",startId="+startId+",isStart="+isStart);
    	// A null intent, or any start after the first, leaves the existing schedule untouched.
    	if(!isStart && intent != null){
    		isStart=true;
    		Bundle extras = intent.getExtras();
    		this.gspAppId=extras.getString("gspAppId");
    		this.gspAppKey=extras.getString("gspAppKey");
    		String speriod = extras.getString("period");
    		String pushurl = extras.getString("pushurl");
    		//每次轮询的时间间隔(毫秒),默认600s
    		if(speriod!= null){
    			// The extra must be a decimal string of milliseconds, e.g. "300000" for five
    			// minutes.
    			period = Integer.parseInt(speriod);
    		}
    		//可通过"pushurl"覆盖默认的推送地址
    		if(pushurl != null){
    			m_pushurl = pushurl;
    		}
    		// Runs on the Timer's own background thread, so the blocking HTTP calls below stay off
    		// the main thread.
    		TimerTask timeTask = new TimerTask() {
                @Override
                public void run() {
                	String gameUserId = GspMetaHive.getInstance().getGameUserId();
                	// When no user id is set, neither poll runs and timer_count does not advance,
                	// so the 50-tick remote cycle counts only ticks that had a user.
                	if(gameUserId!=null &&!"".equalsIgnoreCase(gameUserId)){
                		receiveNotification(gspAppId,gspAppKey,gameUserId);
                		receiveServerNotification(gameUserId);
                	}else{
                		Log.i(TAG, ">>>>gameUserId is null...");
                	}
                }
            };

            // A delay of 0 starts the first poll at once. Timer.schedule is fixed-delay, so a slow
            // tick pushes later ticks back instead of causing catch-up runs.
            m_timer.schedule(timeTask, 0, period);
    	}
    	// START_NOT_STICKY: if the process is killed, the system does not restart the service just
    	// to deliver a null intent.
    	return START_NOT_STICKY;
    }
    
    /**
	 * 轮询
	 */
	private void receiveNotification(String gspAppId, String gspAppKey,
			String gameUserId) {
		// Every failure, whether network, non-2xx status or unparseable body, is logged and ends
		// this poll until the next tick.
		Log.i(TAG, "receiveNotification start...");
		// Unix time in whole seconds, e.g. 1700000123456 ms gives "1700000123".
		String time = String.valueOf(System.currentTimeMillis()/1000);
		Map<String, String> params = new HashMap<String, String>();
		params.put("a", gspAppId);
		params.put("t", time);
		params.put("u", gameUserId);
		// The server can only rebuild the signature if the order matches: app id, time, user id,
		// app key. Only the first 10 characters of the digest are sent as "s".
		String temp = gspAppId+time+gameUserId+gspAppKey;
		String sign = SecretUtils.getMD5Str(temp);
		//取sign前10位
		sign = sign.substring(0,10);
		params.put("s", sign);		
		Log.d(TAG, "paraStr="+params.toString());
		String result;
		try {
			result = HttpUtils.stringFromPost(m_pushurl,params,false);
		} catch (IOException e) {
			Log.d(TAG, "IOException=1=" + e.toString());
			return;
		}
		if(result != null && !result.equals("")){
			Log.d(TAG, "receiveNotification===result=" + result);
			JSONTokener jsonTokener = new JSONTokener(result);
			JSONArray jsonArray=null;
			try{
				// nextValue returns whatever JSON value comes first. A top-level object fails the
				// JSONArray cast and is caught by the generic handler.
				jsonArray = (JSONArray) jsonTokener.nextValue();  
				if(jsonArray == null){
					return;
				}
			}catch(JSONException pe){
				Log.d(TAG, "JSONArray Exception=" + pe.toString());
				return;
			}catch(Exception e){
				Log.d(TAG, "Exception=" + e.toString());
				return;
			}
			Context context = getApplicationContext();
			// Elements are handled one by one, so a JSONException on one element is logged and the
			// rest are still delivered.
			for (int index = 0; index < jsonArray.length(); index++) {
				try{
					JSONObject json = (JSONObject) jsonArray.get(index);
					handleMessage(context,json);
			    }catch (JSONException e) {
			    	Log.d(TAG, "JSONArray get msg Exception=" + e.toString());
			    }
			}
		}

	}
	
	
	/**
	 * 处理采集到的消息数据
	 */
	private void handleMessage(Context context,JSONObject json){
		// Only "message" is required. A missing "id" leaves "", and a missing or non-numeric "nid"
		// leaves 0.
		String msg;
		String id="";
		try{
			msg = json.getString("message");
		}catch(JSONException e){
			Log.d(TAG, "JSONArray get msg Exception=" + e.toString());
			return;
		}
		try{
			id = json.getString("id");
		}catch(JSONException e){
			Log.d(TAG, "JSON Exception,id is null:" + e.toString());
		}
		int nid=0;
		try{
			String snid = json.getString("nid");
			nid = Integer.parseInt(snid);
		}catch(JSONException e){
			Log.d(TAG, "JSON Exception,nid is null:" + e.toString());
		}catch(Exception e){
			// Catches NumberFormatException from parseInt, e.g. "nid":"abc" keeps nid at 0.
			Log.d(TAG, "Exception,nid is null:" + e.toString());
		}
		// The label type comes from the message text itself, not from any field of the JSON.
		String labelType = MathUtil.md5(msg);
		// optString yields "" when "title" is absent, so the agent never gets null for the title.
		GspNotificationAgent.getInstance().handleNotification(context,msg,id,nid,labelType,json.optString("title")); 
	}
	
	
	
	
//SERVER_NOTIFICATION start
	/**
	 * 远程推送
	 */
	private void receiveServerNotification(String gameUserId) {
		// Trace from timer_count 0: the call proceeds and sets it to 1. The next 49 calls return
		// early, and the 49th of them wraps 49 back to 0. So the 50th call after a request
		// proceeds again; at the default period that is every 500 minutes.
		Log.i(TAG, "receiveServerNotification start...");
		//根据计数控制远程推送的轮询间隔
		if(timer_count%   50    != 0){
			timer_count = (timer_count+1)%50;
			return;
		}
		timer_count++;
		if(timer_count>50){
			timer_count = 0;
		}
		Context context = getApplicationContext();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", gameUserId);
		params.put("version", String.valueOf(GspMetaInfo.getApkVersionName(context)));
		params.put("pf", GspMetaHive.getInstance().getGamePlatform());
		//签名密钥
		String sign_key="YOUR_SIGN_KEY";
		// The signature covers only the user id plus this constant key and is cut to its first 10
		// characters, the same way as the local poll.
		String temp = gameUserId+sign_key;
		String sign = SecretUtils.getMD5Str(temp);
		//取sign前10位
		sign = sign.substring(0,10);
		params.put("sign", sign);		
		Log.d(TAG, "SN_params="+params.toString());
		String result = null;
		try {
			// With no dynamic host, no request is sent, result stays null and the method ends
			// quietly.
			String dyHost = GspMetaHive.getInstance().getDynamicHost();
			if(dyHost != null){
				// "notification" is appended directly, so any path separator must already be at
				// the end of the dynamic host.
				String serverPushurl = dyHost + "notification";
				// true makes HttpUtils add "Connection: close" to this request.
				result = HttpUtils.stringFromPost(serverPushurl,params,true);
			}
		} catch (IOException e) {
			Log.d(TAG, "SN_IOException=" + e.toString());
			return;
		}
		if(result != null && !result.equals("")){
			Log.d(TAG, "SN_result=" + result);
			JSONTokener jsonTokener = new JSONTokener(result);
			JSONArray jsonArray=null;
			try{
				jsonArray = (JSONArray) jsonTokener.nextValue();
				if(jsonArray == null){
					return;
				}
			}catch(JSONException pe){
				Log.d(TAG, "SN_JSONArray Exception=" + pe.toString());
				return;
			}catch(Exception e){
				Log.d(TAG, "SN_Exception=" + e.toString());
				return;
			}
			for (int index = 0; index < jsonArray.length(); index++) {
				try{
					JSONObject json = (JSONObject) jsonArray.get(index);
					handleServerMessage(context,json);
			    }catch (JSONException e) {
			    	Log.d(TAG, "JSONArray get msg Exception=" + e.toString());
			    }
			}
		}

	}
	
	/**
	 * 处理服务端采集到的消息数据，存到手机本地
	 */
	private void handleServerMessage(
			Context context, 
			JSONObject json){
		// Only "text" is required. A missing id leaves "", and missing elapsedTime, voiceId or
		// labelType each leave 0.
		String msg;
		String id="";
		try{
			msg = json.getString("text");
		}catch(JSONException e){
			Log.d(TAG, "JSONArray get msg Exception=" + e.toString());
			return;
		}
		try{
			id = json.getString("id");
		}catch(JSONException e){
			Log.d(TAG, "JSON Exception,id is null:" + e.toString());
		}
		
		long secondsOffset=0;
		try{
			// org.json getLong also accepts numeric strings, e.g. "elapsedTime":"90" gives 90.
			secondsOffset = json.getLong("elapsedTime");
		}catch(JSONException e){
			Log.d(TAG, "JSON Exception, secondsOffset is null:" + e.toString());
		}catch(Exception e){
			Log.d(TAG, "Exception, secondsOffset is null:" + e.toString());
		}
		int voiceId=0;
		try{
			voiceId = json.getInt("voiceId");
		}catch(JSONException e){
			Log.d(TAG, "JSON Exception, voiceId is null:" + e.toString());
		}catch(Exception e){
			Log.d(TAG, "Exception, voiceId is null:" + e.toString());
		}
		int labelType=0;
		try{
			labelType = json.getInt("labelType");
		}catch(JSONException e){
			Log.d(TAG, "JSON Exception, labelType is null:" + e.toString());
		}catch(Exception e){
			Log.d(TAG, "Exception, labelType is null:" + e.toString());
		}
		
		// labelType travels as a string, e.g. 3 becomes "3", and a missing title becomes "".
		LocalServerNotiUtil.getInstance().addLocalServerNotification(
			context, json.optString("title"), msg, id, secondsOffset, voiceId, String.valueOf(labelType));
	}

//SERVER_NOTIFICATION end
	
}
