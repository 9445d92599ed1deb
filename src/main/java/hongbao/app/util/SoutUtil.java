/*
 * Logs a message at debug level under tag "hongbao"; null prints "null".
 */
package hongbao.app.util;

import android.util.Log;

/** Debug output. */
public class SoutUtil {

	public static void sout(String msg) {
		Log.d("hongbao", String.valueOf(msg));
	}
}
