/*
 * Helpers for picture files: loadImgThumbnail decodes a file at a sample size from BitmapUtil and
 * crops it to an exact size, and saveImageToSD streams a URL to a file and asks the media scanner
 * to index it.
 */
package hongbao.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * The picture file scaled and centre-cropped to w x h, or null when it can't be decoded.
     */
    public static Bitmap loadImgThumbnail(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sampling keeps each side at or above w x h when the source is that large, so the crop
        // below fills the target.
        options.inSampleSize = BitmapUtil.inSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Scales and centre-crops to exactly w x h.
        return ThumbnailUtils.extractThumbnail(bitmap, w, h);
    }

    /**
     * Downloads the picture at url into filePath and tells the media scanner about it.
     */
    public static void saveImageToSD(Context ctx, String filePath, String url, String fileName) throws IOException {
        File file = new File(filePath);
        // Creates any missing parent directories.
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until the stream ends.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Output is closed before input, and the connection is released even when the copy
            // throws.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
        // Reached only when the copy succeeded; an exception skips the broadcast.
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
