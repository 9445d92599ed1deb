package hongbao.app.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader display options with a placeholder shown while loading, for an empty
 * URL and on failure.
 */
public class ImageLoaderUtils {

    public static DisplayImageOptions createOptions(int drawableRes) {
        return builder(drawableRes).build();
    }

    /**
     * As createOptions, decoding in RGB_565 (half the memory).
     */
    public static DisplayImageOptions createRGBOptions(int drawableRes) {
        return builder(drawableRes).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private static DisplayImageOptions.Builder builder(int drawableRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }
}
