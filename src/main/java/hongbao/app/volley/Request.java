package hongbao.app.volley;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request run by the RequestQueue on a worker thread. A POST sends getBody() (by default
 * getParams() as an application/x-www-form-urlencoded UTF-8 form); a GET sends no body.
 */
public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int method;
	private final String url;
	private final Response.ErrorListener errorListener;
	private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
	private Object tag;
	private volatile boolean canceled;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.errorListener = errorListener;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
		return this;
	}

	public DefaultRetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	public Request<?> setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	/** A canceled request delivers nothing. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	protected Map<String, String> getParams() {
		return null;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The POST body; a null value is sent empty. */
	public byte[] getBody() throws IOException {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	/** Turns the answer's bytes into the result; runs on the worker thread. */
	protected abstract T parseResponse(byte[] data, String contentType) throws VolleyError;

	/** Runs on the main thread. */
	protected abstract void deliverResponse(T response);

	/** Runs on the main thread. */
	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
