package hongbao.app.volley;

/** The server answered with an HTTP error status. */
public class ServerError extends VolleyError {
}
