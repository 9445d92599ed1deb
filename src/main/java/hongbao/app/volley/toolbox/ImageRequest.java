/*
 * parseResponse decodes on the worker thread in up to three steps. It first reads only the bounds,
 * then decodes with the largest power-of-two sample size that keeps both sides at least the
 * target, then scales down to the exact target if the sampled bitmap is still larger. resized
 * computes one target side from the two limits and the actual sides, and a null decode becomes
 * ParseError.
 */
package hongbao.app.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hongbao.app.volley.ParseError;
import hongbao.app.volley.Request;
import hongbao.app.volley.Response;

/**
 * A request whose answer is a picture, decoded in the given config and made to fit in maxWidth x
 * maxHeight keeping its aspect ratio (0 leaves that side free; 0, 0 gives the full size).
 */
public class ImageRequest extends Request<Bitmap> {
	private final Response.Listener<Bitmap> listener;
	private final int maxWidth;
	private final int maxHeight;
	private final Bitmap.Config decodeConfig;

	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.decodeConfig = decodeConfig;
	}

	@Override
	protected Bitmap parseResponse(byte[] data, String contentType) throws ParseError {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap;
		if (maxWidth == 0 && maxHeight == 0) {
			options.inPreferredConfig = decodeConfig;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} else {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int actualWidth = options.outWidth;
			int actualHeight = options.outHeight;
			// A 4000x3000 picture with limits 800x800 gives width 800 (800 * 0.75 = 600 fits) and,
			// with the arguments swapped, height 600.
			int desiredWidth = resized(maxWidth, maxHeight, actualWidth, actualHeight);
			int desiredHeight = resized(maxHeight, maxWidth, actualHeight, actualWidth);
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = decodeConfig;
			options.inSampleSize = 1;
			// The sample size doubles while the picture stays at least that many times bigger on
			// both sides. For 4000x3000 to 800x600 both ratios are 5, so it goes 1, 2, 4 and stops
			// before 8. The decode is 1000x750, scaled to 800x600 below.
			while (options.inSampleSize * 2 <= Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight)) {
				options.inSampleSize *= 2;
			}
			Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (decoded != null && (decoded.getWidth() > desiredWidth || decoded.getHeight() > desiredHeight)) {
				bitmap = Bitmap.createScaledBitmap(decoded, desiredWidth, desiredHeight, true);
				decoded.recycle();
			} else {
				bitmap = decoded;
			}
		}
		if (bitmap == null) {
			throw new ParseError();
		}
		return bitmap;
	}

	private static int resized(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
		if (maxPrimary == 0) {
			// With only the other side limited, this side follows the aspect ratio: max height 300
			// for a 400x200 picture gives width 400 * (300/200) = 600.
			return (int) (actualPrimary * ((double) maxSecondary / actualSecondary));
		}
		if (maxSecondary == 0) {
			return maxPrimary;
		}
		double ratio = (double) actualSecondary / actualPrimary;
		// With both limits set, keep maxPrimary unless the matching secondary side would pass its
		// limit; in that case shrink the primary side so the secondary fits exactly.
		return maxPrimary * ratio > maxSecondary ? (int) (maxSecondary / ratio) : maxPrimary;
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		listener.onResponse(response);
	}
}
