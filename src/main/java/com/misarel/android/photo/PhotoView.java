/*
 * FrameLayout overlay for the capture flow, inflated from photo_main. It holds a camera
 * SurfaceView, four buttons, a DragImageView for cropping and a SelectView that outlines the crop
 * square. Button presses go to PhotoManager together with the current VIEW_STATE, and PhotoManager
 * calls back into changeViewState and onSelectedPhoto. Each surfaceChanged asks the manager to
 * start the preview.
 */
package com.misarel.android.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.R;

public class PhotoView extends FrameLayout implements SurfaceHolder.Callback
{
	/**
	 * CANCEL is not matched by name in PhotoManager.onBtnClick; it falls to the default branch
	 * there.
	 */
	public enum BTN_TYPE
	{
		CANCEL,
		PHOTO,
		SELECT,
		CHNAGE_CAMERA,		
	}
	
	/**
	 * INVILDE is the starting value, so the first changeViewState call always applies. PHOTO is
	 * live preview, PHOTO_SELECT crops a taken photo and PICTURE_SELECT crops a picked image.
	 */
	public enum VIEW_STATE
	{
		INVILDE,
		PHOTO,
		PHOTO_SELECT,
		PICTURE_SELECT,
	}
	
	//----------------------------------------fields-------------------------
	private PhotoManager _manager = null;
	private VIEW_STATE _state = VIEW_STATE.INVILDE;
	private SurfaceView _view;
	private SurfaceHolder _holder;

	private Button _photoBtn;
	private Button _cancelBtn;
	private Button _selectBtn;
	private Button _changeCameraBtn;
	private SelectView _selectView;
	private DragImageView _dragImageView;
	
	/**
	 * Window size read once at construction; _stateHeight is the visible frame's top offset, and 0
	 * means not yet measured.
	 */
	private int _windowHight;
	private int _windowWidth;
	private int _stateHeight;
	//----------------------------------------ctor-------------------------
	
	public PhotoView(Context context, PhotoManager manager)
	{
		super(context);
		_manager = manager;
		inflate(context, R.layout.photo_main, this);
		_view = (SurfaceView) findViewById(R.id.cameraView);
		// Puts the camera surface in front of any other SurfaceView in the window.
		_view.setZOrderMediaOverlay(true);
		
		_holder = _view.getHolder();
		_holder.addCallback(this);
		_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Lets the manager restart the preview later without waiting for a new surface callback.
		_manager.setSurfaceHolder(_holder);
		
		_photoBtn = (Button) findViewById(R.id.photoBtn);
		initBtn(_photoBtn, BTN_TYPE.PHOTO);
		
		_cancelBtn = (Button) findViewById(R.id.cancelBtn);
		initBtn(_cancelBtn, BTN_TYPE.CANCEL);
		
		_selectBtn = (Button) findViewById(R.id.selectBtn);
		initBtn(_selectBtn, BTN_TYPE.SELECT);
		
		_changeCameraBtn = (Button) findViewById(R.id.changeCameraBtn);
		initBtn(_changeCameraBtn, BTN_TYPE.CHNAGE_CAMERA);
		
		initDragImageView();
		initSelectView();
		// Added after the inflated children, so the square outline draws over the cropper.
		_selectView = new SelectView(context);
		this.addView(_selectView);

		
		// In picker mode the manager switches straight to PICTURE_SELECT after construction.
		changeViewState(VIEW_STATE.PHOTO);
	}
	
	private void initSelectView()
	{
		
	}
	
	public DragImageView.SelectedArea getSelectedArea()
	{
		return this._dragImageView.getSelectedArea();
	}
	
	private void initDragImageView()
	{
		_dragImageView = (DragImageView) findViewById(R.id.selectView);
		ViewTreeObserver vto2 = _dragImageView.getViewTreeObserver(); 
		WindowManager wm = MainActivityHolder.ACTIVITY.getWindowManager();
		_windowWidth = wm.getDefaultDisplay().getWidth();
		_windowHight = wm.getDefaultDisplay().getHeight();
		
		// A centred square with the screen width as its side, the same square SelectView draws.
		// Example: 1080×1920 gives top 420 and bottom 1500.
		int top = (_windowHight - _windowWidth) / 2;
		int bottom = (_windowHight + _windowWidth) / 2;
		_dragImageView.setBoundary(0, top, _windowWidth, bottom);
		
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{ 
			
			@Override 
			 public void onGlobalLayout() 
			{ 				
				// The listener fires on every layout; this guard does the setup once, unless the
				// measured offset is 0.
				if(_stateHeight == 0)
				{
					Rect frame = new Rect(); 
					MainActivityHolder.ACTIVITY.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
					_stateHeight = frame.top;
					// The visible frame's top offset is subtracted to give the cropper the usable
					// height.
					_dragImageView.setScreen_h(_windowHight - _stateHeight);
					_dragImageView.setScreen_w(_windowWidth);
				}
			} 
		});
	}
	
	
	//----------------------------------------get/set--------------------------------------
	public Bitmap getSelectedBitmap()
	{
		return this._dragImageView.getBitmap();
	}
	
	
	/**
	 * Setting the current state again does nothing. Each branch sets the visibility of every
	 * control, so the result does not depend on the previous state.
	 */
	public void changeViewState(VIEW_STATE state)
	{
		if(state != this._state)
		{
			if(state == VIEW_STATE.PHOTO)
			{
				this._photoBtn.setVisibility(VISIBLE);
				this._selectBtn.setVisibility(INVISIBLE);
				this._changeCameraBtn.setVisibility(VISIBLE);
				this._view.setVisibility(VISIBLE);
				this._selectView.setVisibility(INVISIBLE);
				this._cancelBtn.setText("取消");
				_dragImageView.setVisibility(INVISIBLE);
			}
			else if(state == VIEW_STATE.PHOTO_SELECT)
			{
				this._photoBtn.setVisibility(INVISIBLE);
				this._selectBtn.setVisibility(VISIBLE);
				this._changeCameraBtn.setVisibility(INVISIBLE);
				// The cancel button gets its own label here because the manager treats cancel in
				// PHOTO_SELECT as a retake.
				this._cancelBtn.setText("重拍");
				this._view.setVisibility(INVISIBLE);
				this._selectView.setVisibility(VISIBLE);	
				_dragImageView.setVisibility(VISIBLE);
			}
			else if(state == VIEW_STATE.PICTURE_SELECT)
			{
				this._photoBtn.setVisibility(INVISIBLE);
				this._selectBtn.setVisibility(VISIBLE);
				this._changeCameraBtn.setVisibility(INVISIBLE);
				this._cancelBtn.setText("取消");
				this._view.setVisibility(INVISIBLE);
				this._selectView.setVisibility(VISIBLE);
				
				_dragImageView.setVisibility(VISIBLE);
			}
			
			this._state = state;
		}		
	}
	
	private void initBtn(final Button btn, final BTN_TYPE type)
	{
		if(type == BTN_TYPE.PHOTO)
		{
			// The shutter uses a touch listener to swap its pressed and normal images and forwards
			// both DOWN and UP; returning true consumes the events, so no click is also sent.
			OnTouchListener listener = new OnTouchListener(){

				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						Drawable down = MainActivityHolder.ACTIVITY.getResources().getDrawable(R.drawable.photo_down);
						_photoBtn.setBackgroundDrawable(down);
						onBtnClick(type, event.getAction());
					}
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						Drawable normal = MainActivityHolder.ACTIVITY.getResources().getDrawable(R.drawable.photo_normal);
						_photoBtn.setBackgroundDrawable(normal);
						onBtnClick(type, event.getAction());
					}
					return true;
				}};		
			btn.setOnTouchListener(listener);
		}
		else
		{
			// The other buttons always report ACTION_DOWN, which the manager does not check for
			// them.
			OnClickListener listener = new OnClickListener()
			{

				@Override
				public void onClick(View v) {
					onBtnClick(type, MotionEvent.ACTION_DOWN);
				}};
				btn.setOnClickListener(listener);
		}
	}
	
	public void onSelectedPhoto(Bitmap bitmap)
	{
		_dragImageView.setImageBitmap(bitmap);
	}
	
	//----------------------------------------事件处理--------------------------------------------
	private void onBtnClick(BTN_TYPE type, int action)
	{
		// The current state lets the manager decide between closing and retaking on cancel.
		_manager.onBtnClick(type, action, this._state);
	}
	
	//----------------------------------------callback--------------------------------------------
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		// Called on every surface change; the manager's _previewing flag keeps a running preview
		// from restarting.
		_manager.startCameraPreview(this._holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		
	}

	

}
