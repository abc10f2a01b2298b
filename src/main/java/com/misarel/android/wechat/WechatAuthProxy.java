/*
 * Singleton that drives WeChat sign-in through the SDK. It sends a SendAuth request, checks the
 * response handed to onResp, then trades the code for tokens with a POST to the game's own host,
 * or fetches profile data from WeChat's userinfo endpoint. Each network step runs on a new thread
 * raced against a Timer. Whichever side wins the TimerTask.cancel in stopTimer reports, and
 * results are posted to the GL thread. The constructor creates the API on the UI thread, so
 * sendAuthRequest must run after that task.
 */
package com.misarel.android.wechat;

import android.content.Context;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.utils.HttpUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuthProxy
{
	private static final String TAG = WechatAuthProxy.class.getSimpleName();
	/**
	 * Set by the login timer when it fires; the login worker checks it only before starting the
	 * POST.
	 */
	private boolean timeout = false;
	/**
	 * Same role as timeout, but for the profile request, so the two flows don't block each other.
	 */
	private boolean utimeout = false;
	
	private IWXAPI api;
	private static WechatAuthProxy instance = null;
	private InvokeCallback loginCb;
	
	/**
	 * State token of the latest auth request. onResp accepts only a response carrying this exact
	 * value, so an answer to an earlier request is rejected.
	 */
	private String reqState = null;	 	
	private final SecureRandom stateRandom = new SecureRandom();
	/**
	 * Both limits are in seconds and converted to milliseconds when scheduled; for example, 5.0f
	 * becomes 5000 ms.
	 */
	private float loginTimeout = 5.0f;		
	private float userInfoTimeout = 5.0f;	 	
	
	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls still share one
	 * proxy.
	 */
	public static WechatAuthProxy get()
	{
		synchronized (WechatAuthProxy.class)
		{
			if (WechatAuthProxy.instance == null)
			{
				WechatAuthProxy.instance = new WechatAuthProxy();
			}
			return WechatAuthProxy.instance;
		}
	}

	public boolean isWXAppInstalled() {
		// Returns false until the constructor's UI-thread task has created the API.
		return api != null ? api.isWXAppInstalled() : false;
	}
		
	private WechatAuthProxy()
	{		
    	// api is assigned asynchronously, so it stays null until the UI thread runs this task.
    	MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				api = createWXApi(MainActivityHolder.ACTIVITY);
			}
    	});
	}
	
	public void setTimeout(boolean t)
	{
		synchronized (this)
		{
			timeout = t;
		}
	}
	
	public boolean isTimeout()
	{
		synchronized (this)
		{
			return timeout;
		}
	}
	
	public void setUTimeout(boolean t)
	{
		synchronized (this)
		{
			utimeout = t;
		}
	}
	
	public boolean isUTimeout()
	{
		synchronized (this)
		{
			return utimeout;
		}
	}
	
	public float getLoginTimeout()
	{
		return loginTimeout;
	}

	public void setLoginTimeout(float loginTimeout)
	{
		this.loginTimeout = loginTimeout;
	}

	public float getUserInfoTimeout()
	{
		return userInfoTimeout;
	}

	public void setUserInfoTimeout(float userInfoTimeout)
	{
		this.userInfoTimeout = userInfoTimeout;
	}
	
	/**
	 * TimerTask.cancel returns true only if the task had not yet run, meaning the caller beat the
	 * timer. On false, the timeout error has already been sent or is being sent, so the caller
	 * must stay silent. The timer is cancelled either way so its thread ends.
	 */
	private static boolean stopTimer(Timer timer, TimerTask task)
	{
		boolean pending = task.cancel();
		timer.cancel();
		return pending;
	}
	
	private IWXAPI createWXApi(Context context)
	{
    	String appId = MainActivityHolder.getWXAuthorizeAppId();
    	IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);
		
		return api;
	}
	
	public void sendAuthRequest(InvokeCallback callback)
	{
		loginCb = callback;
		
		// Cleared on every login so a timeout from an earlier attempt does not stop this one's
		// worker.
		setTimeout(false);
    	SendAuth.Req req = new SendAuth.Req();
    	final String scope = "snsapi_userinfo";
    	req.scope = scope;
    	// A fresh state for each request: a fixed prefix followed by two random 64-bit values
    	// written in hex.
    	reqState = "animal" + Long.toHexString(stateRandom.nextLong()) + Long.toHexString(stateRandom.nextLong());
    	req.state = reqState;
    	api.sendReq(req);    	
	}
	
	public void onResp(BaseResp baseResp)
	{
		// The cast assumes the SDK passes a SendAuth response here.
		final SendAuth.Resp resp = (SendAuth.Resp)baseResp;
		
		// Only a matching state with errCode 0 reaches the token exchange. A missing or stale
		// state falls to the else branch even when errCode is 0.
		if (resp.state != null && resp.state.equals(reqState) && resp.errCode == 0)
		{
			final String url = GspMetaHive.getInstance().getDynamicHost() + "wechatToken";
			final Map<String, String> params = new HashMap<String, String>();
			 
			// The one-time code from WeChat and the auth app id are the only POST parameters.
			params.put("code",resp.code);
			params.put("appId", MainActivityHolder.getWXAuthorizeAppId());
			
			 
			// The timer runs on its own thread. If it fires before the worker has its answer, the
			// caller gets only the timeout error.
			final Timer timer = new Timer();  		
			TimerTask tt = new TimerTask() {    			
				@Override              		
				public void run() {
					setTimeout(true);
					
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
	    	        	@Override
	    	        	public void run()
	    	        	{
	    	        		if (loginCb != null)
	    	        			loginCb.onError(-1, "Login Error,timeout!");
	    	        	}
	    			});	    		                                 
                }	    	};	    	
			// For example, the default 5.0f schedules the timeout at 5000 ms.
			timer.schedule(tt, (int)(loginTimeout * 1000));
                        
			Thread thread = new Thread(  
                    new Runnable() {  
                        @Override  
                        public void run() {  
                        	// Once the timer has fired, the worker does nothing. If the timer
                        	// fires during the POST, stopTimer's false return drops the late
                        	// answer.
                        	if (!isTimeout())
                        	{
	                        	final String ret;
	                        	try
	                        	{
	                        		ret = HttpUtils.stringFromPost(url, params, false);	                        		
	                        	}
	                        	catch(Exception ex)
	                        	{
	                        		// Failures also go through stopTimer, so exactly one of the
	                        		// timeout or this error reaches loginCb.
	                        		if (!stopTimer(timer, tt))
	                        			return;
	    	        				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
	    	                        @Override
	    	                        public void run()
	    	                        {
	    	                            if (loginCb != null)
	    	                            	loginCb.onError(-1,ex.toString());
	    	                        }
	    	        				});
	    	        				return;	                        		
	                        	}
	                        	
	                        	if (!stopTimer(timer, tt))
	                        		return;
			    				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
		    	                        @Override
		    	                        public void run()
		    	                        {
		    	                        	// A null body counts as a failure with a generic
		    	                        	// message; any non-null body is handed on as is for
		    	                        	// the delegate to parse.
		    	                        	if (ret != null)
		    	                        	{	    	                            
		    	                            	if (loginCb != null)
		    	                            		loginCb.onSuccess(ret);
		    	                        	}
		    	                        	else
		    	                        	{
		    	                        		if (loginCb != null)
		    	                        			loginCb.onError(-1, "Login Error!");
		    	                        	}
		    	                        }
		    	        		});
                        	}
                        }  
                    });  
			
			thread.start();			
		}
		else if (loginCb != null)
		{
			// errCode -2 becomes a cancel. Every other case, including a state mismatch with
			// errCode 0, becomes error -1.
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run()
				{
					if (resp.errCode == -2)
						loginCb.onCancel();
					else loginCb.onError(-1, "Login Error,no request!");
				}
			});			
		}
	}	
	
	/**
	 * Posts the failure to the GL thread with code -1 and the given message.
	 */
	private void onUserProfileError(final InvokeCallback cb,int code,final String msg){
		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
    	        @Override
    	        public void run()
    	        {
    	        	if (cb != null)
    	        		cb.onError(-1, msg);
    	        }
		});
	}
	
	public void getUserProfile(final InvokeCallback callback,String token,String openId)
	{
		setUTimeout(false);
		
		// Missing token or openId fails before any timer or thread is created, and the error is
		// delivered on the calling thread with both values in the message.
		if(token==null||openId==null){
			if(callback!=null)
				callback.onError(-1, "getUserProfile Error,openId!"+openId+",token="+token);
			return ;
		}
		
		final Timer timer = new Timer();  		
		final String openId1 = openId;
		final String token1 = token;
		TimerTask tt = new TimerTask() {    			
			@Override              		
			public void run() {
				setUTimeout(true);
				
				onUserProfileError(callback,-1, "getUserProfile Error,timeout!");						    		                                 
            }	    	};	    	
        // Same seconds-to-milliseconds conversion as the login timer, using userInfoTimeout.
        timer.schedule(tt, (int) (userInfoTimeout * 1000));
		
		Thread thread = new Thread(new Runnable() {  
                @Override  
                public void run() {  
                	if (!isUTimeout())
                	{
	                	
	                	String ret = null;
	                	try
	                	{
	                		// Any exception is only logged and leaves ret null, which later
	                		// becomes the generic error.
	                		ret = HttpUtils.utf8StringFromUrl(String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",token1,openId1 ));	                		
	                	}
	                	catch(Exception e)
	                	{
	                		Log.e(TAG, "getUserProfile error," + e.getMessage());
	                	}
	                	// Checked even when the request failed, so after a timeout the caller sees
	                	// only the timeout error.
	                	if (!stopTimer(timer, tt))
	                		return;

	                	if (ret != null)
	                	{
	                		try
	                		{
	                			JSONObject jo = new JSONObject(String.valueOf(ret));
								Map<String, String> map = new HashMap<String, String>();
								
								map.put("openId", openId1);	                				
								// nickname and headimgurl are required; if either is missing, the
								// JSON error is reported instead.
								map.put("nick", jo.getString("nickname"));	                					
								map.put("headUrl", jo.getString("headimgurl"));	                					
								MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
		    	        	        @Override
		    	        	        public void run()
		    	        	        {
		    	        	        	if (callback != null)
			                			 	callback.onSuccess(map);
		    	        	        }
								});
	                		}
	                		catch(JSONException ex)
	                		{
	                			onUserProfileError(callback,-1,"getUserProfile error, json error!");
	                		}	                		
	                	}
	                	else onUserProfileError(callback,-1,"getUserProfile error!");
                	}
                }  
            });
        thread.start();					
	}	
}
