/*
 * Tests of the city job tab: each signs in, may append jobs to the server, hosts the tab through
 * open and waits on the adapter count as pages arrive. Pull-ups sent by drag(ptr, true) load the
 * next page, and item clicks and the city header lead to the detail and chooser screens, which are
 * built from the intents the host recorded. With the two seeded 西安 jobs, the counts show that a
 * page holds 20.
 */
package hongbao.app.listings;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.R;
import hongbao.app.bean.CompanyJobBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.uis.activity.CityLocationChoose;
import hongbao.app.uis.activity.FindJobDetailActivity;
import hongbao.app.uis.fragment.city.CityTabFindJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job listings and a job's detail; choosing the city of a list. */
public class JobsTest extends ListingsTestBase {

	/** Adds jobs in 西安 after the seeded ones, titled "店员 i" with ids 100+i. */
	private void addJobs(int from, int to) throws Exception {
		// Each job is a new object parsed from the text of seeded job 4, so it keeps that job's
		// other fields, including its city, and only the id and title change; the stored record is
		// not altered.
		for (int i = from; i < to; i++) {
			server.add("jobs", new JSONObject(server.find("jobs", "id", "4").toString()).put("id", 100 + i).put("title", "店员 " + i), false);
		}
	}

	@Test
	public void jobsOfTheCityPageByPullAndOpenTheirDetail() throws Exception {
		signIn();
		// 2 seeded jobs plus 21 added makes 23: the first page shows 20, and the pull below brings
		// the other 3.
		addJobs(0, 21);
		CityTabFindJob tab = open(new CityTabFindJob());
		final PullToRefreshListView ptr = ptr(tab, R.id.job_refresh_pull);
		waitFor(() -> count(ptr) == 20);
		assertEquals("西安", text(tab.getView(), R.id.city_name));
		// A seeded job heads the list, so the added jobs come after the seeded ones.
		assertEquals("水果店店员", ((CompanyJobBean) item(ptr, 0)).getTitle());

		drag(ptr, true);
		waitFor(() -> count(ptr) == 23);
		// Position 22 is the last of the 23, the job added last by addJobs(0, 21).
		assertEquals("店员 20", ((CompanyJobBean) item(ptr, 22)).getTitle());

		// The detail fills its fields after the activity is set up, so the title is waited for
		// before the other fields are read.
		ptr.getRefreshableView().performItemClick(null, 1, 1);
		Intent toDetail = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(FindJobDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		final FindJobDetailActivity detail = Robolectric.buildActivity(FindJobDetailActivity.class, toDetail).setup().get();
		waitFor(() -> "厨师".equals(text(detail, R.id.tv_job_title)));
		assertEquals("古城小吃坊", text(detail, R.id.tv_job_company));
		assertEquals("6000-9000元/月", text(detail, R.id.tv_job_salary));
		assertEquals("联系人：刘师傅  13700000005", text(detail, R.id.tv_job_contact));
	}

	@Test
	public void choosingACityReloadsTheListForIt() throws Exception {
		signIn();
		CityTabFindJob tab = open(new CityTabFindJob());
		final PullToRefreshListView ptr = ptr(tab, R.id.job_refresh_pull);
		waitFor(() -> count(ptr) == 2);

		tab.getView().findViewById(R.id.ll_area).performClick();
		// The chooser is started for a result, so the host records it as an IntentForResult, not
		// as a plain started intent.
		ShadowActivity.IntentForResult toChooser = shadowOf(host.get()).getNextStartedActivityForResult();
		assertEquals(CityLocationChoose.class.getName(), toChooser.intent.getComponent().getClassName());
		CityLocationChoose chooser = Robolectric.buildActivity(CityLocationChoose.class, toChooser.intent).setup().get();
		ListView cities = (ListView) chooser.findViewById(R.id.lv_city);
		assertEquals("杭州", cities.getAdapter().getItem(0));
		cities.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		// The chooser and the host are built separately, so its result code and intent are handed
		// to the host by hand, as the system would do once the chooser finishes.
		shadowOf(host.get()).receiveResult(toChooser.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		// 杭州 has 3 jobs, against 2 in 西安, so the new count shows that the list was loaded again
		// for the chosen city.
		waitFor(() -> count(ptr) == 3);
		assertEquals("杭州", text(tab.getView(), R.id.city_name));
		assertEquals("面馆服务员", ((CompanyJobBean) item(ptr, 0)).getTitle());
	}

	/** A pull past the last page says so and keeps the list; the next pull asks for that page again. */
	@Test
	public void pullPastTheLastPageAsksForItAgainLater() throws Exception {
		signIn();
		// 2 seeded plus 18 added is exactly one page of 20, so the pull below finds no second
		// page.
		addJobs(0, 18);
		CityTabFindJob tab = open(new CityTabFindJob());
		final PullToRefreshListView ptr = ptr(tab, R.id.job_refresh_pull);
		waitFor(() -> count(ptr) == 20);

		drag(ptr, true);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, count(ptr));

		// One more job makes 21, and the next pull gets it as page two, so the empty pull did not
		// move the page number on.
		addJobs(18, 19);
		drag(ptr, true);
		waitFor(() -> count(ptr) == 21);
		assertEquals("店员 18", ((CompanyJobBean) item(ptr, 20)).getTitle());
	}
}
