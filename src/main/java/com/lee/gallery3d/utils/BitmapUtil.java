package com.lee.gallery3d.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 位图生成相关工具类
 */
public class BitmapUtil {
	/**
	 * 图片添加反射效果
	 */
	public static Bitmap createReflectedBitmap(Bitmap bitmap) {

		// Null or zero-size input gives null.
		if (null == bitmap) {

			return null;
		}
		
		Bitmap bmpReturn = null;

		// The result height is height + height/2 + gap; for example, a height of 100 gives 154.
		final int reflectionGap = 4;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int wRef = bitmap.getWidth();
		// The reflection is the bottom half; an odd height drops a row, so 101 gives 50.
		int hRef = bitmap.getHeight()/2;

		if (0 == width || 0 == height) {
			
			return bmpReturn;
		}

		Matrix matrix = new Matrix();
		// This flips the image vertically so the bottom half reads upside down.
		matrix.preScale(1, -1);

		try {
			// Create the reflection bitmap
			Bitmap bitmapWithReflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);
			if (null == bitmapWithReflection) {
				
				return bmpReturn;
			}

			// Create the bitmap to hold both the original image and the
			// reflection
			bmpReturn = Bitmap.createBitmap(wRef, (hRef + height + reflectionGap), Config.ARGB_8888);
			if (null == bmpReturn) {
				
				return bmpReturn;
			}

			// Create a new canvas with the bitmap
			Canvas canvas = new Canvas(bmpReturn);

			// Draw in the original image
			canvas.drawBitmap(bitmap, 0, 0, null);

			// Draw in the reflection
			canvas.drawBitmap(bitmapWithReflection, 0, height + reflectionGap,
					null);

			// Create an overlapping gradient to give a fade 渲染
			// out effect to the reflection
			Paint shaderPaint = new Paint();
			shaderPaint.setAntiAlias(true);
			// The alpha fades from 0x70 at the original's bottom edge to 0. DST_IN scales only the
			// rectangle drawn from height downward, so the original stays untouched.
			LinearGradient shader = new LinearGradient(0, bitmap.getHeight(),
					0, bmpReturn.getHeight() + reflectionGap, 0x70ffffff,
					0x00ffffff, Shader.TileMode.MIRROR);
			shaderPaint.setShader(shader);
			shaderPaint
					.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// Draw a rectangle using the paint with the gradient to give the
			// reflection a fade effect
			canvas.drawRect(0, height, width, bmpReturn.getHeight()
					+ reflectionGap, shaderPaint);
					
		} catch (Exception ex) {
			// Any failure returns null, not a partly drawn bitmap.
			ex.printStackTrace();
			bmpReturn = null;
		}

		return bmpReturn;
	}

	/**
	 * Drawable转换为Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		if (null == drawable) {

			return null;
		}

		// Drawables without an intrinsic size report -1, which the overload rejects with null.
		int nWidth = drawable.getIntrinsicWidth();
		int nHeight = drawable.getIntrinsicHeight();

		return drawableToBitmap(drawable, nWidth, nHeight);
	}

	/**
	 * Drawable转换为指定宽高的Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int nWidth, int nHeight) {

		if (null == drawable || nWidth <= 0 || nHeight <= 0) {

			return null;
		}

		Bitmap bitmap = null;
		// Opaque drawables use RGB_565, half the memory of ARGB_8888.
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565;
		try {
			bitmap = Bitmap.createBitmap(nWidth, nHeight, config);
			if (null != bitmap) {
				Canvas canvas = new Canvas(bitmap);
				// The new bounds remain on the drawable after return.
				drawable.setBounds(0, 0, nWidth, nHeight);
				drawable.draw(canvas);
			}
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
         
		// Errors are only logged; this is null if allocation failed.
		return bitmap;
	}
}
