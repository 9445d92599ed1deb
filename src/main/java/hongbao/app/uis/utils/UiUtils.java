package hongbao.app.uis.utils;

import android.view.View;
import android.widget.Toast;

import hongbao.app.App;

/**
 * View and toast helpers bound to the application context.
 */
public class UiUtils {

    public static View inflate(int layoutId) {
        return View.inflate(App.getContext(), layoutId, null);
    }

    public static void toast(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
