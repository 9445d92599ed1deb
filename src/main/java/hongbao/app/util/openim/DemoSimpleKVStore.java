/*
 * Each getter opens the private preferences file through the application context and reads an int,
 * giving 1 when unset. Each setter writes with apply(), which saves to disk in the background
 * while later reads in this process see the value at once.
 */
package hongbao.app.util.openim;

import android.content.Context;
import android.content.SharedPreferences;

import hongbao.app.App;

/**
 * The IM notification switches, kept in SharedPreferences: 1 is on (the default), 0 is off.
 */
public class DemoSimpleKVStore {
    private static final String NEED_SOUND = "need_sound";
    private static final String NEED_VIBRATION = "need_vibration";

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("DemoSimpleKVStore", Context.MODE_PRIVATE);
    }

    public static int getNeedSound() {
        return prefs().getInt(NEED_SOUND, 1);
    }

    public static void setNeedSound(int needSound) {
        prefs().edit().putInt(NEED_SOUND, needSound).apply();
    }

    public static int getNeedVibration() {
        return prefs().getInt(NEED_VIBRATION, 1);
    }

    public static void setNeedVibration(int needVibration) {
        prefs().edit().putInt(NEED_VIBRATION, needVibration).apply();
    }
}
