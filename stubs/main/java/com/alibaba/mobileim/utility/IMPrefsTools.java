// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.utility;

import android.content.Context;

/**
 * The SDK's string preferences, kept in the app's SharedPreferences.
 */
public class IMPrefsTools {

    public static void setStringPrefs(Context context, String key, String value) {
        context.getSharedPreferences("IMPrefsTools", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
