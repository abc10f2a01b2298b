/*
 * Shows a bitmap sized to cover a rectangular boundary and lets the user drag it with one finger
 * and pinch-zoom it with two, by moving the view's own frame. The host should set the screen size
 * and boundary before setImageBitmap, because the boundary decides the scaled size and the minimum
 * width. onTouchEvent sends each event to the touch handlers, which share the current mode and the
 * last touch position and end in setFrame calls. getSelectedArea turns the boundary's offset
 * inside the view into bitmap pixels. A background task can widen the frame step by step, clamped
 * to the first laid-out frame.
 */
package com.misarel.android.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.misarel.android.MainActivityHolder;

/**
 * ClassName:DragImageView 
 * Function: The ImageView that can be dragged and scaled
 *  
 */
@SuppressLint("NewApi")
public class DragImageView extends ImageView {

	// Boundary of the selection area
	private int _top, _bottom, _left, _right;
	/**
	 * -1 means not yet recorded; onLayout fills these once, and the scale task clamps its edges to
	 * them.
	 */
	private int _start_top = -1, _start_right = -1, _start_bottom = -1, _start_left = -1;

	private Bitmap _bitmap;
	private int _bitmap_w, _bitmap_h;
	// Image max and min size
	private int MAX_W, MAX_H, MIN_W, MIN_H;
	private int _screen_w, _screen_h; // Screen size
	/**
	 * Last raw screen touch position, and the finger's offset inside the view at touch down, so
	 * left = current - start keeps the same image point under the finger.
	 */
	private int _current_x, _current_y, _start_x, _start_y;
	private int _current_left, _current_right, _current_top, _current_bottom;

	/**
	 * Finger distance at the last applied zoom step and at the current move.
	 */
	private float _beforeLength, _afterLength;
	private float _scale_temp;
	// The mode of current operations
	private enum MODE {
		NODE, DRAG, ZOOM
	};

	private MODE _mode = MODE.NODE;

	/**
	 * Set when an enlarged frame spans the whole screen vertically or horizontally; zooming out
	 * then holds those edges at the screen edges.
	 */
	private boolean _isControl_v = false;
	private boolean _isControl_h = false;

	private boolean _isScaleAnim = false;
	private ScaleAnimation _scaleAnimation;
	private ScaleAsyncTask _asyncTask;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreen_w(int screen_w) {
		this._screen_w = screen_w;
	}

	public void setScreen_h(int screen_h) {
		this._screen_h = screen_h;
	}

	public void setBoundary(int left, int top, int right, int bottom) {
		_left = left;
		_top = top;
		_right = right;
		_bottom = bottom;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The larger ratio makes the result cover the boundary on both axes, e.g. a 300x300
		// boundary and a 600x400 bitmap give rateW 0.5 and rateH 0.75, so 450x300.
		int hight = _bottom - _top;
		int width = _right - _left;
		float rateH = (float) hight / (float) bm.getHeight();
		float rateW = (float) width / (float) bm.getWidth();
		float rate = rateW > rateH ? rateW : rateH;
		int w = (int) ((float) bm.getWidth() * rate);
		int h = (int) ((float) bm.getHeight() * rate);

		Bitmap bitmap = Bitmap.createScaledBitmap(bm, w, h, true);

		_bitmap_w = bitmap.getWidth();
		_bitmap_h = bitmap.getHeight();

		// Zoom-in is capped at three times the cover size; the cover size is also the floor that
		// setScale keeps the width above.
		MAX_W = _bitmap_w * 3;
		MAX_H = _bitmap_h * 3;
		MIN_W = w;
		MIN_H = h;

		_bitmap = bitmap;

		super.setImageBitmap(bitmap);
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}

	public SelectedArea getSelectedArea() {
		// The offset of the boundary from the view's current corner, clamped to 0 when the view
		// starts right of or below it.
		int top = getTop();
		int left = getLeft();
		int c_left = _left, c_top = _top;
		c_left -= left;
		c_top -= top;
		if (c_left <= 0) {
			c_left = 0;
		}
		if (c_top <= 0) {
			c_top = 0;
		}

		SelectedArea area = new SelectedArea();
		// The shorter bitmap side divided by the matching view side maps view pixels back to
		// bitmap pixels, e.g. a 450x300 bitmap in a 600-high view gives 0.5, so c_left 100 becomes
		// 50.
		if (_bitmap_w < _bitmap_h) {
			area.rate = (float) _bitmap_w / (float) this.getWidth();
		} else {
			area.rate = (float) _bitmap_h / (float) this.getHeight();
		}
		area.left = (int) ((float) c_left * area.rate);
		area.top = (int) ((float) c_top * area.rate);
		return area;
	}

	public class SelectedArea {
		public int left;
		public int top;
		public float rate;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout is kept; later setFrame calls lay the view out again but must not
		// move this reference frame.
		if (_start_top == -1) {
			_start_top = top;
			_start_left = left;
			_start_right = right;
			_start_bottom = bottom;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index so pointer down and up match for any finger;
		// returning true keeps the move and up events coming.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_UP:
			_mode = MODE.NODE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			onPointerDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			_mode = MODE.NODE;
			if (_isScaleAnim) {
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		}
		return true;

	}

	private void doScaleAnim() {

		_asyncTask = new ScaleAsyncTask(this._screen_w, this.getWidth(),
				this.getHeight());
		_asyncTask.setLTRB(getLeft(), getTop(), getRight(), getBottom());
		_asyncTask.execute();
		_isScaleAnim = false;
	}

	/**
	 * ClassName:ScaleAsyncTask 
	 * Function: Async Task for scaling when reach the scale limit
	 *  
	 */
	class ScaleAsyncTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * STEP pixels per tick on each side horizontally; the vertical step is scaled by
		 * height/width to keep the aspect, e.g. 400x600 gives 8 and 12.
		 */
		private float STEP = 8;
		private int _screen_w;
		private int _top, _right, _bottom, _left;
		private int _current_width, _current_height;
		private float _scale_wh;
		private float _step_h, _step_v;

		public void setLTRB(int left, int top, int right, int bottom) {
			_left = left;
			_top = top;
			_right = right;
			_bottom = bottom;
		}

		public ScaleAsyncTask(int screen_w, int current_w, int current_h) {
			_screen_w = screen_w;
			_current_width = current_w;
			_current_height = current_h;

			_scale_wh = (float) current_h / current_w;

			_step_h = STEP;
			_step_v = _scale_wh * STEP;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The tracked width grows 16 per tick even when edges are clamped, so the loop ends by
			// count, e.g. screen 480 and width 400 take 6 ticks.
			while (_current_width <= _screen_w) {
				// expand the edges by one step
				_left -= _step_h;
				_top -= _step_v;
				_right += _step_h;
				_bottom += _step_v;

				_current_width += 2 * _step_h;

				_left = Math.max(_left, _start_left);
				_top = Math.max(_top, _start_top);
				_right = Math.min(_right, _start_right);
				_bottom = Math.min(_bottom, _start_bottom);
				Log.e("jj", "top=" + _top + ",bottom=" + _bottom + ",left="
						+ _left + ",right=" + _right);
				// The frame change itself is posted to the UI thread; the 10 ms sleep paces the
				// ticks.
				onProgressUpdate(_left, _top, _right, _bottom);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);

			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setFrame(values[0], values[1], values[2], values[3]);
				}
			});
		}
	}

	/**
	 * Starts a drag; the x offset comes from local coordinates, the y offset from the raw y minus
	 * the view's top.
	 */
	void onTouchDown(MotionEvent event) {
		_mode = MODE.DRAG;
		_current_x = (int) event.getRawX();
		_current_y = (int) event.getRawY();

		_start_x = (int) event.getX();
		_start_y = _current_y - getTop();
	}

	void onPointerDown(MotionEvent event) {
		// Only exactly two pointers start a zoom.
		if (event.getPointerCount() == 2) {
			_mode = MODE.ZOOM;
			_beforeLength = getDistance(event);
		}
	}

	void onTouchMove(MotionEvent event) {
		if (_mode == MODE.DRAG) {
			int left = 0, top = 0, right = 0, bottom = 0;
			// Keeps the view's size and moves it with the finger; the clamps below snap an edge to
			// the boundary, e.g. boundary 100..400 and width 450 turn 120..570 into 100..550.
			left = _current_x - _start_x;
			right = _current_x + getWidth() - _start_x;
			top = _current_y - _start_y;
			bottom = _current_y - _start_y + getHeight();

			if (right > _right && left > _left) {
				left = _left;
				right = _left + getWidth();
			} else if (left <= _left && right <= _right) {
				right = _right;
				left = _right - getWidth();
			}

			if (top >= _top && bottom >= _bottom) {
				top = _top;
				bottom = _top + getHeight();
			} else if (bottom <= _bottom && top <= _top) {
				bottom = _bottom;
				top = _bottom - getHeight();
			}

			setPosition(left, top, right, bottom);

			// Stored after the move so the next event is placed relative to this one.
			_current_x = (int) event.getRawX();
			_current_y = (int) event.getRawY();
		} else if (_mode == MODE.ZOOM) {
			if (event.getPointerCount() == 2) {
				_afterLength = getDistance(event);
				float gapLenght = _afterLength - _beforeLength;

				// Changes of 5 px or less are ignored; the baseline updates only on an applied
				// step, so small moves add up.
				if (Math.abs(gapLenght) > 5) {
					_scale_temp = _afterLength / _beforeLength;

					setScale(_scale_temp);

					_beforeLength = _afterLength;
				}
			}
		}
	}

	private void setScale(float temp_scale) {
		float scale = temp_scale;
		// Lowers the scale bound so one step cannot take the width below MIN_W.
		float edge_scale_w = (float) MIN_W / this.getWidth();
		if (scale < edge_scale_w) {
			scale = edge_scale_w;
		}

		// Each edge moves a quarter of the size change, e.g. width 400 at scale 1.2 gives disX 20,
		// so the width grows 40 about the center.
		int disX = (int) (getWidth() * Math.abs(1 - scale)) / 4;
		int disY = (int) (getHeight() * Math.abs(1 - scale)) / 4;
		// 放大
		if (scale > 1 && getWidth() <= MAX_W) {

			_current_left = getLeft() - disX;
			_current_top = getTop() - disY;
			_current_right = getRight() + disX;
			_current_bottom = getBottom() + disY;
			setFrame(_current_left, _current_top, _current_right,
					_current_bottom);

			if (_current_top <= 0 && _current_bottom >= this._screen_h) {
				_isControl_v = true;
			} else {
				_isControl_v = false;
			}

			if (_current_left <= 0 && _current_right >= this._screen_w) {
				_isControl_h = true;
			} else {
				_isControl_h = false;
			}

		} else if (scale < 1 && this.getWidth() >= MIN_W) {
			// 缩小
			_current_left = getLeft() + disX;
			// Shrinks about the center; on a held axis, an edge that would uncover the screen
			// stays at the screen edge and the other side moves twice as far, releasing the hold
			// once both reach the screen.
			_current_top = getTop() + disY;
			_current_right = getRight() - disX;
			_current_bottom = getBottom() - disY;

			if (_isControl_v && _current_top > 0) {
				_current_top = 0;
				_current_bottom = getBottom() - disY * 2;
				if (_current_bottom < this._screen_h) {
					_current_bottom = this._screen_h;
					_isControl_v = false;
				}
			}

			if (_isControl_v && _current_bottom < this._screen_h) {
				_current_bottom = this._screen_h;
				_current_top = getTop() + disY * 2;
				if (_current_top > 0) {
					_current_top = 0;
					_isControl_v = false;
				}
			}

			if (_isControl_h && _current_left >= 0) {
				_current_left = 0;
				_current_right = getRight() - disX * 2;
				if (_current_right <= this._screen_w) {
					_current_right = this._screen_w;
					_isControl_h = false;
				}
			}

			if (_isControl_h && _current_right <= this._screen_w) {
				_current_right = this._screen_w;
				_current_left = getLeft() + disX * 2;
				if (_current_left >= 0) {
					_current_left = 0;
					_isControl_h = false;
				}
			}

			// With neither axis held, the scale animation is flagged.
			if (!_isControl_h && !_isControl_v) {
				_isScaleAnim = true;
			}

			setFrame(_current_left, _current_top, _current_right,
					_current_bottom);
		}
	}

	private void setPosition(int left, int top, int right, int bottom) {
		setFrame(left, top, right, bottom);
	}

	/**
	 * Euclidean distance between the first two pointers, or 0 for any other pointer count.
	 */
	private float getDistance(MotionEvent event) {
		float disX = 0;
		float disY = 0;
		if (event.getPointerCount() == 2) {
			disX = event.getX(0) - event.getX(1);
			disY = event.getY(0) - event.getY(1);
		}
		return FloatMath.sqrt(disX * disX + disY * disY);
	}
}
