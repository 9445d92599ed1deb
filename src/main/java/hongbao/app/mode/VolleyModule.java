package hongbao.app.mode;

import android.os.Handler;

import hongbao.app.App;
import hongbao.app.volley.ParseError;
import hongbao.app.volley.Request;
import hongbao.app.volley.Response;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the network modules: hands results to the caller's Handler and sends multipart uploads.
 */
public class VolleyModule {

	protected void sendMessage(Object obj, Handler handler, int what) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/** Sends a VolleyError carrying the server's code and message. */
	protected void sendCodeErrorMessage(int code, String message, Handler handler, int what) {
		sendMessage(new VolleyError(code, message), handler, what);
	}

	/** Sends a ParseError: the answer was not in the expected form. */
	protected void sendDataFormatErrorMessage(Handler handler, int what) {
		sendMessage(new ParseError(), handler, what);
	}

	/**
	 * POSTs a multipart/form-data form: one text part per param and one file part per entry of
	 * files (form field name to local file path). The answer's text goes to listener.
	 */
	protected void multipartEntity(String url, final HashMap<String, String> params, final HashMap<String, String> files,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		final String boundary = "----hongbao" + System.currentTimeMillis();
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + boundary;
			}

			@Override
			public byte[] getBody() throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String value = entry.getValue() == null ? "" : entry.getValue();
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, String> entry : files.entrySet()) {
					File file = new File(entry.getValue());
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) {
						body.write(buffer, 0, n);
					}
					in.close();
					body.write("\r\n".getBytes("UTF-8"));
				}
				body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				return body.toByteArray();
			}
		};
		App.getInstance().getRequestQueue().add(request);
	}
}
