package com.misarel.android.qrcode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands a preview frame to the handler set last: obj the frame, arg1 its width, arg2 its height.
 * A one-shot callback forgets the handler after one frame, so each frame is asked for again.
 */
final class PreviewCallback implements Camera.PreviewCallback {
    private final boolean oneShot;
    private Handler previewHandler;
    private int previewMessage;

    PreviewCallback(boolean oneShot) {
        this.oneShot = oneShot;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewHandler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            Message message = previewHandler.obtainMessage(previewMessage, size.width, size.height, data);
            message.sendToTarget();
            if (oneShot) {
                previewHandler = null;
            }
        }
    }
}
