/*
 * add records a request in the current set and hands it to a pool of four daemon threads. perform
 * runs execute, which calls fetch once plus one retry per timeout up to the policy's maximum, then
 * posts the result or error to the main looper. There the request leaves the current set and,
 * unless it was canceled meanwhile, gets deliverResponse or deliverError. cancelAll only flags
 * requests: a request already fetching still finishes its network work, and only its delivery is
 * skipped.
 */
package hongbao.app.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on worker threads over HttpURLConnection and delivers their results on the main
 * looper. A request that times out is tried again as its retry policy says.
 */
public class RequestQueue {
	private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "volley");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler delivery = new Handler(Looper.getMainLooper());
	/**
	 * Requests added but not yet delivered. It is guarded by its own monitor because it is touched
	 * from the adding thread, from cancelAll and from the main looper.
	 */
	private final Set<Request<?>> current = new HashSet<Request<?>>();

	public <T> Request<T> add(final Request<T> request) {
		synchronized (current) {
			current.add(request);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
		return request;
	}

	/** Cancels every pending request whose tag is this object. */
	public void cancelAll(Object tag) {
		synchronized (current) {
			for (Request<?> request : current) {
				// Tags compare by identity (==), so pass the very object given to setTag; a null
				// tag cancels every untagged request.
				if (request.getTag() == tag) {
					request.cancel();
				}
			}
		}
	}

	private <T> void perform(final Request<T> request) {
		T result = null;
		VolleyError error = null;
		// A request canceled before its turn skips the network; the runnable is still posted so
		// that it leaves the current set.
		if (!request.isCanceled()) {
			try {
				result = execute(request);
			} catch (VolleyError e) {
				error = e;
			}
		}
		final T response = result;
		final VolleyError volleyError = error;
		delivery.post(new Runnable() {
			@Override
			public void run() {
				synchronized (current) {
					current.remove(request);
				}
				// Checked again on the main thread because cancel may have come while the request
				// was in flight.
				if (request.isCanceled()) {
					return;
				}
				if (volleyError != null) {
					request.deliverError(volleyError);
				} else {
					request.deliverResponse(response);
				}
			}
		});
	}

	private <T> T execute(Request<T> request) throws VolleyError {
		DefaultRetryPolicy policy = request.getRetryPolicy();
		int timeoutMs = policy.getTimeoutMs();
		// Only TimeoutError is retried, and the timeout grows by timeoutMs * multiplier each time.
		// With the default policy (2500, 1, 1f) the first try waits 2500 ms and the single retry
		// 5000 ms.
		for (int retry = 0; ; retry++) {
			try {
				return fetch(request, timeoutMs);
			} catch (TimeoutError e) {
				if (retry >= policy.getMaxNumRetries()) {
					throw e;
				}
				timeoutMs += (int) (timeoutMs * policy.getBackoffMultiplier());
			}
		}
	}

	private <T> T fetch(Request<T> request, int timeoutMs) throws VolleyError {
		HttpURLConnection conn = null;
		try {
			// Each attempt opens a fresh connection, which finally disconnects; escape
			// percent-encodes characters that cannot stand in the URL as they are.
			conn = (HttpURLConnection) new URL(escape(request.getUrl())).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setUseCaches(false);
			if (request.getMethod() == Request.Method.POST) {
				conn.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			int status = conn.getResponseCode();
			// Any status outside 2xx fails with ServerError, which is not retried and carries code
			// 0.
			if (status < 200 || status > 299) {
				throw new ServerError();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// Parsing runs here on the worker thread. A ParseError passes through the catches
			// below unchanged, since VolleyError is not an IOException.
			return request.parseResponse(bytes.toByteArray(), conn.getContentType());
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so it is caught before the general case to
			// become a retriable TimeoutError.
			throw new TimeoutError();
		} catch (IOException e) {
			throw new NetworkError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Percent-encodes the characters that may not stand in a URL, as Android's own HttpURLConnection does. */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			i += Character.charCount(cp);
			// Printable ASCII other than these nine characters passes through, so '%', '?', '#'
			// and '&' stay as they are. A space becomes %20, and 'é' becomes its UTF-8 bytes
			// %C3%A9.
			if (cp > ' ' && cp < 127 && "\"<>\\^`{|}".indexOf(cp) < 0) {
				sb.append((char) cp);
			} else {
				for (byte b : new String(Character.toChars(cp)).getBytes("UTF-8")) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}
}
