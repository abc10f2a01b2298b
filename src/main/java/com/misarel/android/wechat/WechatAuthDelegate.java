/*
 * Implements WeChat login on top of BaseAuthorizeDelegate. It hands the auth request to the shared
 * WechatAuthProxy on the UI thread, then parses the token JSON the proxy returns. login wraps the
 * caller's callback in one that checks errcode, copies the token fields into a map, stores openId
 * and accessToken, and reports back on the GL thread. getUserProfile later passes those stored
 * fields to the proxy, so it needs a successful login in this instance first. Saved login info is
 * kept through the base class under the name from getSharedPrefName.
 */
package com.misarel.android.wechat;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.BaseAuthorizeDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuthDelegate extends BaseAuthorizeDelegate
{
	/**
	 * Holds the caller of the latest login. Every GL-thread task reads it when it runs, so a
	 * second login redirects the results of one still pending.
	 */
	private InvokeCallback loginCb;
	/**
	 * Set only by a successful login in this instance and used by getUserProfile.
	 */
	private String openId =null;	private String accessToken=null;	
		private WechatAuthProxy proxy;
	
	public WechatAuthDelegate()
	{
		// The proxy is a process-wide singleton, so every delegate shares its request state and
		// timeout flags.
		proxy = WechatAuthProxy.get();
	}
	
	@Override
	public void login(InvokeCallback callback)
	{		loginCb = callback;
        final InvokeCallback cb = new InvokeCallback() {
        	
        	@Override
        	public void onSuccess(Object obj) {
        		JSONObject jo;
        		try {
        			jo = new JSONObject(String.valueOf(obj));
        		} catch (JSONException e) {
        			// A body that is not JSON at all is reported as error -1.
        			onError(-1, "Login error,json error!");
        			return;
        		}
        		try {
        			// If errcode is absent, getInt throws and the empty catch lets the response go
        			// on to token parsing. Code -2 is reported as a cancel; any other non-zero
        			// code becomes an error carrying errmsg.
        			int code = jo.getInt("errcode");
        			if (code != 0)
        			{
        				if (code == -2)
        					onCancel();
        				else
        					onError(code, jo.getString("errmsg"));
        				return;
        			}
        		} catch (JSONException e) {}
                try {
                    // All five fields are required. If any one is missing, the whole login is
                    // reported as error -1, even when access_token was present.
                    String at = jo.getString("access_token");
                    String open_id = jo.getString("openid");
                    String rt = jo.getString("refresh_token");
                    String scope = jo.getString("scope");
                    String unionid = jo.getString("unionid");
                    
                    final Map<String,String> resultMap = new HashMap<String,String>();
                    resultMap.put("openId", open_id);
                    resultMap.put("accessToken", at);
                    resultMap.put("refreshToken", rt);
                    resultMap.put("scope", scope);
                    resultMap.put("unionid", unionid);
                    
                    // The fields are set before the success is posted to the GL thread, so
                    // getUserProfile called from that callback already has the token.
                    openId = open_id;                 	accessToken = at;                     saveLoginInfo(openId,accessToken,"");
                    
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (loginCb != null)
                                loginCb.onSuccess(resultMap);
                        }
        			});
        		} catch (JSONException e) {
        			onError(-1, "Login error,json error!");
        		}        	
        	}
        	
        	@Override
        	public void onError(final int errorCode,final String errExtra) {
        		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
        	        @Override
        	        public void run()
        	        {
        	            if (loginCb != null)
        	            	loginCb.onError(errorCode,errExtra);
        	        }
        		}); 
        	}
        	
        	@Override
        	public void onCancel() {
        		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
        	        @Override
        	        public void run()
        	        {
        	            if (loginCb != null)
        	            	loginCb.onCancel();
        	        }
        		});        		
        	}
        };
        
        // The following code must be called with UI Thread.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				proxy.sendAuthRequest(cb);
			}
		});
	}
	
	@Override
	public void logout(InvokeCallback callback)
	{
		// Only the saved info is cleared here; the in-memory openId and accessToken fields keep
		// their values.
		clearLoginInfo();
		if (callback != null)
			callback.onSuccess(null);			
	}
	
	@Override
	public boolean isLogin()
	{
		return getOpenId() != null;
	}
	
	@Override
	public void showLeaderBoard()
	{}
	
	@Override
	public void getUserProfile(InvokeCallback callback)
	{			
		// Passes the fields from the last successful login. Before that both are null, and the
		// proxy fails at once on the calling thread.
		proxy.getUserProfile(callback, accessToken,openId);
	}

	@Override
	public Map<String, String> getAccountInfo()
	{
		return getLoginAccountInfo();
	}
	
	@Override
	public void inviteFriends(InvokeCallback callback)
	{
		// Unsupported here: a non-null callback gets error -1 straight away on the calling thread.
		if (callback != null)
			callback.onError(-1, "not support!");
	}
	
	@Override
	public void getFriends(long start, long end, InvokeCallback callback)
	{
		if (callback != null)
			callback.onError(-1, "not support!");
	}

	@Override
	public void submitUserScore(long leaderBoardId, double value,
			InvokeCallback callback) {
	}

	@Override
	protected String getSharedPrefName() {
		// Name of the preference store the base class uses for this platform's login info.
		return "wechat_count_info";
	}
	
}
