package hongbao.app.volley.toolbox;

import android.graphics.Bitmap;

/** Holds the interface of a picture cache. */
public class ImageLoader {

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}
}
