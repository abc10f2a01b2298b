/*
 * Builds the full-screen QR scan overlay from the qr_scan layout. It contains a SurfaceView for
 * the camera feed, a title bar padded below the safe-area top inset, two tip texts, a close button
 * and a scan line that sweeps downward repeatedly. It listens to its SurfaceHolder and asks
 * QRCodeManager to start the preview into that holder whenever the surface changes. The close
 * button calls readQRCancel on the same manager.
 */
package com.misarel.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.qrcode.QRCodeManager;
import com.misarel.android.utils.SafeAreaUtil;

public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {
    private Button mCloseButton;
    private SurfaceView view;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private QRCodeManager mManager;

    /**
     * Returning true consumes every touch, so views beneath the overlay receive none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    public CameraPreview(Context context, QRCodeManager m, String tip1, String tip2) {
        super(context);
        mManager = m;

        View.inflate(context, R.layout.qr_scan, this);

        view = (SurfaceView)findViewById(R.id.capture_preview);
        // Puts this surface in the media overlay layer, so it draws above any other SurfaceView in
        // the window.
        view.setZOrderMediaOverlay(true);

        RelativeLayout titleContainer =  (RelativeLayout)findViewById(R.id.title_container);
        // Top padding equals the safe-area top inset, so the title bar sits below that inset.
        titleContainer.setPadding( 0, SafeAreaUtil.getNativeViewEdgeInsets().getTop(), 0, 0);
        mCloseButton = (Button)findViewById(R.id.button1);
        mCloseButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                mManager.readQRCancel();
            }
        });

        mHolder = view.getHolder();
        mHolder.addCallback(this);
		// deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        TextView tip1_view = (TextView)findViewById(R.id.qr_text_tip1);
        TextView tip2_view = (TextView)findViewById(R.id.qr_text_tip2);
        tip1_view.setText(tip1);
        tip2_view.setText(tip2);

        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        mQrLineView.setDrawingCacheEnabled(true);

        // X stays fixed while Y moves from 0 to 1 times the parent's height, so the line travels
        // from the top of its parent to the bottom.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 1f);
        // Each sweep lasts 3000 ms. A repeat count of -1 repeats forever, RESTART jumps back to
        // the top each time, and LinearInterpolator keeps the speed constant.
        mAnimation.setDuration(3000);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.startAnimation(mAnimation);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged fires after creation and again on each size or format change, so
        // startPreview may be called more than once.
        mManager.startPreview(mHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
