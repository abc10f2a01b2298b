package com.misarel.android.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Share helpers.
 */
public class Util {

    /** The bitmap as PNG bytes; with recycle, the bitmap is freed afterwards. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
