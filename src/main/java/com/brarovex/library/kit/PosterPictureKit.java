/*
 * Renders views and QR codes into bitmaps and writes bitmaps out as JPEG files. Each getInstance
 * call builds a new kit bound to the application context, so instances share no state. create
 * snapshots a view that has already been laid out. createCode encodes text as a black-and-white QR
 * bitmap and can put a logo in its centre. saveBitmapFile writes either result under the app's
 * external pictures directory and can also add it to the system gallery.
 */
package com.brarovex.library.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PosterPictureKit {

    private final Context context;

    private PosterPictureKit(Context context) {
        // Keeping the application context instead of the passed one means the kit holds no
        // reference to an activity, even if a caller keeps it.
        this.context = context.getApplicationContext();
    }

    public static PosterPictureKit getInstance(Context context) {
        return new PosterPictureKit(context);
    }

    public Bitmap create(View view) {
        // The view must already be measured and laid out, because createBitmap throws when the
        // width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public File saveBitmapFile(Bitmap bitmap, String fileName, boolean toAlbum) {
        // The ".jpg" suffix is added here, so callers pass a bare name. A file that already has
        // that name is overwritten.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the caller that the write failed; the gallery step below is then skipped.
            return null;
        }
        if (toAlbum) {
            // The gallery copy is a separate insert of the bitmap, not of the file written above.
            // The toast confirms the album save in Chinese.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
            Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
        }
        return file;
    }

    public Bitmap createCode(String content, Bitmap logo, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H can recover about 30% damaged modules, which leaves room for the logo drawn over
        // the centre further down.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding errors and rejected arguments both return null instead of throwing.
            return null;
        }
        // The bitmap takes its size from the matrix, not from the requested width and height,
        // because the writer can return a larger matrix when the code needs more modules.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: for example, pixel (x=3, y=2) in a 100-wide matrix lands at
                // 2*100+3 = 203.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            // The logo is scaled into the middle fifth on each axis. For a 500×500 code that is
            // the square from 200 to 300, which covers 4% of the area.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(w * 2 / 5, h * 2 / 5, w * 3 / 5, h * 3 / 5), null);
        }
        return bitmap;
    }
}
