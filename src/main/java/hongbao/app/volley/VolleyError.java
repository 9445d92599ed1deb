package hongbao.app.volley;

/**
 * Error of a request. A server answer with another code than 10000 carries that code (getCode()),
 * other errors have code 0.
 */
public class VolleyError extends Exception {
	private int code;

	public VolleyError() {
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}

	public VolleyError(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
