package hongbao.app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Reads JSON text into beans with Gson. */
public class GSONUtils {

	public static <T> T parseJson(Class<T> c, String json) {
		return new Gson().fromJson(json, c);
	}

	/** For generic types, e.g. new TypeToken<List<X>>(){}.getType(). */
	public static <T> T parseJson(Type type, String json) {
		return new Gson().fromJson(json, type);
	}
}
