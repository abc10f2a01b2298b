/*
 * Signs the user in to Weibo through the Sina SDK's SSO flow and reads their profile. The
 * constructor posts creation of the AuthInfo and loading of any saved token to the UI thread, and
 * it records itself as the shared instance. login checks for a network and starts
 * SsoHandler.authorize with an AuthListener, which needs the host's activity results forwarded to
 * onActivityResult. On a valid token the listener fetches the profile, saves the token and returns
 * openId, accessToken and nick. Login, logout and profile results reach the callback on the GL
 * thread.
 */
package com.misarel.android.platform.weibo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.AuthorizeDelegate;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

import java.util.HashMap;
import java.util.Map;

public class WeiboAuthorizeDelegate implements AuthorizeDelegate {
	private static final String APPKEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * Comma-separated permission list that is passed to AuthInfo and requested when the user
	 * authorizes.
	 */
	private static final String SCOPE = "friendships_groups_read,friendships_groups_write," +
						"statuses_to_me_read,follow_app_official_microblog,invitation_write";

	private static final String TAG = WeiboAuthorizeDelegate.class.getName();

	/** 微博Web授权类，提供登录等功能  */
	private AuthInfo mWeiboAuth;

	/** 注意：SsoHandler 仅当SDK支持SSO时有效 */
    private SsoHandler mSsoHandler;

	/**
	 * The current token is loaded from WeiboAccessTokenKeeper by the constructor's UI task,
	 * replaced on each authorization and set to null on logout; isLogin and getUserProfile read
	 * it.
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Holds the most recently constructed delegate, since every constructor call overwrites it.
	 */
	private static WeiboAuthorizeDelegate instance;

	public WeiboAuthorizeDelegate() {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mWeiboAuth = new AuthInfo(MainActivityHolder.ACTIVITY, APPKEY,
            			REDIRECT_URL, SCOPE);

    			mAccessToken = WeiboAccessTokenKeeper.readAccessToken(MainActivityHolder.ACTIVITY);
            }
        });

		// Assigned before the posted UI task has necessarily run, so mWeiboAuth and mAccessToken
		// may still be null when other code first sees this instance.
		instance = this;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Builds a delegate only when none has been constructed yet; otherwise it returns the stored
	 * one.
	 */
	public static WeiboAuthorizeDelegate getInstance() {
		if (instance == null) {
			synchronized (WeiboAuthorizeDelegate.class) {
				instance = new WeiboAuthorizeDelegate();
			}
		}

		return instance;
	}

	/**
	 * The host activity must forward its onActivityResult here so the SSO handler can complete
	 * authorization. Before the first login mSsoHandler is null and the call does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	@Override
	public void login(final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ConnectivityManager conn = ((ConnectivityManager)MainActivityHolder.ACTIVITY.getSystemService(Context.CONNECTIVITY_SERVICE));
            	// With no active network, the callback is cancelled on the GL thread, a toast is
            	// shown, and SSO is never started.
            	if(conn.getActiveNetworkInfo()==null) {
            		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							callback.onCancel();
						}
					});
            		Toast.makeText(MainActivityHolder.ACTIVITY, "Network error.", Toast.LENGTH_SHORT).show();
            		return;
            	}

	    		// A fresh SsoHandler is created for each login and kept in a field so
	    		// onActivityResult can reach it.
	    		mSsoHandler = new SsoHandler(MainActivityHolder.ACTIVITY, mWeiboAuth);
	    		mSsoHandler.authorize(new AuthListener(callback));
            }
        });

	}

	@Override
	public void logout(final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Falls back to the token saved on the device when none is held in memory.
            	Oauth2AccessToken token = mAccessToken;
            	if (token == null) {
            		token = WeiboAccessTokenKeeper.readAccessToken(MainActivityHolder.ACTIVITY);
            	}

            	LogoutAPI logout = new LogoutAPI(MainActivityHolder.ACTIVITY, APPKEY, token);
            	logout.logout(new RequestListener() {

					// A failed logout request is handled like a successful one: the saved and
					// in-memory tokens are cleared and onSuccess(null) is reported, so the app
					// always ends up logged out locally.
					@Override
					public void onWeiboException(WeiboException arg0) {
		            	WeiboAccessTokenKeeper.clear(MainActivityHolder.ACTIVITY);
		            	WeiboAuthorizeDelegate.getInstance().mAccessToken = null;

						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(null);
							}
						});
					}

					@Override
					public void onComplete(String arg0) {
		            	WeiboAccessTokenKeeper.clear(MainActivityHolder.ACTIVITY);
		            	WeiboAuthorizeDelegate.getInstance().mAccessToken = null;

						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(null);
							}
						});
					}
				});
            }
		});

	}

	@Override
	public boolean isLogin() {
		// True only when a token is held and the SDK reports its session as valid.
		return mAccessToken != null && mAccessToken.isSessionValid();
	}

	@Override
	public void getUserProfile(final InvokeCallback callback) {
		// When not logged in, nothing runs and the callback is never called.
		if (isLogin()) {
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	        		UsersAPI api = new UsersAPI(MainActivityHolder.ACTIVITY, APPKEY, mAccessToken);
	            	api.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
						@Override
						public void onWeiboException(WeiboException arg0) {
							MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									callback.onCancel();
								}
							});
						}

						@Override
						public void onComplete(String arg0) {
							User user = User.parse(arg0);

							// The profile result has the keys openId, nick and headUrl; unlike the
							// login result, it carries no accessToken.
							final Map<String, String> res = new HashMap<String, String>();
							res.put("openId", mAccessToken.getUid());
							res.put("nick", user.screen_name);
							res.put("headUrl", user.profile_image_url);

							MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									callback.onSuccess(res);
								}
							});
						}
					});
	            }
			});
		}
	}

	@Override
	public Map<String, String> getAccountInfo() {
		return null;
	}

	@Override
	public void getFriends(long arg0, long arg1, InvokeCallback arg2) {
	}

	@Override
	public void inviteFriends(InvokeCallback callback) {
		// Cancelled at once on the calling thread, not posted to the GL thread like the other
		// results.
		callback.onCancel();
	}

	@Override
	public void showLeaderBoard() {
	}

	@Override
	public void submitUserScore(long arg0, double arg1, InvokeCallback arg2) {
	}

    /**
     * Receives the SSO outcome for one login call and reports it to that call's callback; on
     * success it fetches the profile before reporting.
     */
    class AuthListener implements WeiboAuthListener {

        private final InvokeCallback callback;

        AuthListener(InvokeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session means authorization gave no usable token; the bundle's code value
            // is logged and the login is cancelled.
            if (mAccessToken.isSessionValid()) {
            	UsersAPI api = new UsersAPI(MainActivityHolder.ACTIVITY, APPKEY, mAccessToken);
            	api.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
					@Override
					public void onWeiboException(WeiboException arg0) {
						arg0.printStackTrace();
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onCancel();
							}
						});
					}

					@Override
					public void onComplete(String arg0) {
						// The token is saved only after the profile fetch succeeds; if the fetch
						// fails, mAccessToken keeps the new token in memory but nothing is
						// written.
						WeiboAccessTokenKeeper.writeAccessToken(MainActivityHolder.ACTIVITY, mAccessToken);

						User user = User.parse(arg0);
						final Map<String, String> res = new HashMap<String, String>();
						res.put("openId", mAccessToken.getUid());
						res.put("accessToken", mAccessToken.getToken());
						res.put("nick", user.screen_name);

						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(res);
							}
						});
					}
				});
            } else {
                String code = values.getString("code");
                Log.d(TAG, "AuthListener err:" + code);

				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						callback.onCancel();
					}
				});
            }
        }

        /**
         * SDK errors and user cancellation both reach the caller as onCancel, so the caller cannot
         * tell them apart.
         */
        @Override
        public void onWeiboException(WeiboException e) {
        	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					callback.onCancel();
				}
			});
        }

        @Override
        public void onCancel() {
        	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					callback.onCancel();
				}
			});
        }
	}
}
