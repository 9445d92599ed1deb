/*
 * Tests GroupFragment, the communities tab, hosted in a bare FragmentActivity, and
 * InterestedCommunityActivity, which picks communities by region, against the stub server.
 * openTab() commits the fragment and returns once its GroupHometownFragment child is in place and
 * ll_content is visible. The tests then read the LinearLayouts that hold the followed and the
 * suggested communities; following moves a community from one to the other. Error and empty paths
 * come from routes that throw StubServer.Fail or from an emptied communities array.
 */
package hongbao.app.community;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.CommunityDetail;
import hongbao.app.activity.groupActivity.GroupFragment;
import hongbao.app.activity.groupActivity.GroupHometownFragment;
import hongbao.app.activity.groupActivity.InterestedCommunityActivity;
import hongbao.app.bean.CommunityBean;
import hongbao.app.bean.RegionCommunityBean;
import hongbao.app.widget.RefreshScroll.PullToRefreshView;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Tab 0 (followed and suggested communities, follow one) and choosing a community by region. */
public class CommunityTabTest extends AppTestBase {

	private FragmentActivity host;
	private View tab;

	/** Tab 0 as MainActivity's FragmentTabHost places it, once both lists have been drawn. */
	private void openTab() throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GroupFragment group = new GroupFragment();
		// commitNow attaches the fragment synchronously, so its view exists for the waitFor that
		// follows.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, group).commitNow();
		waitFor(() -> group.getChildFragmentManager().findFragmentById(R.id.fl_group_hometown) instanceof GroupHometownFragment
				&& group.getView().findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
		tab = group.getView();
	}

	private LinearLayout rows(int id) {
		return (LinearLayout) tab.findViewById(id);
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void followMovesTheCommunityToTheFollowedList() throws Exception {
		signIn();
		openTab();
		assertEquals(1, rows(R.id.ll_my_attention).getChildCount());
		assertEquals("西湖人家", name(rows(R.id.ll_my_attention).getChildAt(0)));
		// The suggested list gets its own wait before its count is read.
		waitFor(() -> rows(R.id.ll_attention_coommunity).getChildCount() > 0);
		assertEquals(3, rows(R.id.ll_attention_coommunity).getChildCount());
		View qiantang = rows(R.id.ll_attention_coommunity).getChildAt(0);
		assertEquals("钱塘江畔", name(qiantang));

		qiantang.findViewById(R.id.tv_attention).performClick();
		// Following 钱塘江畔 puts it first among the followed (1 becomes 2) and takes it out of the
		// suggestions (3 becomes 2). The stub server then keeps an attention record for community
		// 2.
		waitFor(() -> rows(R.id.ll_my_attention).getChildCount() == 2);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("钱塘江畔", name(rows(R.id.ll_my_attention).getChildAt(0)));
		assertEquals(2, rows(R.id.ll_attention_coommunity).getChildCount());
		assertNotNull(server.find("attentions", "communityId", "2"));

		rows(R.id.ll_my_attention).getChildAt(0).findViewById(R.id.layout).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(CommunityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((CommunityBean) detail.getExtras().getSerializable("bean")).getId());
		// A followed row opens the feed with isattention "2"; the picker's row in the next test
		// passes "1".
		assertEquals("2", detail.getExtras().getString("isattention"));
	}

	@Test
	public void chooseByRegionFollowsAndOpensACommunity() throws Exception {
		signIn();
		openTab();
		tab.findViewById(R.id.ll_more_community).performClick();
		Intent picker = shadowOf(host).getNextStartedActivity();
		final InterestedCommunityActivity a = Robolectric.buildActivity(InterestedCommunityActivity.class, picker).setup().get();
		final ListView regions = (ListView) a.findViewById(R.id.lv_total_area);
		final ListView communities = (ListView) a.findViewById(R.id.lv_interest);
		waitFor(() -> regions.getAdapter().getCount() == 2);
		assertEquals("杭州", ((RegionCommunityBean) regions.getAdapter().getItem(0)).getRegion_name());
		assertEquals(1, communities.getAdapter().getCount());

		// performItemClick with position 1 selects the second region; the view argument can be
		// null here.
		regions.performItemClick(null, 1, 1);
		assertEquals(2, communities.getAdapter().getCount());
		View row = communities.getAdapter().getView(0, null, communities);
		assertEquals("古城老乡会", name(row));
		// The subtitle joins the follower and post counts with two spaces; the stub data gives 2
		// and 1.
		assertEquals("2人已关注  1条帖子", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		row.findViewById(R.id.tv_attention).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()) && communities.getAdapter().getCount() == 1);
		assertEquals("长安美食圈", ((CommunityBean) communities.getAdapter().getItem(0)).getName());

		// It is set to 3 first, so the -1 asserted below shows that the picker's item click resets
		// it rather than a default value remaining.
		CommunityDetail.operate_position = 3;
		communities.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CommunityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("长安美食圈", ((CommunityBean) detail.getExtras().getSerializable("bean")).getName());
		assertEquals("1", detail.getExtras().getString("isattention"));
		assertEquals(-1, CommunityDetail.operate_position);

		// The region's last community followed: the region stays, with none left to follow.
		communities.getAdapter().getView(0, null, communities).findViewById(R.id.tv_attention).performClick();
		waitFor(() -> communities.getAdapter().getCount() == 0);
		assertEquals(2, regions.getAdapter().getCount());
	}

	/** With no community at all the tab still shows its tips (and ends the refresh) rather than staying blank. */
	@Test
	public void emptyListsStillShowTheTips() throws Exception {
		// With no signIn() and the stub's communities replaced by an empty array, both lists come
		// back empty.
		server.data.put("communities", new JSONArray());
		openTab();
		waitFor(() -> tab.findViewById(R.id.tv_community_tips).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_my_attention_tips).getVisibility());
	}

	/** A pull-down whose requests fail still ends: the refresh header closes. */
	@Test
	public void failedRefreshClosesThePull() throws Exception {
		signIn();
		openTab();
		for (String path : new String[] {"community/myattentions", "community/getcommunities"}) {
			// Both refresh requests fail with a message, so the header can only close through the
			// failure path.
			server.route(path, c -> {
				throw new StubServer.Fail(StubServer.FAILED, "刷新失败");
			});
		}
		PullToRefreshView ptr = (PullToRefreshView) tab.findViewById(R.id.ptr);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 down 300 density-scaled pixels. At density 1, down is 310 and the
		// middle move lands at 160.
		float x = ptr.getWidth() / 2f, y = 10, down = y + 300 * host.getResources().getDisplayMetrics().density;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + down) / 2, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, down, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, down, 0));
		// Right after release the header, child 0, is open. Once the failure toast shows, its
		// height must be back to 0.
		assertNotEquals(0, ptr.getChildAt(0).getLayoutParams().height);
		waitFor(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ptr.getChildAt(0).getLayoutParams().height);
	}
}
