package hongbao.app.volley;

/** The answer could not be read. */
public class ParseError extends VolleyError {
}
