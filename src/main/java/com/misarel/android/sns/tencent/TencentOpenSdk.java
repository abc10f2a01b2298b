/*
 * Wraps the Tencent open SDK behind the game's ISnsCommonApi. A lazily created singleton binds to
 * the main activity, starts SDK login and logout on the UI thread, and hands most results back to
 * the caller on the Cocos2d-x GL thread through InvokeCallback. A successful login is saved in the
 * private "configuration" preferences, where expires_in holds an absolute expiry in epoch seconds.
 * snsInit, isLogin, snsLogin and getAccountInfo read that store back, and isLogin also reseeds the
 * SDK from it. Every method that uses the shared preference field either reassigns it or loads it
 * when it is null.
 */
package com.misarel.android.sns.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.sns.ISnsCommonApi;
import com.misarel.android.utils.LogUtils;
import com.tencent.connect.UserInfo;
import com.tencent.stat.StatConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class TencentOpenSdk implements ISnsCommonApi {

    private static final String TAG = TencentOpenSdk.class.getName();

    private Tencent mTencent;
    /**
     * Taken from MainActivityHolder in init, so getInstance must not be called before that holder
     * has its activity.
     */
    private Cocos2dxActivity act;
    private static TencentOpenSdk instance;

    /**
     * Error code that doQQLogin reports when the login response cannot be read as the expected
     * JSON, for example when a key is missing.
     */
    private static final int INVOKE_QZONE_RESULT_FORMAT_ERROR = -800030;

    private TencentOpenSdk() {
    }

    /**
     * Creates the instance and runs init on the first call, so callers get a bound SDK object
     * without calling init themselves.
     */
    public static TencentOpenSdk getInstance() {
        if(instance == null) {
            synchronized (TencentOpenSdk.class) {
                instance = new TencentOpenSdk();
                instance.init();
            }
        }
        return instance;
    }

    @Override
    public void init() {
        LogUtils.i(TAG, "Init tencent open sdk.");
        act = MainActivityHolder.ACTIVITY;
        // Every SDK call below goes through this object, and it stays null until init has run.
        mTencent = Tencent.createInstance("100718846",act.getApplicationContext());
    }

    /**
     * 跳转应用宝
     * @param sub
     */
    public void startAppBar(String sub){
        // Does nothing if init has not yet created the SDK object.
        if(mTencent != null){
            mTencent.startAppbar(MainActivityHolder.ACTIVITY,sub);
        }
    }

    /**
     *获取MTA的mid
     */
    public static String getMtaID(){
        // Static and independent of the singleton, so it can be used before any instance exists.
        return StatConfig.getMid(MainActivityHolder.ACTIVITY);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results on to the SDK so it can finish the flows it started from this
        // activity, such as the login in doQQLogin.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void buy(Map<String, String> dataMap, final InvokeCallback callback) {
    }

    /**
     * Handle to the "configuration" store that many methods reassign. Keys are expires_in, openid,
     * pf, pfkey, pay_token, access_token and login_openid.
     */
    private SharedPreferences preference;

    @Override
    public void snsInit(final InvokeCallback callback) {
        preference = act.getSharedPreferences("configuration", Context.MODE_PRIVATE);
        // A missing value reads as 0, which is always in the past, so a device that never logged
        // in gets the empty result.
        final long expiredTime = preference.getLong("expires_in", 0);

        final String openId = preference.getString("openid", null);
        final String payToken = preference.getString("pay_token", null);
        final String accessToken = preference.getString("access_token",null);

        LogUtils.v("Test", "now time: "+SystemClock.uptimeMillis());

        act.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Strict comparison: a stored expiry of 1000 checked at now=1000 counts as expired
                // here, although getAccountInfo still treats it as valid.
                if (expiredTime - System.currentTimeMillis()/1000 > 0) {
                    act.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(TAG,"InvokeCallback onComplete be called");
                            callback.onSuccess(buildReturnDatas(openId, payToken, accessToken));
                        }
                    });

                } else {
                    act.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Callers detect "no saved session" by the empty map rather than by an
                            // error.
                            callback.onSuccess(Collections.<String, String>emptyMap());
                        }
                    });

                }
            }
        });

    }

    @Override
    public void snsLogin(final InvokeCallback callback) {
        LogUtils.i(TAG, "Tencent snsLogin.");

        if (isLogin()) {

            // Unlike snsInit, missing values default to "" rather than null, but isLogin has
            // already required an openid and token.
            preference = act.getSharedPreferences("configuration", Context.MODE_PRIVATE);
            String openId = preference.getString("openid", "");
            String payToken = preference.getString("pay_token", "");
            String accessToken = preference.getString("access_token", "");
            LogUtils.i(TAG,"InvokeCallback onComplete be called");
            act.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    callback.onSuccess(buildReturnDatas(openId, payToken, accessToken));
                }
            });
        } else {
                // Not logged in, so a fresh login is started. doQQLogin calls its listener
                // directly, and this wrapper moves each outcome onto the GL thread.
                doQQLogin(new InvokeCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                if(preference == null){
                                    preference = act.getSharedPreferences("configuration", Context.MODE_PRIVATE);
                                }
                                String openId =  preference.getString("openid","");
                                // Records which openid this login belongs to. isLogin clears the
                                // SDK openid when it differs from this value, so a login made
                                // through doQQLogin alone, without this step, is later reported as
                                // logged out.
                                preference.edit().putString("login_openid",openId).commit();
                                callback.onSuccess(result);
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

                    @Override
                    public void onError(final int errorCode,final String errExtra) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(errorCode, errExtra);
                            }
                        });
                    }
                });
        }
    }

    /**
     * 登录QQ授权
     */
    public void doQQLogin(final InvokeCallback callback){
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // A non-JSONObject response makes this cast throw, and the catch below turns
                    // that into INVOKE_QZONE_RESULT_FORMAT_ERROR.
                    JSONObject jsonObj = (JSONObject) response;
                    int ret = jsonObj.getInt("ret");
                    showResult("onComplete", "ret:{" + ret+"}");
                    if (ret == 0) {
                        int expiredDuration = jsonObj.getInt("expires_in");
                        // Turns the relative lifetime into an absolute expiry in seconds. For
                        // example, expires_in 7776000 received at now=1000000 stores 8776000.
                        long expiredTime = System.currentTimeMillis()/1000+expiredDuration;
                        String pf = jsonObj.getString("pf");
                        String pfkey = jsonObj.getString("pfkey");
                        String openId = jsonObj.getString("openid");
                        String payToken = jsonObj.getString("pay_token");
                        String accessToken = jsonObj.getString("access_token");

                        // The listener can run before any method has loaded the store, so it is
                        // loaded here when still null.
                        if(preference == null){
                            preference = act.getSharedPreferences("configuration", Context.MODE_PRIVATE);
                        }
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putLong("expires_in", expiredTime);
                        editor.putString("openid", openId);
                        editor.putString("pf", pf);
                        editor.putString("pfkey", pfkey);
                        editor.putString("pay_token", payToken);
                        editor.putString("access_token", accessToken);
                        editor.commit();

                        final Map<String, String> resultMap = buildReturnDatas(openId, payToken, accessToken);
                        LogUtils.i("onComplete", "call back onSuccess.");
                        // Invoked on the thread the SDK uses for its listener. snsLogin is what
                        // moves it to the GL thread.
                        callback.onSuccess(resultMap);
                    } else {
                        String msg = jsonObj.getString("msg");
                        // A nonzero ret from the SDK becomes the error code, together with its msg
                        // text.
                        callback.onError(ret, msg);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "error", e);
                    callback.onError(INVOKE_QZONE_RESULT_FORMAT_ERROR, e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(UiError error) {
                // Passes the SDK error code and message straight through. The detail text is only
                // logged.
                callback.onError(error.errorCode, error.errorMessage);
                showResult("onError", "code:" + error.errorCode
                        + ", msg:"
                        + error.errorMessage + ", detail:"
                        + error.errorDetail);

            }

        };
        act.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The "all" scope is passed as-is. The SDK login must start on the UI thread,
                // while results come back through the listener above.
                mTencent.login(act,"all",listener);
            }
        });
    }

    /**
     * Result shape shared by snsInit, snsLogin, doQQLogin and getAccountInfo. Values may be null
     * when read with null defaults.
     */
    private Map<String, String> buildReturnDatas(String openId,String payToken,String accessToken){
        final Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("openId",openId);
        resultMap.put("payToken", payToken);
        resultMap.put("accessToken", accessToken);
        return resultMap;
    }

    @Override
    public void snsLogout(final InvokeCallback callback) {
        LogUtils.i(TAG, "++++logout:openId=" + mTencent.getOpenId());
        act.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Runs asynchronously on the UI thread, so the stored keys may be removed and the
                // callback fired before the SDK logout actually runs.
                mTencent.logout(act);
            }
        });
        preference = act.getSharedPreferences("configuration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // pay_token, pf and pfkey are kept. With expires_in gone the expiry reads as 0, so snsInit
        // returns the empty map and getAccountInfo returns null.
        editor.remove("openid");
        editor.remove("access_token");
        editor.remove("expires_in");
        editor.remove("login_openid");
        editor.commit();
        // The callback is optional here, unlike in the other entry points.
        if(callback != null){
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(Collections.<String, String>emptyMap());
                }
            });

        }
    }

    @Override
    public boolean isLogin() {
        preference = act.getSharedPreferences("configuration", Context.MODE_PRIVATE);

        // When the SDK has no openid, the session is restored from preferences. The SDK takes
        // the seconds that remain of the stored absolute expiry.
        if (mTencent.getOpenId() == null) {
            // Restores a session the SDK lost, for example after a process restart, from the last
            // saved login.
            String openId = preference.getString("openid",null);
            long expiredTime = preference.getLong("expires_in", 0);
            String accessToken = preference.getString("access_token",null);
            mTencent.setOpenId(openId);
            // The SDK takes remaining seconds, not an absolute time. For example, a stored expiry
            // of 1000600 at now=1000000 passes "600", and a missing expiry gives a negative value.
            mTencent.setAccessToken(accessToken,String.valueOf(expiredTime - System.currentTimeMillis()/1000));
        }

        // 判断SDK中的OpenId和本地保存的登录OpenId是否相等
        // 若不相等，重新设置OpenId==null，重新登录获取
        if(mTencent.getOpenId() != null){
            // A missing login_openid also counts as a mismatch, because equals(null) is false.
            String openId = preference.getString("login_openid",null);
            if(!mTencent.getOpenId().equals(openId)){
                // Clearing the openid makes the return below false, which forces snsLogin to run a
                // new login.
                mTencent.setOpenId(null);
            }
        }
        LogUtils.d(TAG,"++++isLogin():"+mTencent.getAppId()+","+mTencent.getOpenId());
        // All three must hold: the SDK's own session check, a present token and an openid that
        // survived the match against login_openid.
        return mTencent.isSessionValid() && mTencent.getAccessToken() != null && mTencent.getOpenId()!=null;
    }
    private void showResult(String tag, String msg){
        LogUtils.i(TAG,tag+"[" + msg+"]");
    }

    /**
     * Lets callers check for an existing singleton without getInstance creating one and binding it
     * to the activity.
     */
    public static boolean hasInstance(){
        return instance!=null;
    }

    public void getUserProfile(final InvokeCallback callback){
        LogUtils.d(TAG,"getUserProfile-------");
        // Without an SDK token there is nothing to request the profile with, so the code fails
        // early with code 0.
        if(mTencent.getQQToken() == null){
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "not login");
                }
            });
            return;
        }
        // Uses the SDK's current token, which isLogin or a completed login has set.
        final UserInfo info = new UserInfo(MainActivityHolder.ACTIVITY, mTencent.getQQToken());
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {

                JSONObject ret = null;
                try {
                    ret = (JSONObject)o;

                    final String nickName = ret.getString("nickname");
                    final String headUrl = ret.getString("figureurl_qq_1");

                    LogUtils.d(TAG, "getUserProfile-------onComplete" + ret.toString());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> result = new HashMap<String, String>();
                            // The openid is read when the GL task runs, not when the profile
                            // response arrived.
                            result.put("openId",mTencent.getOpenId());
                            result.put("nick",nickName);
                            result.put("headUrl",headUrl);
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception  e) {
                    LogUtils.d(TAG, "getUserProfile-------parse result error" + e.getMessage());
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Parse failures use code 0, the same code as "not login", so only the
                            // message tells them apart.
                            callback.onError(0, "get user info failed."+e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onError(final UiError uiError) {
                LogUtils.d(TAG, "getUserProfile-------onError" + uiError.errorDetail);
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(uiError.errorCode, uiError.errorMessage);
                    }
                });
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG, "getUserProfile-------onCancel");
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancel();
                    }
                });
            }
        });
    }

    /**
     * 获取上次登录的账号信息，已过期时返回null
     */
    public Map<String, String> getAccountInfo(){
        Map<String, String> result = null;
        preference = act.getSharedPreferences("configuration", Context.MODE_PRIVATE);

        final long expiredTime = preference.getLong("expires_in", 0);
        // Equality still counts as valid here, unlike the strict check in snsInit. A missing
        // expiry reads as 0, so the method returns null.
        if (System.currentTimeMillis()/1000 <= expiredTime) {
            String openId = preference.getString("openid", null);
            String payToken = preference.getString("pay_token", null);
            String accessToken = preference.getString("access_token",null);

            result = buildReturnDatas(openId, payToken, accessToken);
        }
        return result;
    }
}
