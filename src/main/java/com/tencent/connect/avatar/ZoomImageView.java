/*
 * Shows a bitmap inside a crop rectangle and lets the user drag it with one finger or pinch-zoom
 * it with two, all through one draw matrix passed to setImageMatrix. setViewRect stores the
 * rectangle, and if a bitmap is already set, fitToView scales the bitmap to cover it and fixes the
 * scale limits. Each move rebuilds the matrix from a snapshot taken when the gesture began. When a
 * finger lifts, restoreBounds brings the scale back into range or shifts the image to cover the
 * rectangle, playing a 300 ms animation during which touches are swallowed.
 */
package com.tencent.connect.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ZoomImageView extends ImageView
{
  final String logTag = "TouchView";

  /**
   * Matrix edited by gestures and read by restoreBounds, so it must hold the latest gesture
   * result.
   */
  private Matrix drawMatrix = new Matrix();

  /**
   * Snapshot taken when a gesture starts; each move rebuilds drawMatrix from it, so deltas are
   * measured from the gesture start rather than added up.
   */
  private Matrix savedMatrix = new Matrix();

  private PointF lastPoint = new PointF();

  /**
   * Zoom pivot set when the second finger goes down; restoreBounds reuses it for scale
   * corrections.
   */
  private PointF midPoint = new PointF();

  // 0 = idle, 1 = dragging, 2 = pinch zooming
  private int touchMode = 0;

  /**
   * Finger spacing when the second finger went down; the zoom factor is the current spacing
   * divided by this.
   */
  private float oldDistance = 1.0F;
  private float offsetX;
  private float offsetY;
  /**
   * Both limits stay 1 until fitToView sets them from the bitmap and the rectangle.
   */
  private float maxScale = 1.0F;
  private float minScale = 1.0F;
  private float animScale = 0.0F;
  private Bitmap sourceBitmap;
  private Rect viewRect;
  private boolean isAnimating = false;
  public boolean hasTouched = false;

  public ZoomImageView(Context context)
  {
    super(context);
    viewRect = new Rect();
    getDrawingRect(viewRect);
    init();
  }

  public ZoomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    viewRect = new Rect();
    getDrawingRect(viewRect);
    init();
  }

  public void setImageBitmap(Bitmap bitmap)
  {
    super.setImageBitmap(bitmap);
    sourceBitmap = bitmap;
    if (bitmap != null)
      sourceBitmap = bitmap;
  }

  private float spacing(MotionEvent event)
  {
    // With fewer than two pointers this returns 0, which the callers' 10-pixel threshold rejects.
    if (event.getPointerCount() < 2)
      return 0.0F;
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(x * x + y * y);
  }

  private void init()
  {
  }

  /**
   * Stores the caller's Rect reference and refits only if a bitmap is already set; a bitmap set
   * later is not refitted here.
   */
  public void setViewRect(Rect resRect)
  {
    viewRect = resRect;
    if (sourceBitmap != null)
    {
      fitToView();
      return;
    }
  }

  private void calculateMidPoint(PointF result)
  {
    if (sourceBitmap == null) {
      return;
    }
    float[] matrixValues = new float[9];
    drawMatrix.getValues(matrixValues);
    float drawL = matrixValues[2];
    float drawT = matrixValues[5];
    float drawRatio = matrixValues[0];
    float drawW = sourceBitmap.getWidth();
    float drawH = sourceBitmap.getHeight();
    float drawWAct = drawW * drawRatio;
    float drawHAct = drawH * drawRatio;
    float minSpacingX = viewRect.left - drawL <= 1.0F ? 1.0F : viewRect.left - drawL;
    float maxSpacingX = drawL + drawWAct - viewRect.right <= 1.0F ? 1.0F : drawL + drawWAct - viewRect.right;
    // The pivot splits the rectangle in the same ratio as the image's overhang on the left and
    // right: with left 0, width 300, an overhang of 100 on the left and 50 on the right, middleX =
    // 100*300/150 = 200. Clamping gaps to at least 1 keeps the divisor nonzero.
    float middleX = minSpacingX * viewRect.width() / (minSpacingX + maxSpacingX) + viewRect.left;
    float minSpacingY = viewRect.top - drawT <= 1.0F ? 1.0F : viewRect.top - drawT;
    float maxSpacingY = drawT + drawHAct - viewRect.bottom <= 1.0F ? 1.0F : drawT + drawHAct - viewRect.bottom;
    float middleY = minSpacingY * viewRect.height() / (minSpacingY + maxSpacingY) + viewRect.top;
    result.set(middleX, middleY);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.isAnimating) {
      return true;
    }
    // Masked actions: 0 down, 1 up, 2 move, 5 second pointer down, 6 pointer up; cancel (3) and
    // outside (4) change nothing.
    switch (event.getAction() & 0xFF)
    {
    default:
      break;
    case 0:
      // Starts from the matrix currently applied, so earlier corrections carry over into the new
      // drag.
      this.drawMatrix.set(getImageMatrix());
      this.savedMatrix.set(this.drawMatrix);
      this.lastPoint.set(event.getX(), event.getY());
      this.touchMode = 1;
      break;
    case 1:
    case 6:
      // Either finger lifting triggers the bounds check; the mode becomes 0, so moves of a
      // remaining finger are ignored until a new down event.
      restoreBounds();
      this.touchMode = 0;
      break;
    case 5:
      this.oldDistance = spacing(event);
      // Requiring more than 10 pixels of spacing also keeps oldDistance far from zero before it is
      // used as a divisor.
      if (this.oldDistance > 10.0F)
      {
        this.savedMatrix.set(this.drawMatrix);
        calculateMidPoint(this.midPoint);
        this.touchMode = 2;
      }
      break;
    case 2:
      if (this.touchMode == 1)
      {
        this.drawMatrix.set(this.savedMatrix);
        float dx = event.getX() - this.lastPoint.x;
        float dy = event.getY() - this.lastPoint.y;
        this.drawMatrix.postTranslate(dx, dy);
        setImageMatrix(this.drawMatrix);
      }
      else if (this.touchMode == 2)
      {
        this.drawMatrix.set(this.drawMatrix);
        float newDistance = spacing(event);
        if (newDistance > 10.0F)
        {
          this.drawMatrix.set(this.savedMatrix);
          // For example, an oldDistance of 100 and a newDistance of 150 scale the snapshot by 1.5
          // around midPoint.
          float calScale = newDistance / this.oldDistance;
          this.drawMatrix.postScale(calScale, calScale, this.midPoint.x, this.midPoint.y);
        }
        setImageMatrix(this.drawMatrix);
      }
      break;
    case 3:
    case 4:
    }
    // Set for every event that reaches this point, including cancel.
    this.hasTouched = true;
    return true;
  }

  // Brings the image back within the scale limits and the view rect, animating the correction
  private void restoreBounds()
  {
    if (sourceBitmap == null) {
      return;
    }
    float resW = viewRect.width();
    float resH = viewRect.height();
    float[] matrixValues = new float[9];
    drawMatrix.getValues(matrixValues);
    float drawL = matrixValues[2];
    float drawT = matrixValues[5];
    float drawRatio = matrixValues[0];
    Animation anim = null;

    if (drawRatio > maxScale)
    {
      // For example, with maxScale 2 and drawRatio 4, animScale is 0.5; the shrunken matrix is
      // applied at once, and the animation starts at 2x so the view appears to shrink from its old
      // size.
      animScale = (maxScale / drawRatio);
      drawMatrix.postScale(animScale, animScale, midPoint.x, midPoint.y);
      setImageMatrix(drawMatrix);
      anim = new ScaleAnimation(1.0F / animScale, 1.0F, 1.0F / animScale, 1.0F, midPoint.x, midPoint.y);
    }
    else if (drawRatio < minScale)
    {
      animScale = (minScale / drawRatio);
      drawMatrix.postScale(animScale, animScale, midPoint.x, midPoint.y);
      // This matrix is not applied here: the animation enlarges the image as currently shown, and
      // the restoreBounds pass run after the animation applies it.
      anim = new ScaleAnimation(1.0F, animScale, 1.0F, animScale, midPoint.x, midPoint.y);
    }
    else {
      boolean isOutOfBound = false;
      float drawW = sourceBitmap.getWidth();
      float drawH = sourceBitmap.getHeight();
      float drawWAct = drawW * drawRatio;
      float drawHAct = drawH * drawRatio;
      float newDrawL = drawL;
      float newDrawT = drawT;
      float diffLeft = viewRect.left - drawL;
      float diffTop = viewRect.top - drawT;
      if (diffLeft < 0.0F)
      {
        newDrawL = viewRect.left;
        isOutOfBound = true;
      }
      if (diffTop < 0.0F)
      {
        newDrawT = viewRect.top;
        isOutOfBound = true;
      }
      // diffRight is the image height reaching below the rectangle's top, and diffBottom the width
      // reaching right of its left edge. For example, with left 0, width 300, image width 400 and
      // drawL -150, diffBottom is 250, so newDrawL = -100, which lines up the right edges.
      float diffRight = drawHAct - diffTop;
      float diffBottom = drawWAct - diffLeft;
      if (diffBottom < resW)
      {
        newDrawL = viewRect.left - (drawWAct - resW);
        isOutOfBound = true;
      }
      if (diffRight < resH)
      {
        newDrawT = viewRect.top - (drawHAct - resH);
        isOutOfBound = true;
      }

      if (isOutOfBound)
      {
        // The offsets are old minus new, so animating from them to 0 starts the image at its old
        // place and slides it into the new one.
        float tX = matrixValues[2] - newDrawL;
        float tY = matrixValues[5] - newDrawT;
        matrixValues[2] = newDrawL;
        matrixValues[5] = newDrawT;
        drawMatrix.setValues(matrixValues);
        setImageMatrix(drawMatrix);
        anim = new TranslateAnimation(tX, 0.0F, tY, 0.0F);
      }
      else
      {
        // Applying the matrix even when in bounds is how the scale-up from an earlier pass reaches
        // the view.
        setImageMatrix(drawMatrix);
      }
    }
    if (anim != null)
    {
      this.isAnimating = true;
      anim.setDuration(300L);
      startAnimation(anim);
      // Waits for the animation's length off the UI thread, then posts clearAnimation and another
      // bounds pass, which can chain a slide after a scale correction; isAnimating is cleared
      // right after posting.
      Runnable r = new Runnable()
      {
        public void run()
        {
          try
          {
            Thread.sleep(300L);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
          ZoomImageView.this.post(new Runnable()
          {
            public void run()
            {
              ZoomImageView.this.clearAnimation();
              ZoomImageView.this.restoreBounds();
            }
          });
          ZoomImageView.this.isAnimating = false;
        }
      };
      new Thread(r).start();
    }
  }

  // Scales the bitmap to cover the view rect and centers it
  private void fitToView()
  {
    if (sourceBitmap == null) {
      return;
    }
    float[] matrixValues = new float[9];
    drawMatrix.getValues(matrixValues);

    float wRatio = (float) viewRect.width() / sourceBitmap.getWidth();
    float hRatio = (float) viewRect.height() / sourceBitmap.getHeight();

    // The larger ratio makes the bitmap cover the rectangle on both axes: for a 300x300 rectangle
    // and a 600x400 bitmap the ratios are 0.5 and 0.75, so 0.75 gives 450x300, and offsetX is left
    // minus 75, which centers it.
    float oriRatio = wRatio > hRatio ? wRatio : hRatio;

    float realW = sourceBitmap.getWidth() * oriRatio;
    float realH = sourceBitmap.getHeight() * oriRatio;

    offsetX = (viewRect.left - (realW - viewRect.width()) / 2.0F);
    offsetY = (viewRect.top - (realH - viewRect.height()) / 2.0F);

    matrixValues[2] = offsetX;
    matrixValues[5] = offsetY;
    // Setting both diagonal entries to the same ratio keeps the scaling uniform.
    matrixValues[4] = (matrixValues[0] = oriRatio);
    drawMatrix.setValues(matrixValues);

    // Largest scale keeps the scaled bitmap within 2048 pixels on each side
    this.maxScale = Math.min(2048.0F / sourceBitmap.getWidth(), 2048.0F / sourceBitmap.getHeight());
    // The cover ratio is the smallest scale allowed; if the 2048 cap falls below it, the maximum
    // is raised to match, so the range is never empty.
    this.minScale = oriRatio; if (this.maxScale < this.minScale)
      this.maxScale = this.minScale;
    setImageMatrix(this.drawMatrix);
  }
}
