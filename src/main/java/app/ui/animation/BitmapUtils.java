/*
 * Decodes image files, optionally at a reduced sample size, and scales, crops, saves or frees
 * bitmaps. loadScaled chains the sampled decode into an exact scale. save compresses into memory
 * at quality 100 and writes the bytes through FileIo.writeBytes.
 */
package app.ui.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes the image at a reduced size that still covers width × height. */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves both sides at least the
        // target. For a 4000×3000 image and a 1000×700 target it goes 1, 2, 4, then stops because
        // 4000 / 8 = 500 is below 1000, which decodes at 1000×750.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        // Unless this is reset, the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The image scaled to width × height, or null when it cannot be read. */
    public static Bitmap loadScaled(String path, int width, int height) {
        Bitmap bitmap = decodeSampled(path, width, height);
        return bitmap == null ? null : scale(bitmap, width, height);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap crop(Bitmap bitmap, Rect region) {
        // The region must lie inside the bitmap, or createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height());
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Because of the short-circuit, the file is written only when compression succeeded;
        // either failure gives false.
        return bitmap.compress(format, 100, out) && FileIo.writeBytes(file, out.toByteArray());
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return save(bitmap, file, format);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
