package hongbao.app.volley;

/** The server did not answer in time. */
public class TimeoutError extends VolleyError {
}
