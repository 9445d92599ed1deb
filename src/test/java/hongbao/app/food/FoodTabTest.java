/*
 * Hosts RoarsFragment in a bare FragmentActivity and reaches into its child fragments,
 * FoodChinaFragment and FoodHomeFragment, to check product paging, switching halves with the
 * toggle, opening a banner's page and the banner's automatic advance. half() finds a child
 * fragment by exact class; list() and products() read the product ListView inside a half. pullUp
 * fakes a drag on a half's pull-to-refresh scroll view to ask for the next page. closeTab takes
 * the host down after every test, so work started in one test does not run on into the next; the
 * last test builds FoodChinaListActivity on its own.
 */
package hongbao.app.food;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.houActivity.FoodChinaFragment;
import hongbao.app.activity.houActivity.FoodChinaListActivity;
import hongbao.app.activity.houActivity.FoodHomeFragment;
import hongbao.app.activity.houActivity.RoarDetailsActivity;
import hongbao.app.activity.houActivity.RoarsFragment;
import hongbao.app.activity.webActivity.HomeTownViewPagerWeb;
import hongbao.app.bean.HometownBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.pulltorefresh.PullToRefreshScrollView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 1 (RoarsFragment) in a plain host: its two halves, the product list and the banner. */
public class FoodTabTest extends AppTestBase {

	/**
	 * Kept so closeTab can drive the lifecycle down; it stays null in a test that never opens the
	 * tab.
	 */
	private ActivityController<FragmentActivity> host;
	private RoarsFragment tab;

	private void openTab() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		tab = new RoarsFragment();
		// commitNow adds the fragment synchronously, so tab's own view exists once openTab
		// returns; its child halves are still waited for in each test.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
	}

	/** Stops the halves' banner timers. */
	@After
	public void closeTab() {
		// Skipped when the test built no host, as in the FoodChinaListActivity test.
		if (host != null) host.pause().stop().destroy();
	}

	private <T extends Fragment> T half(Class<T> type) {
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			// Exact class comparison, so a subclass of the requested type is not returned.
			if (f.getClass() == type) return type.cast(f);
		}
		// Null while the half has not been added yet; callers wait on this before using the
		// result.
		return null;
	}

	private static ListView list(Fragment half) {
		return (ListView) half.getView().findViewById(R.id.alv_products);
	}

	private static ListAdapter products(Fragment half) {
		return list(half).getAdapter();
	}

	/** Drags the list up from its end, past the pull threshold. */
	private static void pullUp(Fragment half) {
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) half.getView().findViewById(R.id.lv_hometown);
		ScrollView scroll = ptr.getRefreshableView();
		// A pull up only starts from the end of the content; ScrollView.scrollTo clamps the
		// oversized offset to the bottom.
		scroll.scrollTo(0, Integer.MAX_VALUE >> 2);
		long t = SystemClock.uptimeMillis();
		// Down at y 400, then moves in 20 px steps to y 100, a 300 px upward drag, then up; every
		// event carries the same time t.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= 100; y -= 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void listShowsServerProductsAndPullLoadsNextPage() throws Exception {
		// Adds 20 copies of product 11 with ids "90" to "99" and "910" to "919" and titles "山核桃 0"
		// to "山核桃 19", on top of the server's own 5 products, for 25 in all.
		for (int i = 0; i < 20; i++) {
			server.add("products", new JSONObject(server.find("products", "id", "11").toString()).put("id", "9" + i).put("title", "山核桃 " + i), false);
		}
		openTab();
		// The first page holds 20 of the 25 products, with the original product first.
		waitFor(() -> half(FoodChinaFragment.class) != null && products(half(FoodChinaFragment.class)).getCount() == 20);
		final FoodChinaFragment china = half(FoodChinaFragment.class);
		assertEquals("临安山核桃 500g", ((HometownBean) products(china).getItem(0)).getTitle());

		pullUp(china);
		// The pull loads the remaining 5, so the last row, index 24, is the copy with i = 19.
		waitFor(() -> products(china).getCount() == 25);
		assertEquals("山核桃 19", ((HometownBean) products(china).getItem(24)).getTitle());

		list(china).performItemClick(null, 24, 24);
		Intent detail = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(RoarDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// i = 19 gives id "9" + "19" = "919"; this list has no header, so the clicked position is
		// the item index.
		assertEquals("919", detail.getStringExtra("id"));
	}

	@Test
	public void toggleSwitchesHalvesAndBannerOpensItsPage() throws Exception {
		openTab();
		// The China half is the one showing when the tab opens.
		waitFor(() -> half(FoodChinaFragment.class) != null && !half(FoodChinaFragment.class).isHidden());

		tab.getView().findViewById(R.id.toggle_button).performClick();
		waitFor(() -> half(FoodHomeFragment.class) != null && !half(FoodHomeFragment.class).isHidden());
		assertTrue(half(FoodChinaFragment.class).isHidden());

		final ViewPager banner = (ViewPager) half(FoodHomeFragment.class).getView().findViewById(R.id.vp_detail_topimg);
		// Waits for pages as well as the adapter, because clicking child 0 needs a page that has
		// been instantiated.
		waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		assertEquals(3, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		Intent page = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(HomeTownViewPagerWeb.class.getName(), page.getComponent().getClassName());
		assertEquals(server.url() + "resource/banner1-page.png", page.getStringExtra("url"));
		HomeTownViewPagerWeb pageScreen = Robolectric.buildActivity(HomeTownViewPagerWeb.class, page).setup().get();
		assertEquals("家乡味", ((TextView) pageScreen.findViewById(R.id.tv_title)).getText().toString());

		// A second toggle click brings the China half back and hides the other.
		tab.getView().findViewById(R.id.toggle_button).performClick();
		waitFor(() -> !half(FoodChinaFragment.class).isHidden());
		assertTrue(half(FoodHomeFragment.class).isHidden());
	}

	@Test
	public void pullPastTheLastPageKeepsTheListAndSaysSo() throws Exception {
		openTab();
		// With only the server's 5 products the first page is short, and a further pull leaves
		// those 5 unchanged and shows "没有更多了".
		waitFor(() -> half(FoodChinaFragment.class) != null && products(half(FoodChinaFragment.class)).getCount() == 5);
		final FoodChinaFragment china = half(FoodChinaFragment.class);
		pullUp(china);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, products(china).getCount());
	}

	/** Banners that arrive after the first 3 s tick still advance on the next one. */
	@Test
	public void lateBannerStillAdvances() throws Exception {
		// The banner route answers only after 3.5 s, past the first 3 s tick, sending each
		// banner's picUrl with an empty pageUrl.
		server.route("product/indexpics", c -> {
			try {
				Thread.sleep(3500);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			JSONArray out = new JSONArray();
			for (JSONObject b : server.list("indexpics")) out.put(new JSONObject().put("picUrl", b.optString("picUrl")).put("pageUrl", ""));
			return out;
		});
		openTab();
		waitFor(() -> half(FoodChinaFragment.class) != null);
		final ViewPager banner = (ViewPager) half(FoodChinaFragment.class).getView().findViewById(R.id.vp_detail_topimg);
		waitFor(() -> banner.getAdapter() != null);
		// Reaching item 1 shows the banner advanced once after its late data arrived.
		waitFor(() -> banner.getCurrentItem() == 1);
	}

	@Test
	public void chinaListScreenShowsProductsAndOpensOne() throws Exception {
		FoodChinaListActivity screen = Robolectric.buildActivity(FoodChinaListActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("舌尖中国", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		// Position 1 is the second product, id "12", since this list's first item sits at position
		// 0.
		list.performItemClick(null, 1, 1);
		assertEquals("12", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
	}
}
