package com.misarel.android.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.misarel.android.R;
import com.misarel.android.UserIdHolder;
import com.misarel.android.qrcode.QRCodeManager;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.share.DisplayUtil;
import com.misarel.testing.Calls;
import com.misarel.testing.GameStart;
import com.misarel.testing.Waits;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The avatar photo, the QR scanner and the video player, over Robolectric's camera and media player. */
@RunWith(RobolectricTestRunner.class)
public class CameraAndMediaTest {
    @Rule
    public final GameStart game = new GameStart();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void aBackCamera() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void surfaceReady(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        holder.emitSurfaceChanged(0, 640, 480);
    }

    @Test
    public void theAvatarPhotoIsTakenCroppedAndSaved() throws Exception {
        MainActivity activity = game.start().get();
        UserIdHolder.setUserId("u8");
        Calls cb = new Calls();
        PhotoManager.takePicture(cb, 100);
        idle();
        FrameLayout frame = activity.getFrameLayout();
        SurfaceView preview = frame.findViewById(R.id.cameraView);
        assertNotNull("the photo screen is over the game", preview);
        surfaceReady(preview);
        Camera camera = (Camera) field(PhotoManager.get(), "_camera");
        assertTrue(shadowOf(camera).isPreviewing());

        View shutter = frame.findViewById(R.id.photoBtn);
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // the camera delivers its JPEG
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        scene.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ((Camera.PictureCallback) field(PhotoManager.get(), "_pictureCallback")).onPictureTaken(jpeg.toByteArray(), camera);
        idle();
        frame.findViewById(R.id.selectBtn).performClick();

        String path = (String) waitForResult(cb);
        assertTrue(path.endsWith("/tmp/head/headu8.png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertNull(frame.findViewById(R.id.cameraView));
        assertTrue(shadowOf(camera).isReleased());

        // cancel closes the screen
        Calls cancelled = new Calls();
        PhotoManager.takePicture(cancelled);
        idle();
        frame.findViewById(R.id.cancelBtn).performClick();
        assertEquals("cancel", cancelled.first());
        assertNull(frame.findViewById(R.id.cameraView));
    }

    @Test
    public void aPictureFromTheGalleryComesBackThroughTheActivity() throws Exception {
        MainActivity activity = game.start().get();
        Calls nothing = new Calls();
        PhotoManager.selectPicture(nothing, 64);
        idle();
        assertEquals(600001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(600001, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("cancel", nothing.first());
        assertNull(activity.getFrameLayout().findViewById(R.id.cameraView));
    }

    private static Object waitForResult(Calls cb) throws InterruptedException {
        String first = cb.first();
        assertTrue(first, first.startsWith("success:"));
        return cb.result;
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** A preview frame (NV21: the Y plane, then half as much colour) showing the QR code. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height - 40, height - 40);
            int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y)) nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void theQrScannerDecodesWhatTheCameraSees() throws Exception {
        MainActivity activity = game.start().get();
        Calls cb = new Calls();
        QRCodeManager.startQRScanning(cb, "Point at a code", "It scans by itself");
        idle();
        assertTrue(QRCodeManager.getQRScanning());
        SurfaceView preview = activity.getFrameLayout().findViewById(R.id.capture_preview);
        assertNotNull(preview);
        assertEquals("Point at a code", ((android.widget.TextView) activity.getFrameLayout().findViewById(R.id.qr_text_tip1)).getText().toString());
        surfaceReady(preview);
        Camera camera = scannerCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frameShowing(null, size.width, size.height)); // no code yet
        Thread.sleep(200);
        idle();
        assertTrue(cb.list().isEmpty());
        assertTrue(QRCodeManager.getQRScanning());

        shadowOf(camera).invokePreviewCallback(frameShowing("farm://gift/42", size.width, size.height));
        assertEquals("success:farm://gift/42", cb.first());
        assertTrue(!QRCodeManager.getQRScanning());
        assertNull(activity.getFrameLayout().findViewById(R.id.capture_preview));

        // the close button cancels
        Calls cancelled = new Calls();
        QRCodeManager.startQRScanning(cancelled, "", "");
        idle();
        activity.getFrameLayout().findViewById(R.id.button1).performClick();
        assertEquals("cancel", cancelled.first());
        assertTrue(!QRCodeManager.getQRScanning());
    }

    private static Camera scannerCamera() throws Exception {
        Field f = QRCodeManager.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        return (Camera) f.get(null);
    }

    @Test
    public void aVideoPlaysToItsEndOrIsSkipped() throws Exception {
        MainActivity activity = game.start().get();
        String video = new File(app.getFilesDir(), "intro.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        Calls ended = new Calls();
        DisplayUtil.playVideo(video, "CommonV", ended);
        idle();
        View layout = activity.getWindow().getDecorView().findViewById(R.id.svVideo);
        assertNotNull(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        @SuppressWarnings("unchecked")
        Map<String, String> result = (Map<String, String>) waitForResult(ended);
        assertEquals("0", result.get("status"));
        assertEquals(video, result.get("result"));

        // the player's skip button ends it early
        Calls skipped = new Calls();
        DisplayUtil.playVideo(video, "CommonVTextSkip", skipped);
        idle();
        View decor = activity.getWindow().getDecorView();
        java.util.ArrayList<View> skipButtons = new java.util.ArrayList<View>();
        decor.findViewsWithText(skipButtons, "Skip", View.FIND_VIEWS_WITH_TEXT);
        skipButtons.get(skipButtons.size() - 1).performClick();
        @SuppressWarnings("unchecked")
        Map<String, String> skip = (Map<String, String>) waitForResult(skipped);
        assertEquals("1", skip.get("status"));

        // the scripts' skip takes the player away without a report; no finished player stays behind
        Calls hidden = new Calls();
        DisplayUtil.playVideo(video, "MiniTV", hidden);
        idle();
        DisplayUtil.skipVideo();
        idle();
        assertNull(decor.findViewById(R.id.svVideo));
        assertTrue(hidden.list().isEmpty());

        // a file that cannot be played ends at once
        String missing = new File(app.getFilesDir(), "missing.mp4").getPath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(missing)), new java.io.IOException("no file"));
        Calls failed = new Calls();
        DisplayUtil.playVideo(missing, "CommonH", failed);
        idle();
        @SuppressWarnings("unchecked")
        Map<String, String> none = (Map<String, String>) waitForResult(failed);
        assertEquals("0", none.get("status"));
    }
}
