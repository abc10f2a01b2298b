/*
 * Hosts the Cocos2d-x game on Android and ties it to platform, analytics and notification
 * services. onCreate first extracts and loads native libraries, then sets up logging, location,
 * sensor and notification handling, and wires a screenshot listener that posts events to the GL
 * thread. Lifecycle callbacks forward to the social-platform proxy, turn screen-state and
 * screenshot watching on and off, and report a state number to NotificationService: 2 when
 * resumed, 1 when paused, 0 when destroyed. A deep link from the current intent is captured by
 * setOpeningUrl and handed out once by getUrlString. Clicked-notification parameters are kept in a
 * static map and read back as JSON, and static helpers reach the running activity through
 * MainActivityHolder.ACTIVITY.
 */
package com.misarel.hellolua;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.atlassian.jconnect.droid.HEJiraParams;
import com.misarel.AndroidAnimal.AnimalEditTextHelper;
import com.misarel.AndroidAnimal.R;
import com.misarel.android.ApplicationHelper;
import com.misarel.android.BaseActivity;
import com.misarel.android.DcSender;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.gsp.GspProxy;
import com.misarel.android.photo.PhotoManager;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.cmcc.CMCCDataStatisticsProxy;
import com.misarel.android.qrcode.QRCodeManager;
import com.misarel.android.receiver.ScreenStateChangeBroadcastReceiver;
import com.misarel.android.share.CaptureShareManager;
import com.misarel.android.utils.DialogUtil;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.ManifestUtil;
import com.misarel.android.utils.PerformanceWatchUtil;
import com.misarel.android.utils.PrepackageUtils;
import com.misarel.android.utils.UserTakeScreenShotListener;
import com.misarel.gsp.android.notification.gcn.GcnBroadcastReceiver;
import com.misarel.gsp.android.notification.gcn.NotificationService;
import com.misarel.hellolua.aps.proxy.SocialPlatformHelperProxy;
import com.misarel.hellolua.share.DisplayUtil;
import com.misarel.hellolua.share.DynamicRequestPermission;
import com.misarel.hellolua.share.ITrafficAlertDialogCallback;
import com.misarel.hellolua.share.LocationService;
import com.misarel.hellolua.share.NotificationUtil;
import com.misarel.hellolua.share.SensorService;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    static final String LOG_TAG = MainActivity.class.getSimpleName();

    public static final int MSG_REQUEST_LOCATION = 1;
    /**
     * Shared by the static register and unregister helpers and changed only on the UI thread, so
     * at most one observer is registered at a time.
     */
    private static SMSObserver smsObserver;
	/**
	 * Set in onCreate and cleared by the first onStart, so setOpeningUrl runs once per creation
	 * from there. Later links arrive through onNewIntent.
	 */
	private boolean hasJustCreate;
	/**
	 * Works with tempOpenUrl as a one-shot hand-off: setOpeningUrl sets both, and getUrlString
	 * returns the URL once and then clears the flag.
	 */
	private boolean hasJustSetOpenUrl;
	private String tempOpenUrl;
    private ImageView launchImage;
    /**
     * Stays true only for the first three platform branches of buildLaunchLayout. onLuaStartup
     * uses it to choose between a second 2 s splash and a plain 1 s removal.
     */
    private boolean multiSplash = true;

    private String urlString;

    private ScreenStateChangeBroadcastReceiver mSscReceiver;

    /**
     * Static, so it outlives a single activity instance. onCreate replaces it with an empty map,
     * and processNotification_89 swaps in newer params.
     */
    private static Map<String,String> notifi_params;

    private PerformanceWatchUtil watchUtil = PerformanceWatchUtil.create(LOG_TAG);
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // A nonzero GL thread id means a renderer is already running, so the app exits instead of
        // starting a second one.
        if (Cocos2dxRenderer.getGLThreadId() != 0) {
            // GL线程已存在时直接退出
            ApplicationHelper.exit();
            return;
        }
    	watchUtil.start();
        // Runs before super.onCreate, so native libraries are extracted and loaded before the base
        // activity's setup begins.
        extractResAndLoadLibs(this);
        super.onCreate(savedInstanceState);
    	
    	// Transparent navigation and safe-area setup are skipped for one device model, matched
    	// case-insensitively.
    	if (!"SM-G9500".equalsIgnoreCase(MetaInfo.getDeviceModel())) {
            DisplayUtil.setNavigationBarTransparent();
            DisplayUtil.initSafeArea();
        }

        // A fresh map per creation drops any parameters left by an earlier instance in this static
        // field.
        notifi_params = new HashMap();

        hasJustCreate = true;
        // Keeps the holder's existing value when the config supplies none.
        if (StartupConfig.getAppNameType() != null) {
            MainActivityHolder.AppNameType = StartupConfig.getAppNameType();
        }
        DcSender.init(this, StartupConfig.getDcUrl(), StartupConfig.getDcUniqueKey());
        DcSender.setPlatformName(StartupConfig.getPlatformName());
        HEJiraParams.getInstace().setPlatform(StartupConfig.getPlatformName());

        // 启动CI服务
        if (StartupConfig.isCIServiceEnabled() && !StartupConfig.isPrePackage()) {
            ApplicationHelper.startCiService(this, StartupConfig.getCIServiceUrl());
            watchUtil.log("startCiService");
        }

        NotificationUtil.kMainActivity = this;


        // The prepackage flag is recorded before it gates GspProxy init just below.
        PrepackageUtils.getInstance().isPrePackage = StartupConfig.isPrePackage();
        // 预装包不初始化GspProxy
        if (!StartupConfig.isPrePackage()) {
            GspProxy.getInstance().onCreate(StartupConfig.getPlatformName(), StartupConfig.isLocalDevelopMode());
            watchUtil.log("GspProxy init");

        }

        LocationService.getInstance().onCreate(this);
        watchUtil.log("BDLocationService init");

        SensorService.getInstance().onCreate(this);
        watchUtil.log("SensorService init");

        // 处理通知栏的点击事件
        processNotification_89(getIntent());
        
        SocialPlatformHelperProxy.getInstance().onActivityCreate(savedInstanceState); 
        
        // Needs the frame layout and GL view, which exist only after super.onCreate.
        AnimalEditTextHelper.init(getFrameLayout(), getCocos2dxGLSurfaceView());
        
        mSscReceiver = new ScreenStateChangeBroadcastReceiver();
        takeScreenShotListener = new UserTakeScreenShotListener(this);
        // On each screenshot, DID_TAKE_SCREENSHOT is posted to the GL thread at once. The capture
        // is then passed to CaptureShareManager, and on success the returned event name is posted
        // together with the file path. Error and cancel do nothing.
        takeScreenShotListener.setListener(new UserTakeScreenShotListener.OnScreenShotListener() {
			
			@Override
			public void onScreenShot(final String path) {
				// 发送通知
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxRenderer.postNotification("DID_TAKE_SCREENSHOT");
					}
				});

				InvokeCallback sendCallback = new InvokeCallback(){

					@Override
					public void onSuccess(Object result) {
						// The share result is cast to String, so any other result type throws
						// ClassCastException here.
						final String evt = (String)result;
						final String par = path;
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxRenderer.postNotificationEx(evt, par);
							}
						});
					}

					@Override
					public void onError(int error, String errorMsg) {
						
					}

					@Override
					public void onCancel() {
						
					}
					
				};
				CaptureShareManager.getInstance().share(sendCallback);
			}
		});

        // Stopped before the signature check, so the timing covers only initialization.
        watchUtil.stop();

        // 签名校验
        testSignature();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
    }

    public int getLatestModify() {
        return 6;
    }

    /**
     * Hashes the first signing certificate and compares it, case-insensitively, against the fixed
     * list. If nothing matches, including the empty string returned when the lookup fails, a
     * warning dialog appears. Its Close button only dismisses it, and the game keeps running.
     */
    public void testSignature() {
        String sings[] = {
                "d12428684ac5205ef3d6db9ec3e62e3d",
                "72226f7801e3c0a5da03157b1df244ce",
                "42a0b767dd6fea9e81b9c4920b959521",
                "ce187ed67e05c2d8879bf66bbfdfc8b9",
                "86cc879de7b5050a44380ff30b829121",
                "9724359992b100f67c09ec9c698e49a0"
            };
        String signature = getSignature();
        boolean hasRight = false;
        for (String sign : sings) {
            if (sign.equalsIgnoreCase(signature)) {
                hasRight = true;
            }
        }
        if (!hasRight) {
            new AlertDialog.Builder(MainActivity.this)
                .setTitle("Warnning")
                .setMessage("Your current game version is illegal. Please download the official version.")
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        }
    }

    /**
     * Each digest byte is masked with 0xFF to make it unsigned and written as two hex digits. For
     * example, byte -1 becomes 255 and then "ff", while byte 10 becomes "a" and is padded to "0a".
     * The 16 MD5 bytes give 32 characters, and if MD5 is unavailable the result is empty.
     */
    private String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        catch (NoSuchAlgorithmException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
        return md5StrBuff.toString();
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getSignature() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            return encryptionMD5(sign.toByteArray());
        }
        catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
        return "";
    }
    /**
     * Posted to the UI thread; any earlier observer is unregistered before the new one replaces
     * it.
     */
    public static void registerSMSObserver(final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            public void run() {
                if (smsObserver != null) {
                    smsObserver.unRegister();
                }
                smsObserver = new SMSObserver();
                smsObserver.register(callback);
            }
        });
    }
    /**
     * Does nothing when no observer is registered. Nulling the field stops a later register call
     * from unregistering the same observer again.
     */
    public static void unRegisterSMSObserver() {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            public void run() {
                if (smsObserver != null) {
                    smsObserver.unRegister();
                    smsObserver = null;
                    LogUtils.i(LOG_TAG, "sms observer unregistered!");
                }
            }
        });
    }

    /**
     * Caches are cleared and the libraries re-extracted when the APK UUID changed, or when the
     * external loader is on and the libraries are not intact. Because && binds tighter than ||,
     * the test reads uuidChanged || (external && !intact). The bundle-version check and library
     * load run on every launch.
     */
    private void extractResAndLoadLibs(final Context context) {
        if (ApplicationHelper.isApkUUidChanged(context) ||
                StartupConfig.isExternalLibLoaderEnabled() && !ApplicationHelper.isLibraryIntact(context)) {
            // 清理缓存
            ApplicationHelper.cleanCaches(context);
            boolean extrackSuccess = true;
            // 解压游戏包里面的so
            if (StartupConfig.isExternalLibLoaderEnabled())
                extrackSuccess = ApplicationHelper.extractLibrary(context);
            // A failed extraction clears the stored UUID, so the changed-UUID test holds again on
            // the next launch and extraction is retried.
            if (extrackSuccess)
                // 写入apk的uuid
                ApplicationHelper.writeApkUUid(context);
            else
                // 这样下次启动时才有机会再次尝试
                ApplicationHelper.clearApkUUid(context);
            watchUtil.log("extractLibrary");



        }

        // 考虑apk包更新而缓存目录下的下载包未更新的情况
        ApplicationHelper.handleBundleVersion(context);
        // 加载so
        ApplicationHelper.loadLibrary(context, StartupConfig.isExternalLibLoaderEnabled());
        watchUtil.log("loadLibrary");
    }
    /**
     * Lays a full-screen launch image over the frame layout, with the drawable chosen by platform.
     * A null layout means no image is added, and launchImage stays null.
     */
    protected void buildLaunchLayout(FrameLayout framelayout){
		if(framelayout != null){
            LogUtils.i(LOG_TAG,"buildLaunchLayout ... Platform:"+MainActivityHolder.PLATFORM.name());
            // -1 is MATCH_PARENT, so the image fills the layout in both directions.
            ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(-1,-1);
            ImageView image = new ImageView(this);
            image.setLayoutParams(framelayout_params);
            if(PlatformType.isBaiduPlatform()){
            	image.setImageResource(R.drawable.duoku_splash);
            }
            else if(MainActivityHolder.PLATFORM == PlatformType.WANDOUJIA){
            	image.setImageResource(R.drawable.launch_wandoujia);
            }
            else if(MainActivityHolder.PLATFORM == PlatformType.QIHOO360){
            	image.setImageResource(R.drawable.launch_360);
            }
            else if (PlatformType.isQQPlatform()) {
                image.setImageResource(R.drawable.launch_yingyongbao);
                multiSplash = false;
            }
            else if (MainActivityHolder.PLATFORM == PlatformType.HUAWEI){
                multiSplash = false;
                image.setImageResource(R.drawable.launch_huawei);
            }
            else {
            	multiSplash = false;
            	image.setImageResource(R.drawable.launch_image);
            }
            image.setId(0x3e4);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setAdjustViewBounds(true); // set the ImageView bounds to match the Drawable's dimensions
            image.setBackgroundColor(0xFFFFFFFF);
            framelayout.addView(image);
            this.launchImage = image;

            LogUtils.i(LOG_TAG, "~buildLaunchLayout ...");
        }
	}
    /**
     * Detaches the image if it has a parent and otherwise only hides it. Nulling the field turns
     * repeat calls into no-ops.
     */
    private void removeLaunchImage(){
		if(launchImage != null){
			ViewGroup vg = (ViewGroup)(launchImage.getParent());			
			if(vg != null){
				LogUtils.i(LOG_TAG,"vg.invalidate() ...");
				vg.removeView(launchImage);
				vg.invalidate();
				LogUtils.i(LOG_TAG,"vg.~invalidate() ...");
			}
			else{
				LogUtils.i(LOG_TAG,"launchImage.invalidate() ...");
				launchImage.setVisibility(View.INVISIBLE);
				launchImage.invalidate();
				LogUtils.i(LOG_TAG,"launchImage.~invalidate() ...");
			}
			
			launchImage = null;
		}
	}
    /**
     * Switches to the default launch image and removes it 2 s later. The Timer task runs on its
     * own thread, so it hops to the UI thread before touching views.
     */
    private void replaceToHeSplash(){
        LogUtils.i(LOG_TAG,"replaceToHeSplash() ...");
        if(launchImage != null){
            LogUtils.i(LOG_TAG,"this.launchImage != null ...");
            this.launchImage.setImageResource(R.drawable.launch_image);
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                        	LogUtils.i(LOG_TAG,"replaceToHeSplash MainActivity.this.removeLaunchImage() ...");
                        	MainActivity.this.removeLaunchImage();
                        	LogUtils.i(LOG_TAG,"replaceToHeSplash MainActivity.this.~removeLaunchImage() ...");
                        }
                    });
                }
            };
            timer.schedule(task, 2 * 1000);
        }
        LogUtils.i(LOG_TAG,"~replaceToHeSplash() ...");
    }
    /**
     * Callable from any thread, since view work is posted to the UI thread. With multiSplash, the
     * default launch image is shown for 2 s before removal; otherwise the current image is removed
     * after 1 s.
     */
    public void onLuaStartup() {
        LogUtils.i(LOG_TAG,"onLuaStartup ...");
        runOnUiThread(new Runnable() {
                public void run() {
                    LogUtils.i(LOG_TAG,"onLuaStartup():runOnUiThread:run()");
                    if(multiSplash){
                        LogUtils.i(LOG_TAG,"multiSplash=true");
                        launchImage.setImageResource(R.drawable.launch_image);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                LogUtils.i(LOG_TAG, "replaceToHeSplash MainActivity.this.removeLaunchImage() ...");
                                MainActivity.this.removeLaunchImage();
                                LogUtils.i(LOG_TAG, "replaceToHeSplash MainActivity.this.~removeLaunchImage() ...");
                            }
                        }, 2 * 1000);
                    } else {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                LogUtils.i(LOG_TAG, "MainActivity.this.removeLaunchImage() ...");
                                MainActivity.this.removeLaunchImage();
                                LogUtils.i(LOG_TAG, "~MainActivity.this.removeLaunchImage ...");
                            }
                        }, 1000);
                    }
                }
            });
    }

    /**
     * Reports "callingPackage-package-class" with NA placeholders when there is no calling
     * activity. getCallingPackage returns null unless the activity was started for a result, so
     * the string may begin with "null". Both Error and Exception are caught, so a failed report
     * cannot end the activity.
     */
    public void catchActivator() {
            try {
                String calling = getCallingPackage();
                ComponentName component = getCallingActivity();
                String pName = "NA";
                String cName = "NA";
                if (component != null) {
                    pName = component.getPackageName();
                    cName = component.getClassName();
                }
                String param = calling + "-" + pName + "-" + cName;
                Log.d(LOG_TAG, "setOpeningUrl intent package name: " + param);
                DcSender.sendStartIntentInfo("oppo", param);
            } catch (java.lang.Error e) {
               Log.d(LOG_TAG, "setOpeningUrl intent package name: error");
               e.printStackTrace();
            } catch (Exception e) {
               Log.d(LOG_TAG, "setOpeningUrl intent package name: exception");
               e.printStackTrace();
            }
    }
    /**
     * tempOpenUrl is cleared on every call, so an intent that is not a VIEW intent drops any
     * pending link. Only the one compared scheme is kept as a URL, but the lowercased scheme of
     * any VIEW URI is recorded as the open scheme.
     */
    private void setOpeningUrl() {
        hasJustSetOpenUrl = true;
        tempOpenUrl = null;
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme().toLowerCase();
                if (scheme.equalsIgnoreCase("happyanimal3")) 
                    tempOpenUrl = uri.toString();
                ManifestUtil.getInstance().setOpenScheme(scheme);
            }
        }
    }

    /**
     * Returns without action on null or empty input. Otherwise the param is URL-decoded as UTF-8
     * and delivered to the one-shot share callback, which is then cleared so it fires at most
     * once.
     */
    private void shareToWeixin(String param){
        String str;
        if(param == null || "".equals(param)){
            return;
        } else {
            try{
                str = URLDecoder.decode(param, "utf-8");
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
                return;
            }
        }
        if(DialogUtil.shareCallback != null){
            DialogUtil.shareCallback.onSuccess(str);
            DialogUtil.shareCallback = null;
        }
    }

    /**
     * Every result goes to the social-platform proxy first. Only one request/result code pair
     * feeds the share path, and only one request code goes to PhotoManager.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult( requestCode, resultCode, data);
        SocialPlatformHelperProxy.getInstance().onActivityResult(requestCode, resultCode, data);
        if(requestCode == 400001 && resultCode == 500001){
        	String param = data.getStringExtra("result");
            shareToWeixin(param);
        }
        if(requestCode == 600001){
            com.misarel.android.photo.PhotoManager.get().onActivityResult(
                requestCode, resultCode, data);
        }
    }


    @Override
    public void onStart() {
    	super.onStart();
        LogUtils.i(LOG_TAG,"onStart ...");
        SocialPlatformHelperProxy.getInstance().onActivityStart();  
        // The opening URL is read only on the first start after creation; restarts skip it.
        if(hasJustCreate) {
			hasJustCreate = false;
			setOpeningUrl();
		}
    }
    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.i(LOG_TAG,"onRestart ...");
        SocialPlatformHelperProxy.getInstance().onActivityRestart();          
    }

    @Override
    public void onResume() {
        super.onResume();
        Cocos2dxGLSurfaceView.closeIMEKeyboard();
        CMCCDataStatisticsProxy.onActivityResume(this);
        LogUtils.i(LOG_TAG,"onResume ...");
        SocialPlatformHelperProxy.getInstance().onActivityResume();          
        
        QRCodeManager.get().onActivityResume();

        // The receiver registration and screenshot watching started here are undone in onPause, so
        // both are active only while resumed.
        startScreenChangeListener();

        //screen shot
        takeScreenShotListener.startWatching();

        // 通知服务，我是active状态
        NotificationService.setMainActivityState(2);

     }
	@Override
	protected void onNewIntent (Intent intent){
                super.onNewIntent(intent);
                // setIntent must come first, because setOpeningUrl reads the link through
                // getIntent.
                setIntent(intent);
		Log.d(LOG_TAG, "onNewIntent"+intent.getData());
        setOpeningUrl();
        processNotification_89(intent);
        
        SocialPlatformHelperProxy.getInstance().onActivityNewIntent(intent);
	}

    /**
     * A null result keeps the previously stored parameters.
     */
    private void processNotification_89(Intent intent) {
        Map<String, String> params = NotificationUtil.processNotificationParams(this, intent);
        if (params != null) notifi_params = params;
    }

    @Override
    public void onPause() {
        super.onPause();
        CMCCDataStatisticsProxy.onActivityPause(this);
        SocialPlatformHelperProxy.getInstance().onActivityPause(); 
        
        QRCodeManager.get().onActivityPause();
        stopScreenChangeListener();

        //screen shot
        takeScreenShotListener.stopWatching();

        // 通知服务，我是inactive状态
        NotificationService.setMainActivityState(1);
    }

    @Override
    public void onStop() {
        // The proxies are notified before super.onStop runs.
        CMCCDataStatisticsProxy.onActivityStop(this);
        SocialPlatformHelperProxy.getInstance().onActivityStop(); 
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        SocialPlatformHelperProxy.getInstance().onActivityDestroy(); 
        // 通知服务，我已销毁
        NotificationService.setMainActivityState(0);
        super.onDestroy();
    }

	/**
	 * One-shot: the first call after setOpeningUrl returns the pending link, which may be null,
	 * and later calls return null. Each call overwrites urlString, so a value set by setUrlString
	 * does not survive it.
	 */
	public String getUrlString(){
		if(hasJustSetOpenUrl){
			urlString = tempOpenUrl;
			hasJustSetOpenUrl = false;
		}			
		else
			urlString = null;
		return urlString;
	}
	public void setUrlString(String str){
		urlString = str;
	}

    /**
     * Formats available memory, DisplayUtil.getSysMemory and the low-memory threshold, e.g.
     * availMem 100, sys 200, threshold 50 gives "F:100 A:200 T:/50".
     */
    public static String getMemoryInfo()
    {
        ActivityManager am = (ActivityManager)MainActivityHolder.ACTIVITY.getSystemService(MainActivity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return String.format("F:%d A:%d T:/%d",
                             mi.availMem, DisplayUtil.getSysMemory(),
                             mi.threshold);
    }

    /**
     * Request code 0 and flags 0 make a broadcast PendingIntent for GcnBroadcastReceiver. The
     * alarm first fires now and repeats every 60000 ms. RTC does not wake a sleeping device, and
     * repeating alarms are inexact from API 19.
     */
    public static void startGcnAlarm() {
        Intent intent = new Intent(MainActivityHolder.ACTIVITY, GcnBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(MainActivityHolder.ACTIVITY, 0, intent, 0);

        AlarmManager alarmMgr = (AlarmManager)MainActivityHolder.ACTIVITY.getSystemService(
            Context.ALARM_SERVICE);

        // 每分钟触发一次
        alarmMgr.setRepeating(AlarmManager.RTC,
                              System.currentTimeMillis(),
                              60000L,
                              alarmIntent);
    }

    public static boolean isXiaomi() {
        // Exact, case-sensitive comparison of the manufacturer string.
        return android.os.Build.MANUFACTURER.equals("Xiaomi");
    }

    /**
     * Passes a null callback, so the caller is not told when initialization finishes.
     */
    public static void initX5Environment() {
        QbSdk.initX5Environment(MainActivityHolder.ACTIVITY, null);
    }

    /**
     * The filter covers screen on, screen off and user unlock. Registration happens only after
     * onCreate has created the receiver.
     */
    private void startScreenChangeListener() {
        if (mSscReceiver != null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            this.registerReceiver(mSscReceiver, filter);
        }
    }

    /**
     * Pairs with startScreenChangeListener, and both are called from the matching onPause and
     * onResume.
     */
    private void stopScreenChangeListener() {
        if (mSscReceiver != null) {
            this.unregisterReceiver(mSscReceiver);
        }
    }

    ///////////////////////////////////////////////////
    // For screenshot
    ///////////////////////////////////////////////////
    private UserTakeScreenShotListener takeScreenShotListener;
    /**
     * Does nothing until onCreate has created the listener.
     */
    public void setScreenShotListenEnable(boolean isEnable) {
        if (takeScreenShotListener != null) {
            takeScreenShotListener.setEnable(isEnable);
        }
    }

    ///////////////////////////////////////////////////
    // For 6.0 runtime permission
    ///////////////////////////////////////////////////
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any result whose first permission is READ_PHONE_STATE refreshes device meta info,
        // whatever the request code or grant. The callback fires only for the stored request code
        // and looks only at the first grant: button 1 on grant, button 2 otherwise, including an
        // empty result from a cancelled request.
        int code = DynamicRequestPermission.getInstance().getRequestCode();
        ITrafficAlertDialogCallback _callbackFunc = DynamicRequestPermission.getInstance().getCallBackFunction();
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
            MetaInfo.refreshMeta(MainActivityHolder.ACTIVITY);
        }


        if (requestCode == code) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意
                if (_callbackFunc != null) {
                    _callbackFunc.onButton1Click(true);
                }
            } else {
                // 用户不同意
                if (_callbackFunc != null) {
                    _callbackFunc.onButton2Click(true);
                }
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity, so MSG_REQUEST_LOCATION starts
     * the location request on the UI thread. Any other message is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case MSG_REQUEST_LOCATION:
            		LocationService.getInstance().requestLocationUpdate_UI();
            		break;
            	default:
            		break;
            }
        };
    };
    /**
     * Serializes the current parameters. When arg is true, the map is cleared after serializing,
     * so each set is reported only once.
     */
    public String getClickedNotificationParams(boolean arg) {
        JSONObject j = new JSONObject(notifi_params);
        String ret = j.toString();
        if(arg){
            notifi_params.clear();
        }
        return ret;
    }
}
