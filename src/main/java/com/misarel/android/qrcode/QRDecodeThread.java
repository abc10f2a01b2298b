/*
 * Runs a looper thread that creates its own DecodeHandler. The latch makes getHandler block until
 * run has created it, so a caller can start the thread and fetch the handler at once.
 */
package com.misarel.android.qrcode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

final class QRDecodeThread extends Thread {
    QRCodeManager mManager;
	private final CountDownLatch mHandlerInitLatch;
	private Handler mHandler;

	QRDecodeThread(QRCodeManager manager) {
	    mManager = manager;
		mHandlerInitLatch = new CountDownLatch(1);
	}

	Handler getHandler() {
		try {
			mHandlerInitLatch.await();
		} catch (InterruptedException ie) {
			// interrupted while waiting; return whatever handler is set
		}
		return mHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		mHandler = new DecodeHandler(mManager);
		mHandlerInitLatch.countDown();
		Looper.loop();
	}
}
