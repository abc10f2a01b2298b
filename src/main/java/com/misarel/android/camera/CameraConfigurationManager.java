package com.misarel.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Fits a camera to the screen: the preview size nearest the screen's, the display orientation for
 * the screen's rotation, and auto focus where the camera has it.
 */
public class CameraConfigurationManager {
    private final Context context;
    private Point screenResolution;
    private Camera.Size previewSize;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        previewSize = nearestPreviewSize(camera.getParameters().getSupportedPreviewSizes(), screenResolution);
    }

    /**
     * cameraId is the opened camera's index; a negative one stands for the first back-facing
     * camera.
     */
    public void setDesiredCameraParameters(Camera camera, int cameraId) {
        Camera.Parameters parameters = camera.getParameters();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation(cameraId));
    }

    private static Camera.Size nearestPreviewSize(List<Camera.Size> sizes, Point screen) {
        if (sizes == null) return null;
        // Compare in landscape: camera sizes are given with the longer side first.
        int w = Math.max(screen.x, screen.y), h = Math.min(screen.x, screen.y);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs(size.width - w) + (long) Math.abs(size.height - h);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (cameraId < 0) {
            for (cameraId = Camera.getNumberOfCameras() - 1; cameraId > 0; cameraId--) {
                Camera.getCameraInfo(cameraId, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break;
            }
            cameraId = Math.max(cameraId, 0);
        }
        if (Camera.getNumberOfCameras() == 0) return 90;
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
