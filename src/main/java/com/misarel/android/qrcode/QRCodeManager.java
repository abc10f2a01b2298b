/*
 * Runs a camera QR scan over the main activity. It opens the first back-facing camera, or camera 0
 * if none faces back, and adds a CameraPreview to the activity's frame layout. Once startPreview
 * runs, a QRManagerHandler pulls one-shot frames to a decode thread and repeats autofocus.
 * Success, cancel and error go to the stored callback on the GL thread, and each of them tears
 * everything down through endReadQR. One shared instance comes from get(), and a non-null static
 * camera means a scan is active.
 */
package com.misarel.android.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.misarel.android.BaseActivity;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.camera.CameraConfigurationManager;
import com.misarel.android.camera.CameraPreview;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
public class QRCodeManager {
	/**
	 * Both handlers switch on these codes in Message.what, so each value must stay distinct.
	 */
	final static public int DECODE_FAILED = 1;
	final static public int DECODE_SUCCEEDED = 2;
	final static public int DECODE_CANCEL = 3;
	final static public int AUTO_FOCUS = 4;
	final static public int RESTART_PREVIEW = 5;
	final static public int DECODE = 6;
	final static public int QUIT = 7;

	final private PreviewCallback previewCallback;
	final private AutoFocusCallback autoFocusCallback;

	private QRManagerHandler handler;
	/**
	 * Gates frame and autofocus requests; startPreview sets it and endReadQR clears it.
	 */
	private boolean previewing = true;

	private CameraPreview mPreview;
	private static Camera mCamera;
	
	private BaseActivity mContext;	
	/**
	 * The context is cast, so it must be a BaseActivity.
	 */
	public QRCodeManager(Context context){
		mContext = (BaseActivity)context;
		previewCallback = new PreviewCallback(true);
		autoFocusCallback = new AutoFocusCallback();
	}
	
	
	private InvokeCallback mLuaCallback;
	
	/**
	 * Posted to the UI thread because it adds a view; if a camera is already open the call is
	 * ignored and the new callback and tips are not stored.
	 */
	public static void startQRScanning(final InvokeCallback cbk,final String str1,final String str2){
		BaseActivity ctx = MainActivityHolder.ACTIVITY;
		ctx.runOnUiThread(new Runnable() {
            public void run() {
            	if (mCamera == null) {
            		QRCodeManager m = get();
            		m.setLuaCallback(cbk);
            		m.setTips(str1,str2);
            		m.initCameraPreview(str1, str2);
            	} else {
            		Log.i(TAG, "camera already init....");
            	}
            }
        });		
	}
	
	private String mTip1;
	private String mTip2;
	public void setTips(String str1,String str2){
		mTip1 = str1;
		mTip2 = str2;
	}
	
	/**
	 * Records that a pause tore down an active scan, so that resume knows to rebuild it.
	 */
	private boolean flag = false;
	public void onActivityPause() {
		if (mCamera != null) {
			if (handler != null) {
				// The handler is quit and cleared here, so endReadQR's own handler check then
				// finds null.
				handler.quitSynchronously();
				handler = null;
			}
			endReadQR();
			flag = true;
		}
	}

	public void onActivityResume() {
		if (mCamera == null) {
			// Only a scan that was running at pause is rebuilt, with the tips saved by setTips.
			if (flag) {
				QRCodeManager m = get();
				m.initCameraPreview(mTip1, mTip2);
				flag = false;
			}
		} else {
			Log.i(TAG, "camera already init....");
		}
	}
	
	public void setLuaCallback(InvokeCallback cbk) {
		mLuaCallback = cbk;
	}
	
	public void initCameraPreview(String str1,String str2){
		// If opening fails, getCameraInstance has already reported the error, so no view is added.
		getCameraInstance();
		if (mCamera != null) {
			// configManager is created here and must exist before startPreview uses it.
			configManager = new CameraConfigurationManager(Cocos2dxActivity.getContext());
			mPreview = new CameraPreview(Cocos2dxActivity.getContext(), this,str1,str2);
			mContext.getFrameLayout().addView(mPreview);
		}		
	}
	
	public Handler getHandler() {
		return handler;
	}

	public void startPreview(SurfaceHolder surfaceHolder) {
		previewing = true;
		if (mCamera != null) {
			// A running preview is stopped before the surface is rebound, and the camera
			// parameters are reread and set again on each call.
			mCamera.stopPreview();
			try {
				mCamera.setPreviewDisplay(surfaceHolder);
				configManager.initFromCameraParameters(mCamera);
				configManager.setDesiredCameraParameters(mCamera, -100);
				mCamera.startPreview();
			} catch (IOException ioe) {
				// An IOException is only printed, and the handler is still created below.
				ioe.printStackTrace();
			}
			// The handler is created once and reused; creating it starts the decode thread and
			// requests the first frame.
			if (handler == null) {
				handler = new QRManagerHandler(this);
			}
		}
	}

	/**
	 * One-shot, so a single frame is delivered; each DECODE_FAILED makes QRManagerHandler call
	 * this again. It does nothing after endReadQR.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (mCamera != null && previewing) {
			previewCallback.setHandler(handler, message);
			mCamera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (mCamera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			mCamera.autoFocus(autoFocusCallback);
		}
	}

	
	private static QRCodeManager manager = null;

	/**
	 * Lazy and unsynchronized; the callers in this class reach it on the UI thread.
	 */
	public static QRCodeManager get() {
		if (manager == null) {
			manager = new QRCodeManager(MainActivityHolder.ACTIVITY);
		}
		return manager;
	}

	public static boolean getQRScanning() {
		return mCamera != null;
	}
	
	/**
	 * Each step checks for null, so repeated calls are harmless; the camera is released before the
	 * decode handler is quit and the view is removed.
	 */
	public void endReadQR() {
		releaseCamera();
		previewing = false;
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		
		if (mPreview != null) {
			mContext.getFrameLayout().removeView(mPreview);
			mPreview = null;
		}
	}

	private CameraConfigurationManager configManager;

	/**
	 * Runs on the UI thread because endReadQR removes a view; no cancel callback is sent.
	 */
	public void onKeyBackClicked () {
		BaseActivity ctx = MainActivityHolder.ACTIVITY;
		ctx.runOnUiThread(new Runnable() {
            public void run() {
            	get().endReadQR();
            }
        });		
	}
	
    private static String TAG = "QR_SCANNING";
    public Camera getCameraInstance(){
    	if(mCamera != null){
    		return mCamera;
    	}
    	
        Camera c = null;
        int numCameras = Camera.getNumberOfCameras();
        int cameraId = -1;
        if(numCameras == 0){
    		readQRError(CAMERA_NO_CAMERA, "[error]no camera!!!");			
        	return null;
        }
        boolean explicitRequest = false;

        if (!explicitRequest) {
            // Select a camera if no explicit camera requested
            int index = 0;
            // Stops at the first back-facing index; if none faces back, the index ends at
            // numCameras. For example, with two cameras where index 1 faces back, camera 1 opens;
            // with both facing front, the index reaches 2 and the else branch opens camera 0.
            while (index < numCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }
            cameraId = index;
        }

        try {
            if (cameraId < numCameras) {
                Log.i(TAG, "Opening camera #" + cameraId);
                c = Camera.open(cameraId);
            } else {
                if (explicitRequest) {
                    Log.w(TAG, "Requested camera does not exist: " + cameraId);
                    c = null;
                } else {
                    Log.i(TAG, "No camera facing back; returning camera #0");
                    c = Camera.open(0);
                }
            }
        } catch(Exception e){
        	Log.i(TAG, "open camera error: " + e.getMessage());
        	readQRError(CAMERA_CANNOT_OPEN, e.getMessage());
        	return null;
        }
        if(c != null){
        	Log.i(TAG, "init camera succeed!!!");
        } else {
    		readQRError(CAMERA_ERROR, "init camera error!!!");			
        }
        
        // Reading the parameters probes that the camera is usable; on failure the error is
        // reported and the camera is not stored in mCamera.
        try {
			c.getParameters();        	
        } catch (Exception e){
    		readQRError(CAMERA_ERROR, "init camera error!!!");
    		return null;
        }
        mCamera = c;
        return c;
    }
    
    private static void releaseCamera(){
    	if (mCamera != null){
    		// The preview callback is cleared before release, and the camera is nulled so
    		// getQRScanning reports false.
    		mCamera.setPreviewCallback(null);
    		mCamera.release();
    		mCamera = null;
    	}
    }
    
    private static final int CAMERA_ERROR = 1;
    private static final int CAMERA_NO_CAMERA = 2;
    private static final int CAMERA_CANNOT_OPEN = 3;
    /**
     * The callback is posted to the GL thread, and teardown then runs on the calling thread
     * without waiting for it.
     */
    public void readQRError(final int code,final String msg){
    	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            public void run() {
                if (mLuaCallback != null) {
                    mLuaCallback.onError(code, msg);
                }
            }
        });
    	endReadQR();
    }

    public void readQRCancel(){
    	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            public void run() {
                if (mLuaCallback != null) {
                    mLuaCallback.onCancel();
                }
            }
        });
    	endReadQR();
    }

    /**
     * The result is passed on as given; teardown follows at once, as with an error.
     */
    public void readQRSuccess(final Object obj){
    	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            public void run() {
                if (mLuaCallback != null) {
                    mLuaCallback.onSuccess(obj);
                }
            }
        });
    	endReadQR();
    }

	static {
		// Loaded when the class is first initialised; if it is missing, class initialisation fails
		// with UnsatisfiedLinkError.
		System.loadLibrary("iconv");
	}
}
