/*
 * Finds a charset parameter in the Content-Type and decodes the bytes with it. It falls back to
 * UTF-8 when none is named and to the platform default when the named one is unsupported. The text
 * then goes to the listener on the main thread.
 */
package hongbao.app.volley.toolbox;

import hongbao.app.volley.Request;
import hongbao.app.volley.Response;

import java.io.UnsupportedEncodingException;

/** A request whose answer is text, in the charset the answer names (UTF-8 when it names none). */
public class StringRequest extends Request<String> {
	private final Response.Listener<String> listener;

	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected String parseResponse(byte[] data, String contentType) {
		String charset = "UTF-8";
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				// Matched without regard to case; the last charset part wins.
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring("charset=".length());
				}
			}
		}
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
