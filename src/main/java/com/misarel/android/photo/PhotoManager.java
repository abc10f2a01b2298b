/*
 * Runs a square avatar capture flow over the main activity's frame layout. The static entry points
 * record the output edge length in LENGTH and post to the UI thread. There the shared instance
 * either opens a camera and overlays a PhotoView, or launches the system image picker and overlays
 * a PhotoView already in picker state. A taken photo goes through autofocus, takePicture and
 * onPictureTaken, and a picked image goes through onActivityResult; both end in the view's
 * cropper. SELECT crops the square, scales it to LENGTH, writes a PNG and reports the path.
 * Success, error and cancel each go to the stored callback on the GL thread and then close the
 * camera and overlay.
 */
package com.misarel.android.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.misarel.android.BaseActivity;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.UserIdHolder;
import com.misarel.android.camera.CameraConfigurationManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
public class PhotoManager
{
	/**
	 * Output edge in pixels used by the entry points that take no length argument.
	 */
	private static final int DEFAULT_LENGTH = 100;
	//----------------------------fields-----------------------------	
	private static String TAG = "PhotoManager";
	
	//output picture length 单位 px
	private static int LENGTH = DEFAULT_LENGTH;
	
    /**
     * Request code used both when the picker is first launched and when it is relaunched after a
     * rejected pick.
     */
    public static final int PHOTO_SELECT_REQUEST = 600001;
    
    /**
     * Error codes passed to InvokeCallback.onError; any failure while processing a taken picture,
     * not only a lack of memory, is reported as ERR_OUT_MEM.
     */
    public static final int ERR_OPEN_CAMERA = 1;
	public static final int ERR_SAVE_HEAD = 2;
	public static final int ERR_SWITCH_CAMERA = 3;
	public static final int ERR_OUT_MEM = 4;
	public static final int ERR_UNKNOW = 5;
	
	/**
	 * Created lazily by get(); the static entry points reach it only through runnables posted to
	 * the UI thread.
	 */
	private static PhotoManager _instance = null;
	
	/**
	 * Overlay on screen during a flow; onClose removes it and sets it back to null.
	 */
	private PhotoView _photoView = null;
	
	/**
	 * While non-null, initPictureView ignores new requests and getCameraInstance returns this
	 * camera rather than opening another.
	 */
	private Camera _camera = null;
	private CameraConfigurationManager _configManager = null;
	private BaseActivity _context = null;
	/**
	 * Set once startCameraPreview has run, so repeated surfaceChanged calls don't restart the
	 * preview; stopPreview clears it.
	 */
	private boolean _previewing = false;
	/**
	 * Id last passed to getCameraInstance; switchCamera toggles it between 0 and 1, and
	 * onPictureTaken reads that camera's facing and orientation.
	 */
	private int _cameraId = 0;
	/**
	 * Holder supplied by the PhotoView constructor, reused to restart the preview after a camera
	 * switch or a retake.
	 */
	private SurfaceHolder _holder = null;
	/**
	 * Callback of the request that started the current flow, read on the GL thread by onSuccess,
	 * onError and onCancel.
	 */
	private InvokeCallback _cb = null;
	
	//----------------------------ctor-------------------------------
	public PhotoManager()
	{
		// Because the instance is shared, it stays bound to the activity that was current at the
		// first get().
		_context = MainActivityHolder.ACTIVITY;
	}
	
	public static PhotoManager get()
	{
		if(_instance == null)
		{			
			_instance = new PhotoManager();			
		}
		return _instance;
	}
	
	/**
	 * 拍照
	 * */
	
	public static void takePicture(final InvokeCallback cb)
	{
		// LENGTH is static, so it is reset here; otherwise a size from an earlier call with an
		// explicit length would carry over to this request.
		LENGTH = DEFAULT_LENGTH;
		// The camera and view are created on the UI thread, so the work is posted there rather
		// than done on the calling thread.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				PhotoManager pm = PhotoManager.get();
				pm.initPictureView(cb);
			}});		
	}
	
	public static void takePicture(final InvokeCallback cb, final int length)
	{
		// Written on the calling thread before posting and only read later, when SELECT crops the
		// picture.
		LENGTH = length;
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				PhotoManager pm = PhotoManager.get();
				pm.initPictureView(cb);
			}});		
	}
	
	/**
	 * 选择照片
	 * */
	public static void selectPicture(final InvokeCallback cb)
	{
		// Reset for the same reason as in takePicture.
		LENGTH = DEFAULT_LENGTH;
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				PhotoManager pm = PhotoManager.get();
				pm.startSelectPhotoView(cb);
			}});
		
	}
	
	public static void selectPicture(final InvokeCallback cb, final int length)
	{
		LENGTH = length;
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				PhotoManager pm = PhotoManager.get();
				pm.startSelectPhotoView(cb);
			}});
		
	}
	
	//----------------------------Methods--------------------------------
	private void initPictureView(InvokeCallback cb)
	{
		// While a camera is already open the call is ignored entirely, including its callback, so
		// the running flow keeps reporting to the earlier callback.
		if(_camera == null)
		{
			this._cb = cb;
			// getCameraInstance has already reported its failure through onError, so this just
			// returns without adding a view.
			Camera camera = getCameraInstance(0);
			if(camera == null)
			{
				return;
			}
			
			_configManager = new CameraConfigurationManager(Cocos2dxActivity.getContext());			
			// The PhotoView constructor registers its surface holder with this manager; the
			// preview starts later from PhotoView.surfaceChanged.
			_photoView = new PhotoView(Cocos2dxActivity.getContext(), this);
			_context.getFrameLayout().addView(this._photoView);			
		}
	}
	
	private void startSelectPhotoView(InvokeCallback cb)
	{
		this._cb = cb;
		// The picked image comes back through onActivityResult.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);  		 
        i.setType("image/*");  
        _context.startActivityForResult(i, PHOTO_SELECT_REQUEST);
        
        // The view is shown at once in PICTURE_SELECT so the cropper is already there when the
        // picker returns; startCameraPreview does nothing on this path because no camera was
        // opened.
        _photoView = new PhotoView(Cocos2dxActivity.getContext(), this);
        _photoView.changeViewState(PhotoView.VIEW_STATE.PICTURE_SELECT);
        _context.getFrameLayout().addView(this._photoView);		
	}
	
	
	//----------------------------------------get/set--------------------------------------
	
	
	public void setSurfaceHolder(SurfaceHolder holder)
	{
		this._holder = holder;
	}
	
	/**
	 * Runs only with an open camera that is not previewing. It stops any preview, attaches the
	 * surface, reads the camera parameters and applies them for the current camera id, then
	 * starts. The flag is set even after an exception has been reported, so later surface changes
	 * won't try again.
	 */
	public void startCameraPreview(SurfaceHolder holder)
	{
		if(!this._previewing && this._camera != null)
		{	
			this._camera.stopPreview();
			try {
				_camera.setPreviewDisplay(holder);				
				_configManager.initFromCameraParameters(this._camera);
				_configManager.setDesiredCameraParameters(this._camera, this._cameraId);	
				this._camera.startPreview();
			} catch (Exception e) {
				onError(ERR_UNKNOW, e.getMessage());
			}
			this._previewing = true;
		}
	}
	
	/**
	 * Callers must hold an open camera; cleanCamera checks for one before calling.
	 */
	private void stopPreview()
	{
		this._camera.stopPreview();
		this._previewing = false;
	}

	//----------------------------------------事件处理--------------------------------------------
	public void onBtnClick(PhotoView.BTN_TYPE type, int action, PhotoView.VIEW_STATE state)
	{
		// PhotoView sends PHOTO on both touch down and touch up, and the other buttons as
		// ACTION_DOWN; CANCEL falls to the default branch.
		Log.e(TAG, "state >>> " + state);
		switch (type) 
		{			
		case PHOTO:
		{
			// Only the release starts the capture: the autofocus callback then calls takePicture,
			// which ends in _pictureCallback.
			if(action == MotionEvent.ACTION_UP)
			{
				//拍照				
				_camera.autoFocus(_autoFocusCallback);  
				
			}
			break;
		}
		case SELECT:
		{
			//选定	
			selectCameraPicture();
			break;
		}
		case CHNAGE_CAMERA:
		{
			//切换摄像头
			switchCamera();
			break;
		}
		default: 
		{
			//取消
			onCancelBtnClick(state);
			break;
		}
		}
	}
		
	
	
	private String getPicturePath()
	{
		// A tmp/head folder beside the app's files directory, under the parent of getFilesDir.
		String path = _context.getFilesDir().getParentFile().getAbsolutePath() + "/tmp/head";	
		return path;
	}
	
	/**
	 * Crops a square of side screen width × area.rate at the selected area's left/top, clamped to
	 * leave a one-pixel margin inside the bitmap. Example: screen 720, rate 1.5 gives side 1080;
	 * on a 1200×1600 bitmap with left 200, 200+1080 > 1199, so side becomes 999, and top 100 fits
	 * (1099 ≤ 1599). If left or top already reach the bitmap's last pixel, the side drops to zero
	 * or below and createBitmap throws, which nothing here catches.
	 */
	private void selectCameraPicture() 
	{
		if(this._photoView != null)
		{
			Bitmap bitmap = this._photoView.getSelectedBitmap();
			if(bitmap == null)
			{
				return;
			}
			
			WindowManager wm = MainActivityHolder.ACTIVITY.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			
			DragImageView.SelectedArea area = this._photoView.getSelectedArea();
			int left = area.left;
			int top = area.top;
			width = (int)(width * area.rate);
			int originWidth = bitmap.getWidth();
			int originHeight = bitmap.getHeight();
			if(left < 0) left = 0;
			if(top < 0) top = 0;
			if(left + width > originWidth -1)
			{
				width = originWidth - left - 1;
			}
			if(top + width > originHeight -1)
			{
				width = originHeight - top - 1;
			}
			
			Bitmap selectBitmap = Bitmap.createBitmap(bitmap, left, top, width, width);		
			// Scale factor LENGTH/side, so the result is about LENGTH pixels square; for example
			// 100/999 ≈ 0.1 gives a 100×100 output.
			float offset = (float)PhotoManager.LENGTH/width;
			Matrix matrix = new Matrix();
			matrix.postScale(offset, offset);		
			Bitmap resizeBmp = Bitmap.createBitmap(selectBitmap, 0, 0, width, width, matrix, true);
			
			File storagePath = new File(getPicturePath());
	        storagePath.mkdirs(); 			
	        // One file per user id, overwritten on each save.
	        String filename = "head" + UserIdHolder.getUserId() + ".png";
	        
	        File myImage = new File(storagePath, filename);
	        try 
	        {  
	            FileOutputStream out = new FileOutputStream(myImage); 
	            // PNG is lossless, so the quality value 80 has no effect.
	            resizeBmp.compress(Bitmap.CompressFormat.PNG, 80, out);  
	            out.flush();
	            out.close();
	        } 
	        catch (FileNotFoundException e) 
	        {  
	        	// onError reports the failure and closes the overlay 100 ms later.
	        	onError(ERR_SAVE_HEAD, e.getMessage());
	        	return;
	        } 
	        catch (IOException e) 
	        {  
	        	onError(ERR_SAVE_HEAD, e.getMessage());
	        	return;
	        }
			
			// onSuccess also tears down the camera and overlay.
			onSuccess(getPicturePath() + "/" + filename);
		}
	}
	
	private void switchCamera() 
	{
		// Only ids 0 and 1 are toggled, and with fewer than two cameras the call does nothing.
		int cameraCount = Camera.getNumberOfCameras();
		
		if(cameraCount < 2) return;
		int newCameraId = _cameraId == 0 ? 1 : 0;
		// The old camera must be released first, because getCameraInstance returns the existing
		// camera while _camera is non-null.
		cleanCamera();
		Camera newCamera = getCameraInstance(newCameraId);
		if(newCamera == null)
		{
			// getCameraInstance may already have called onError; this adds a switch-specific
			// report.
			onError(ERR_SWITCH_CAMERA, "switch camera error!");
			return;
		}
		else
		{
			this._previewing = false;
			// Reattaches the new camera to the surface that is already on screen.
			startCameraPreview(this._holder);
		}
	}

	private void onCancelBtnClick(PhotoView.VIEW_STATE state)
	{
		// Cancel ends the flow in live preview or picker mode; after a taken photo it means
		// retake. INVILDE is ignored.
		if(state == PhotoView.VIEW_STATE.PHOTO || state == PhotoView.VIEW_STATE.PICTURE_SELECT)
		{
			//关闭
			onCancel();
		}
		else if(state == PhotoView.VIEW_STATE.PHOTO_SELECT)
		{
			// onPictureTaken stopped the preview and cleared _previewing, so startCameraPreview
			// restarts it on the same surface.
			this._photoView.changeViewState(PhotoView.VIEW_STATE.PHOTO);
    		startCameraPreview(this._holder);
		}
	}
	
	//-----------------------------------------Camera Control----------------------------------------------------
	public Camera getCameraInstance(int cameraId) 
	{    
        // An open camera is returned as is, whatever id was asked for.
        if (this._camera != null) 
        {
            return this._camera;
        }
        Camera c = null;

        int numCameras = Camera.getNumberOfCameras();
        if(numCameras == 0)
        {
        	onError(ERR_OPEN_CAMERA, "[error]no camera!!!");
        	return c;
        }
        
        // A negative id means: pick the first back-facing camera. Example: with a front camera 0
        // and a back camera 1, -1 selects 1. If none faces back, the index ends at numCameras and
        // the else branch opens camera 0.
        boolean explicitRequest = cameraId >= 0;
        if (!explicitRequest) 
        {
          // Select a camera if no explicit camera requested
          int index = 0;
          while (index < numCameras) 
          {
        	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) 
            {
              break;
            }
            index++;
          }
          cameraId = index;
        }
        // Stored before opening, so it changes even if the open then fails.
        this._cameraId = cameraId;
        
        try 
        {
            // An explicit id beyond the camera count yields null.
            if (cameraId < numCameras) 
            {
              Log.i(TAG, "Opening camera #" + cameraId);
              c = Camera.open(cameraId);
            } 
            else 
            {
              if (explicitRequest) 
              {
                Log.w(TAG, "Requested camera does not exist: " + cameraId);
                c = null;
              } 
              else 
              {
                Log.i(TAG, "No camera facing back; returning camera #0");
                c = Camera.open(0);
              }
            }
        }
        catch(Exception e)
        {
        	Log.i(TAG, "open camera error: " + e.getMessage());
        	onError(ERR_OPEN_CAMERA, e.getMessage());
        	return null;
        }
        
        // A null camera also fails the parameter check below, so a second error is reported and
        // null is returned.
        if(c != null)
        {
        	Log.i(TAG, "init camera succeed!!!");
        }
        else
        {
        	onError(ERR_OPEN_CAMERA, "init camera error!!!");
        }
        
        try
        {
        	// A camera whose parameters can't be read counts as a failure and is not stored.
        	c.getParameters();
        }
    	catch(Exception e)
    	{   		
    		onError(ERR_OPEN_CAMERA, "init camera error!!!");
    		return null;
    	}
        this._camera = c;
        return this._camera;
    }

    //------------------------------------------拍照回调------------------------------------    
	private Camera.PictureCallback _pictureCallback = new Camera.PictureCallback() 
	{
		
		@Override
		public void onPictureTaken(byte[] data, Camera camera) 
		{
			try
			{				
				// The first decode reads only the dimensions, to pick a sample size before any
				// pixels are allocated.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				
				int bitmapWidth = options.outWidth;
				int bitmapHeight = options.outHeight;
				
				WindowManager windowManager = (WindowManager)PhotoManager.this._context.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();				
				
				int screenWidth = display.getWidth();  
	            int screenHeight = display.getHeight();
	            
	            // Integer ratios of image to screen size, the larger taken and at least 1.
	            // Example: 3264×2448 on a 1080×1920 display gives max(3, 1) = 3; BitmapFactory
	            // rounds this down to a power of two, so 2.
	            int be = Math.max(bitmapWidth / screenWidth, bitmapHeight / screenHeight);
	            
	            options.inSampleSize = Math.max(1, be);
	            options.inJustDecodeBounds = false;
	            
	            
				Bitmap oriBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(_cameraId, cameraInfo);
				
				int currentRotation = 0;
				
				if(_cameraId != -100)
				{
					// Display rotation as degrees, combined below with the front camera's mounting
					// orientation.
					int rotation = display.getRotation();
					switch (rotation) 
		            {
			            case Surface.ROTATION_0:
							currentRotation = 0;
							break;
			            case Surface.ROTATION_90:
							currentRotation = 90;
							break;
			            case Surface.ROTATION_180:
							currentRotation = 180;
							break;
			            case Surface.ROTATION_270:
							currentRotation = 270;
							break;				                
		            }
				}				
				
				Bitmap rotateBimtap = null;
				if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					// mirror the front camera image
					int result = (cameraInfo.orientation + currentRotation) % 360;
					result = (360 - result) % 360;
					Matrix m = new Matrix();
					if (result == 270) 
					{
						m.preScale(1, -1);
					}
					else if(result == 90)
					{
						m.preScale(-1, 1);
					}
					rotateBimtap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), m, false);					
				}
				else
				{					
					rotateBimtap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight());
				}
				
				Matrix matrix = new Matrix();	 
				// Every image, front or back, is then turned 90° about its centre, with filtering;
				// the matrix overload sizes the output to the rotated bounds, so width and height
				// swap.
				matrix.setRotate(90, (float) rotateBimtap.getWidth() / 2, (float) rotateBimtap.getHeight() / 2);
				Bitmap bitmap1 = Bitmap.createBitmap(rotateBimtap, 0, 0, rotateBimtap.getWidth(), rotateBimtap.getHeight(), matrix, true);
				PhotoManager.this._photoView.onSelectedPhoto(bitmap1);  	
			}
			catch(OutOfMemoryError e)
			{
				// Memory errors, any other Error and any Exception are all reported as
				// ERR_OUT_MEM.
				onError(ERR_OUT_MEM, e.getMessage());
			}
			catch(Error e)
			{
				onError(ERR_OUT_MEM, e.getMessage());
			}
			catch(Exception e)
			{
				onError(ERR_OUT_MEM, e.getMessage());
			}
			
			// Runs after an error too; the close posted by onError comes 100 ms later, so the view
			// and camera still exist here.
			_photoView.changeViewState(PhotoView.VIEW_STATE.PHOTO_SELECT);
			stopPreview();
		}
	};	
	
	Camera.AutoFocusCallback _autoFocusCallback = new Camera.AutoFocusCallback()   
	{  
        @Override  
        public void onAutoFocus(boolean success, Camera camera) 
        {  
        	// The picture is taken whether or not focusing succeeded.
        	camera.takePicture(null, null, _pictureCallback);  
        }  
    };   
    //-------------------------------------------异步调用-----------------------------------------
    public void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        // Only RESULT_OK and RESULT_CANCELED are handled; other result codes leave the overlay as
        // is.
        if (resultCode == Activity.RESULT_OK) 
        {  
            Uri uri = data.getData();  
            Log.i("uri", uri.toString()); 
            try 
            {  
            	boolean isRight = false;           	
            	ContentResolver cr = this._context.getContentResolver();
                if (cr != null) 
                {  
                	//判断文件格式
                	String type = cr.getType(uri);
                	// Accepted if the MIME type or the URI text contains jpg, png or jpeg. For
                	// example, image/gif with a URI lacking those strings is rejected and the
                	// picker is relaunched, keeping the same callback and view.
                	if(type != null && (type.contains("jpg") || type.contains("png") || type.contains("jpeg")))
                	{
                		isRight = true;
                	}
                	else
                	{
                		isRight = false;
                	}  
                	
                	String uriStr = uri.toString();
                	if(isRight || uriStr.contains("jpg") || uriStr.contains("png") || uriStr.contains("jpeg"))
                	{
                		isRight = true;
                	}
                	else
                	{
                		isRight = false;
                	}  
                	
                }            	
            	
            	if(!isRight)
            	{
            		Intent i = new Intent();
    				i.setType("image/*");  
    				i.setAction(Intent.ACTION_GET_CONTENT);  
    				_context.startActivityForResult(i, PHOTO_SELECT_REQUEST);  
            	}
            	else
            	{
            		// Decoded at full size, unlike camera pictures, which are downsampled.
            		Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                    _photoView.onSelectedPhoto(bitmap);
            	}
                
            } 
            catch (FileNotFoundException e) 
            {  
                Log.e("Exception", e.getMessage(),e);  
                // Failures while reading the pick end the flow as a cancel, not an error.
                onCancel();
            }
            catch (Exception e)
            {
            	Log.e("Exception", e.getMessage(),e);  
                onCancel();
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED)
        {
        	onCancel();
        }
    } 
    
    
    //-----------------------------------------------Handler--------------------------------
    private void cleanCamera()
	{
    	// Preview is stopped before release, and _camera is cleared so a later getCameraInstance
    	// opens a fresh camera.
    	if(this._camera != null)
    	{
    		stopPreview();
    		this._camera.release();
    		this._camera = null;
    	}   	  	
	}
    
    /**
     * Every step checks for null, so a second call after teardown does nothing.
     */
    private void onClose()
    {
    	cleanCamera();
    	if(this._photoView != null)
    	{    		
    		_context.getFrameLayout().removeView(this._photoView);
        	this._photoView = null;
    	}        	
    }
        
    private void onSuccess(final String path)
    {
    	// The callback runs on the GL thread and reads _cb when it runs, while the teardown below
    	// happens immediately on the current thread.
    	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				if(_cb != null)
				{
					_cb.onSuccess(path);
				}	
			}});		
    	
    	onClose();  		
    }
    
    private void onError(final int errorCode, final String msg)
    {
    	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				if(_cb != null)
		    	{
		    		_cb.onError(errorCode, msg);
		    	}	
			}});
    	
    	// new Handler() binds to the calling thread's Looper, so the deferred close runs on that
    	// thread.
    	new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				onClose();
			}}, 100);
    	
    }
    
    private void onCancel()
    {
    	MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				if(_cb != null)
				{
					_cb.onCancel();
				}
			}});		
    	// Unlike onError, the close is not delayed.
    	onClose();
    }
    //----------------------------------------call from out system-------------------------
    public void onKeyBackClicked()
    {
    	// Closes without notifying the callback.
    	MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				onClose();
			}});    	
    }
}
