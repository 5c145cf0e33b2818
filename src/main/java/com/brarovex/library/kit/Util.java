/*
 * Encodes a bitmap as a JPEG at quality 85 into a byte array, and can recycle the bitmap once it
 * is encoded.
 */
package com.brarovex.library.kit;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (needRecycle) {
            // After recycling, the caller must not draw or read bmp again.
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
