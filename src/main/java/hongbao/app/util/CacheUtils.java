/*
 * Reads and writes boolean flags in the private shared-preferences file "config"; each call
 * fetches the preferences through the given context.
 */
package hongbao.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flags kept in the app's shared preferences.
 */
public class CacheUtils {

    private static final String NAME = "config";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, and getBoolean sees the new value at once.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
