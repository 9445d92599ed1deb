/*
 * Shared steps of the listing tests: before each test it resets the static publish flag and the
 * picture picker's selection. It hosts a tab fragment in a bare FragmentActivity, reads list
 * adapters and text views, and sends synthetic finger drags to a PullToRefreshListView. Call open
 * first, because it sets host and creates the tab's view that ptr, count and item read.
 */
package hongbao.app.listings;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import hongbao.app.Album.LocalImageHelper;
import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.uis.activity.CitySecondPublishActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the listing tests: a tab in a plain host, real pull gestures, an empty picker. */
abstract class ListingsTestBase extends AppTestBase {

	/**
	 * This is the controller of the latest open. Tests read started intents from host.get() and
	 * cycle its lifecycle with pause().resume().
	 */
	ActivityController<FragmentActivity> host;

	@Before
	public void freshState() {
		CitySecondPublishActivity.isPublished = false;
		LocalImageHelper.getInstance().getCheckedItems().clear();
		LocalImageHelper.getInstance().setCurrentSize(0);
		LocalImageHelper.getInstance().setResultOk(false);
	}

	/** Hosts a listing tab in the activity's own fragment manager, as TabCityFragment does. */
	<T extends Fragment> T open(T tab) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow adds the tab at once, so tab.getView() is not null when open returns.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return tab;
	}

	static PullToRefreshListView ptr(Fragment tab, int id) {
		return (PullToRefreshListView) tab.getView().findViewById(id);
	}

	static int count(PullToRefreshListView ptr) {
		return ptr.getRefreshableView().getAdapter().getCount();
	}

	static Object item(PullToRefreshListView ptr, int position) {
		return ptr.getRefreshableView().getAdapter().getItem(position);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Reading through the decor view finds any view in the activity's window.
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Lays a view out at phone size. */
	static void layOut(View v) {
		// Until the view is measured and laid out, the list has no child rows, so the pull widget
		// can't tell whether it is at its top or its end.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** A finger drag on the list: down from its top, or (up) up from its scrolled-to end. */
	static void drag(PullToRefreshListView ptr, boolean up) {
		ListView list = ptr.getRefreshableView();
		layOut(ptr);
		if (up) {
			// After the last row is selected, a second layout scrolls it into view, which puts the
			// list at its end, where a pull-up starts.
			list.setSelection(list.getCount() - 1);
			layOut(ptr);
		}
		// An upward drag runs from y 700 to 100 in 15 moves of 40 px each (660, 620, …, 100), and
		// a downward drag runs the reverse.
		int from = up ? 700 : 100, to = up ? 100 : 700;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, from, 0));
		for (int k = 1; k <= 15; k++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, from + (to - from) * k / 15, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, to, 0));
	}
}
