/*
 * Covers CommunityActivity, a user's space, opened either from another member's post in a feed or
 * directly with the signed-in user's own extras. openPosterSpace() goes through CommunityDetail to
 * get the real intent that its avatar tap builds. It then waits for both the posts list and the
 * counters, and hands back the controller so a test can pause and resume the space. The
 * communityType extra, "2" for someone else and "1" for oneself here, goes together with whether
 * rl_add is shown.
 */
package hongbao.app.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.CommunityDetail;
import hongbao.app.activity.groupActivity.flowerdetail.FlowerDetailListActivity;
import hongbao.app.activity.mineActivity.CommunityActivity;
import hongbao.app.adapter.CommunityPersonalListAdapter;
import hongbao.app.bean.CommunityBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A user's space (CommunityActivity) with its counters and posts; an own post deleted there. */
public class CommunitySpaceTest extends AppTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView list(CommunityActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_listview)).getRefreshableView();
	}

	/** The space of 小林 as the avatar of his post in 西湖人家's feed opens it. */
	private ActivityController<CommunityActivity> openPosterSpace() throws Exception {
		CommunityBean bean = new CommunityBean();
		bean.setId("1");
		bean.setName("西湖人家");
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		b.putString("isattention", "2");
		CommunityDetail feed = Robolectric.buildActivity(CommunityDetail.class, new Intent().putExtras(b)).setup().get();
		final ListView l = ((PullToRefreshListView) feed.findViewById(R.id.lv_listview)).getRefreshableView();
		waitFor(() -> l.getAdapter().getCount() == 2);
		// Row 1 is 小林's post, and tapping its avatar starts his space.
		l.getAdapter().getView(1, null, l).findViewById(R.id.iv_pic).performClick();
		Intent space = shadowOf(feed).getNextStartedActivity();
		assertEquals("2", space.getStringExtra("communityType"));
		ActivityController<CommunityActivity> c = Robolectric.buildActivity(CommunityActivity.class, space).setup();
		final CommunityActivity a = c.get();
		// The wait covers both the two posts and a non-empty post counter, so the counters
		// asserted later have already been filled.
		waitFor(() -> list(a).getAdapter().getCount() == 2 && text(a, R.id.com_activity_fatie_num).length() > 0);
		return c;
	}

	/**
	 * Reads a TextView from the activity's own layout; the other overload takes a row View
	 * instead.
	 */
	private static String text(CommunityActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void posterSpaceShowsCountersPostsAndReceivedPeaches() throws Exception {
		signIn();
		CommunityActivity a = openPosterSpace().get();
		assertEquals("空间", text(a, R.id.tv_title));
		assertEquals("小林", text(a, R.id.com_activity_name));
		assertEquals("2", text(a, R.id.com_activity_grade));
		assertEquals("80", text(a, R.id.com_activity_scroe));
		assertEquals("2", text(a, R.id.com_activity_attention_num));
		assertEquals("2", text(a, R.id.com_activity_fatie_num));
		assertEquals("2", text(a, R.id.com_activity_receiver_flower_num));
		assertEquals("0", text(a, R.id.com_activity_send_flower_num));
		// rl_add is visible in another user's space and INVISIBLE in one's own, as
		// ownPostIsDeletedThroughTheMenu checks.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_add).getVisibility());

		a.findViewById(R.id.ll_receiver_peach).performClick();
		Intent received = shadowOf(a).getNextStartedActivity();
		FlowerDetailListActivity gifts = Robolectric.buildActivity(FlowerDetailListActivity.class, received).setup().get();
		final ListView l = ((PullToRefreshListView) gifts.findViewById(R.id.lv_listview)).getRefreshableView();
		waitFor(() -> l.getAdapter().getCount() == 1);
		assertEquals("收到的桃", ((TextView) gifts.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("阿梅", text(l.getAdapter().getView(0, null, l), R.id.tv_flower_title));
	}

	@Test
	public void ownPostIsDeletedThroughTheMenu() throws Exception {
		signIn();
		// The space takes these extras directly. uid 1 and communityType "1" make it the signed-in
		// user's own space.
		Intent own = new Intent().putExtra("uid", "1").putExtra("img", "resource/avatar1.png").putExtra("nickName", "测试用户")
				.putExtra("accountId", "13800138000").putExtra("communityType", "1");
		final CommunityActivity a = Robolectric.buildActivity(CommunityActivity.class, own).setup().get();
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_add).getVisibility());

		list(a).getAdapter().getView(0, null, list(a)).findViewById(R.id.tv_delete).performClick();
		// Deleting an own post here opens a PopupWindow menu first, then a confirm dialog.
		// Robolectric's application shadow tracks the latest popup.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_pop_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor(() -> list(a).getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Topic 2 is the user's one post in this space, so the stub server must no longer hold it.
		assertNull(server.find("topics", "id", "2"));
	}

	/** Peaches sent from a row's action sheet show in that row's peach count, not its forward count. */
	@Test
	public void sentPeachesCountAsPeaches() throws Exception {
		signIn();
		ActivityController<CommunityActivity> c = openPosterSpace();
		CommunityActivity a = c.get();
		ListView l = list(a);
		l.getAdapter().getView(1, null, l).findViewById(R.id.iv_opreate).performClick();
		// Tapping the operate icon stores the row's position in the static operate_position, which
		// picks the row to update on resume.
		assertEquals(1, CommunityActivity.operate_position);
		// The test sets the static Flower_num directly instead of sending peaches through the
		// sheet. On resume the space writes it into row 1's flowers_num (7), while that row's
		// forward_num stays 0.
		CommunityActivity.Flower_num = "7";
		c.pause().resume();
		CommunityPersonalListAdapter adapter = (CommunityPersonalListAdapter) l.getAdapter();
		assertEquals(7, adapter.list.get(1).getFlowers_num());
		assertEquals(0, adapter.list.get(1).getForward_num());
		assertEquals("7", text(adapter.getView(1, null, l), R.id.tv_fllower));
	}
}
