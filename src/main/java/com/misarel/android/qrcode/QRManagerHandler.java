/*
 * Drives the scan loop on the thread that creates it. The constructor starts the decode thread,
 * requests the first frame and starts autofocus. A failed decode requests another frame, success
 * moves to SUCCESS and reports to the manager, and autofocus repeats only in PREVIEW.
 * quitSynchronously sets DONE so that late results are ignored, drops queued messages and stops
 * the decode looper.
 */
package com.misarel.android.qrcode;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class QRManagerHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	QRDecodeThread decodeThread = null;
	QRCodeManager manager;
	private State state;

	public QRManagerHandler(QRCodeManager manager) {
		this.manager = manager;
		decodeThread = new QRDecodeThread(manager);
		decodeThread.start();
		state = State.PREVIEW;

		// getHandler blocks until the decode thread has created its handler, so the frame is never
		// routed to a null handler.
		manager.requestPreviewFrame(decodeThread.getHandler(),
				QRCodeManager.DECODE);
		manager.requestAutoFocus(this, QRCodeManager.AUTO_FOCUS);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case QRCodeManager.RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case QRCodeManager.DECODE_SUCCEEDED:
			// DONE comes only from quitSynchronously; results still queued or arriving after it
			// are ignored.
			if (state == State.DONE)
				break;
			Log.d("LOG","decode..DECODE_SUCCEEDED....");
			state = State.SUCCESS;
			manager.readQRSuccess((String)message.obj);
			break;
		case QRCodeManager.DECODE_FAILED:
			if (state == State.DONE)
				break;
			state = State.PREVIEW;
			manager.requestPreviewFrame(decodeThread.getHandler(),
					QRCodeManager.DECODE);
			break;
		case QRCodeManager.AUTO_FOCUS:
			if (state == State.PREVIEW)
				manager.requestAutoFocus(this, QRCodeManager.AUTO_FOCUS);
			break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		removeMessages(QRCodeManager.DECODE_SUCCEEDED);
		removeMessages(QRCodeManager.DECODE_FAILED);
		removeMessages(QRCodeManager.DECODE);
		removeMessages(QRCodeManager.AUTO_FOCUS);
		// Stops the decode looper without waiting for the thread to end.
		decodeThread.getHandler().getLooper().quit();
	}

	private void restartPreviewAndDecode() {
		// A restart only takes effect from SUCCESS; in PREVIEW or DONE the message is ignored.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			manager.requestPreviewFrame(decodeThread.getHandler(),
					QRCodeManager.DECODE);
			manager.requestAutoFocus(this, QRCodeManager.AUTO_FOCUS);
		}
	}
}
