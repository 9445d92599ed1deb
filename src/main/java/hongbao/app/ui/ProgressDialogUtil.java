/*
 * Keeps a map from activity to one ProgressDialog. showWaiting creates the dialog lazily, reuses
 * it and only changes its message. dismiss removes the dialog from the map and closes it. The
 * fragment overloads resolve to the hosting activity.
 */
package hongbao.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

import hongbao.app.R;

/**
 * One loading dialog per activity: showing again only updates its text, and any caller on the
 * same activity (or a fragment in it) dismisses it.
 */
public class ProgressDialogUtil {

    /**
     * The map is keyed by activity, which is how a fragment and its host share one dialog.
     */
    private static final Map<Activity, ProgressDialog> dialogs = new WeakHashMap<Activity, ProgressDialog>();

    public static void showLoading(Activity activity) {
        if (activity != null) {
            showWaiting(activity, activity.getString(R.string.loading));
        }
    }

    /**
     * getActivity() can be null for a detached fragment. showLoading then does nothing, and
     * dismiss finds no entry.
     */
    public static void showLoading(Fragment fragment) {
        showLoading(fragment.getActivity());
    }

    public static void showWaiting(Activity activity, String msg) {
        // Nothing is shown on a finishing activity, since adding a window to it can fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialogs.put(activity, dialog);
        }
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Activity activity) {
        // The entry is removed rather than just hidden, so the next show creates a fresh dialog.
        ProgressDialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismiss(Fragment fragment) {
        dismiss(fragment.getActivity());
    }
}
