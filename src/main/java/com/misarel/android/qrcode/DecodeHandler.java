/*
 * Decodes camera frames on the decode thread's looper with the zbar scanner. A DECODE message
 * carries the frame bytes with width and height in arg1 and arg2. A hit sends the first symbol's
 * text to the manager's handler as DECODE_SUCCEEDED and stops this looper. A miss sends
 * DECODE_FAILED so the manager asks for another frame. QUIT stops the looper.
 */
package com.misarel.android.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

final class DecodeHandler extends Handler {
	QRCodeManager mManager;
	static int index = 0;
	ImageScanner scanner;

	DecodeHandler(QRCodeManager manager) {
		this.mManager = manager;
		scanner = new ImageScanner();
		scanner.setConfig(0, 0, 1);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case QRCodeManager.DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case QRCodeManager.QUIT:
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		// Y800 is an 8-bit luminance format, so data must hold width*height bytes, e.g. 640x480
		// needs 307200.
		Image barcode = new Image(width, height, "Y800");
		barcode.setData(data);
		int result = scanner.scanImage(barcode);
		if (result != 0) {
			SymbolSet syms = scanner.getResults();
			// only the first symbol is reported
			Iterator<Symbol> iterator = syms.iterator();
			if (iterator.hasNext()) {
				Symbol sym = iterator.next();
				Message msg = new Message();
				msg.obj = sym.getData();
				msg.what = QRCodeManager.DECODE_SUCCEEDED;
				// The manager's handler is null after endReadQR, so a result that arrives after
				// teardown is dropped.
				if (mManager.getHandler() != null) {
					mManager.getHandler().sendMessage(msg);
				}
			}
			// After a hit this thread stops, so no further frames are decoded until a new decode
			// thread is started.
			Looper.myLooper().quit();
		} else {
			if (mManager.getHandler() != null) {
				mManager.getHandler().sendEmptyMessage(
						QRCodeManager.DECODE_FAILED);
			}
		}
		// Static, so the count is shared by every instance and counts both hits and misses.
		index++;
	}
}
