package hongbao.app.util.imagecache;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.util.ImageLoaderUtils;

/**
 * Shows a picture from a URL through the cached image loader, with a placeholder.
 */
public class ImageCacheManager {

    public static void CacheImage(String url, ImageView view, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, view, ImageLoaderUtils.createOptions(defaultRes));
    }
}
