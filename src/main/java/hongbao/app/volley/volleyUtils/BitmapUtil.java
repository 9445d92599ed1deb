package hongbao.app.volley.volleyUtils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Turns a picture into bytes for a cache. */
public class BitmapUtil {

	/** PNG bytes of the bitmap. */
	public static byte[] convertBitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
