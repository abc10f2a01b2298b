package com.lee.gallery3d.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: each child turns about its vertical axis and sinks back by its distance from the
 * gallery's centre, up to the maximum rotation angle; the centred child faces front.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
    private final Camera camera = new Camera();
    private int maxRotationAngle = 60;
    private int maxZoom = -120;

    public GalleryFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    private int getCenterOfGallery() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int rotationAngle = 0;
        if (childCenter != getCenterOfGallery() && childWidth > 0) {
            rotationAngle = (int) (((float) (getCenterOfGallery() - childCenter) / childWidth) * maxRotationAngle);
            rotationAngle = Math.max(-maxRotationAngle, Math.min(maxRotationAngle, rotationAngle));
        }
        transformImageBitmap(child, t, rotationAngle);
        return true;
    }

    private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
        camera.save();
        Matrix matrix = t.getMatrix();
        int height = child.getLayoutParams() != null && child.getLayoutParams().height > 0
                ? child.getLayoutParams().height : child.getHeight();
        int width = child.getLayoutParams() != null && child.getLayoutParams().width > 0
                ? child.getLayoutParams().width : child.getWidth();
        int rotation = Math.abs(rotationAngle);
        camera.translate(0.0f, 0.0f, 100.0f);
        if (rotation < maxRotationAngle) {
            camera.translate(0.0f, 0.0f, maxZoom + rotation * 1.5f);
        }
        camera.rotateY(rotationAngle);
        camera.getMatrix(matrix);
        matrix.preTranslate(-(width / 2f), -(height / 2f));
        matrix.postTranslate(width / 2f, height / 2f);
        camera.restore();
    }
}
