package hongbao.app.util;

import hongbao.app.App;

/**
 * Device state read through the application context.
 */
public class TDevice {

    public static boolean hasInternet() {
        return ConnectionUtils.isNetWorkConnected(App.getInstance());
    }
}
