package hongbao.app.volley;

/** The server could not be reached. */
public class NetworkError extends VolleyError {
	public NetworkError(Throwable cause) {
		super(cause);
	}
}
