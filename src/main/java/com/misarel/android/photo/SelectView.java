/*
 * Draws a white outline of a centred square whose side is the screen width, and dims the strips
 * above and below it with translucent black.
 */
package com.misarel.android.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

import com.misarel.android.MainActivityHolder;

public class SelectView extends View 
{
	private Paint _paint = new Paint();
	private Paint _clipPaint;
	
	private int _windowHight;
	
	private int _left;
	private int _right;
	private int _top;
	private int _bottom;
	
	public SelectView(Context context)
	{
		super(context);
		
		_paint.setColor(Color.WHITE);
		_paint.setStrokeWidth(2);
		
		_clipPaint = new Paint();
		// Black at alpha 100 of 255.
		_clipPaint.setARGB(100, 0, 0, 0);
		
		WindowManager wm = MainActivityHolder.ACTIVITY.getWindowManager();
		int windowWidth = wm.getDefaultDisplay().getWidth();
		_windowHight = wm.getDefaultDisplay().getHeight();
		
		_left = 0;
		_right = windowWidth;
		// Same centring as DragImageView's boundary: on a 1080×1920 screen, top 420 and bottom
		// 1500.
		_top = (_windowHight - _right) / 2;
		_bottom = (_windowHight + _right) / 2;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		
		canvas.drawLine(_left, _top, _right, _top, _paint);
		canvas.drawLine(_left, _top, _left, _bottom, _paint);
		canvas.drawLine(_left, _bottom, _right, _bottom, _paint);
		canvas.drawLine(_right, _top, _right, _bottom, _paint);
		
		canvas.drawRect(_left, 0.0f, _right, _top, _clipPaint);
		// Dims from the square's bottom edge down to the window height.
		canvas.drawRect(_left, _bottom, _right, _windowHight, _clipPaint);
	}
}
