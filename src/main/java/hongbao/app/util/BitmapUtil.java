/*
 * Decodes picture files and bitmaps at a reduced sample size, reads EXIF rotation and produces
 * upright JPEG bytes for upload. getSmallBitmapBytes and comp first measure the image with
 * inJustDecodeBounds, pick a power-of-two sample size with inSampleSize, then decode for real.
 * inSampleSize is package-visible and is also used by ImageUtils.
 */
package hongbao.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import hongbao.app.Album.LocalImageHelper;

/**
 * Picture scaling for uploads and display.
 */
public class BitmapUtil {

    /**
     * Decodes the file down to about w x h, turns it upright and compresses it as JPEG. Null when
     * the file can't be decoded.
     */
    public static byte[] getSmallBitmapBytes(String path, int w, int h, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = inSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        // The sample size is a power of two, so the result is not scaled to exactly w x h; each
        // side stays at or above the request when the source is that large.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = readDegree(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // The matrix rotates the copy, and filtering smooths it.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * The bitmap re-decoded at a sample size that fits w x h. Null for a null bitmap.
     */
    public static Bitmap comp(Bitmap image, int w, int h) {
        if (image == null) {
            return null;
        }
        // Encoding at quality 100 and decoding back lets the same measure-then-sample steps apply
        // to a bitmap already in memory.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = inSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Rotation (0, 90, 180 or 270) the file's EXIF data asks for.
     */
    public static int getBitmapDegree(LocalImageHelper.LocalFile localFile) {
        return readDegree(localFile.getPath());
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF counts as no rotation.
            return 0;
        }
    }

    static int inSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero or negative request leaves the sample size at 1, so the full image is decoded.
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while both halved sides still meet the request. Example: 4000 x 3000 with
            // 300 x 300 gives 8 (500 x 375), since 16 would make 250 x 187.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
