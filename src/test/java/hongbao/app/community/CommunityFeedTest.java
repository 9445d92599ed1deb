/*
 * Exercises CommunityDetail, the community feed, against the stub server's data for community 1:
 * two topics, the signed-in user's first and 小林's second. openFeed() builds the activity from a
 * CommunityBean and an isattention flag, and returns once the adapter holds both rows. The tests
 * then click inside rows built fresh by row() and read the adapter's list, started intents,
 * dialogs, toasts and the server's stored records. Static fields of CommunityDetail and
 * SendMessageActivity carry state between screens and are asserted directly.
 */
package hongbao.app.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.CommunityDetail;
import hongbao.app.activity.groupActivity.SendMessageActivity;
import hongbao.app.activity.groupActivity.flowerdetail.FlowerDetailListActivity;
import hongbao.app.activity.groupActivity.postdetail.PostDetailActivity;
import hongbao.app.adapter.CommunityListAdapter;
import hongbao.app.bean.CommunityBean;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A community's feed (read, like, delete an own post, write one from the title) and the peach senders of a topic. */
public class CommunityFeedTest extends AppTestBase {

	/**
	 * Kept as a controller so a test can pause and resume the feed, which triggers its reload
	 * after returning from another screen.
	 */
	private ActivityController<CommunityDetail> feed;
	private CommunityDetail detail;
	private ListView list;

	/** The feed of 西湖人家 as the tab's followed row opens it. */
	private void openFeed() throws Exception {
		CommunityBean bean = new CommunityBean();
		bean.setId("1");
		bean.setName("西湖人家");
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		// "2" is the value the tab's followed row passes, and with it the title shows 发帖. With
		// "1", as in unfollowedFeedFollowsFromItsTitle, the title shows 关注.
		b.putString("isattention", "2");
		feed = Robolectric.buildActivity(CommunityDetail.class, new Intent().putExtras(b)).setup();
		detail = feed.get();
		list = ((PullToRefreshListView) detail.findViewById(R.id.lv_listview)).getRefreshableView();
		waitFor(() -> adapter().getCount() == 2);
	}

	private CommunityListAdapter adapter() {
		return (CommunityListAdapter) list.getAdapter();
	}

	/**
	 * With a null convertView, each call inflates a new row from the adapter's current list. A row
	 * taken before a change therefore keeps its old text and must be fetched again afterwards.
	 */
	private View row(int position) {
		return adapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedShowsTopicsLikesAndDeletesAnOwnPost() throws Exception {
		signIn();
		openFeed();
		assertEquals("西湖人家", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		View own = row(0);
		assertEquals("测试用户", text(own, R.id.tv_pName));
		assertEquals("家乡的味道，最想念的是妈妈做的红烧肉。", text(own, R.id.tv_product_content));
		assertEquals(View.VISIBLE, own.findViewById(R.id.tv_delete).getVisibility());
		View other = row(1);
		assertEquals("小林", text(other, R.id.tv_pName));
		assertEquals(View.GONE, other.findViewById(R.id.tv_delete).getVisibility());

		own.findViewById(R.id.tv_like).performClick();
		// The like changes the adapter's bean for row 0; a freshly built row then shows the count
		// taken from that bean.
		waitFor(() -> adapter().list.get(0).getPraise_num() == 1);
		assertEquals("1", text(row(0), R.id.tv_like));

		row(0).findViewById(R.id.tv_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_dialog_ok).performClick();
		waitFor(() -> adapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小林", adapter().list.get(0).getNickname());
		// Topic 2 is the signed-in user's post, so its record must be gone from the stub server,
		// not only from the list.
		assertNull(server.find("topics", "id", "2"));

		row(0).findViewById(R.id.rl_content).performClick();
		Intent post = shadowOf(detail).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		// After the delete, row 0 holds 小林's topic 1. The tap also records its position, 0 here,
		// in the static operate_position.
		assertEquals(1, ((CommunityDetailsBean) post.getExtras().getSerializable("bean")).getId());
		assertEquals(3, post.getExtras().getInt("community_type"));
		assertEquals(0, CommunityDetail.operate_position);
	}

	@Test
	public void peachCountOpensTheTopicsSenders() throws Exception {
		openFeed();
		View other = row(1);
		// There is no signIn() in this test, so the peach senders are viewed signed out. 小林's
		// topic shows 2 peaches, listed below as a single gift of 2 from 阿梅.
		assertEquals("2", text(other, R.id.tv_fllower));
		other.findViewById(R.id.tv_fllower).performClick();
		Intent senders = shadowOf(detail).getNextStartedActivity();
		assertEquals(FlowerDetailListActivity.class.getName(), senders.getComponent().getClassName());

		FlowerDetailListActivity a = Robolectric.buildActivity(FlowerDetailListActivity.class, senders).setup().get();
		final ListView l = ((PullToRefreshListView) a.findViewById(R.id.lv_listview)).getRefreshableView();
		waitFor(() -> l.getAdapter().getCount() == 1);
		View gift = l.getAdapter().getView(0, null, l);
		assertEquals("阿梅", text(gift, R.id.tv_flower_title));
		assertEquals("2", text(gift, R.id.tv_flower_num));
		assertEquals("荷花真漂亮，送你两个桃！", text(gift, R.id.tv_flower_content));
	}

	/** A followed community's title writes a post into it; the feed shows it on return. */
	@Test
	public void followedFeedWritesAPostAndReloadsOnReturn() throws Exception {
		signIn();
		openFeed();
		TextView write = (TextView) detail.findViewById(R.id.tv_title_right);
		assertEquals("发帖", write.getText().toString());
		write.performClick();
		Intent compose = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", compose.getExtras().getString("communityId"));
		SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, compose).setup().get();
		((EditText) send.findViewById(R.id.add_advert_context)).setText("断桥残雪");
		send.findViewById(R.id.tv_title_right).performClick();
		// waitFor holds the test until the compose screen is finishing, and only then is the feed
		// resumed.
		waitFor(send::isFinishing);

		// Pausing and resuming drives the feed's reload. The new post then heads the list as a
		// third row, and the static isSended flag reads false afterwards.
		feed.pause().resume();
		waitFor(() -> adapter().getCount() == 3);
		assertEquals("断桥残雪", adapter().list.get(0).getContent());
		assertFalse(SendMessageActivity.isSended);
	}

	/** A community not followed yet can be followed from its feed's title. */
	@Test
	public void unfollowedFeedFollowsFromItsTitle() throws Exception {
		signIn();
		CommunityBean bean = new CommunityBean();
		bean.setId("4");
		bean.setName("长安美食圈");
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		b.putString("isattention", "1");
		detail = Robolectric.buildActivity(CommunityDetail.class, new Intent().putExtras(b)).setup().get();
		final TextView follow = (TextView) detail.findViewById(R.id.tv_title_right);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		// The follow button hides itself once the follow is done. The stub server then holds an
		// attention record for community 4.
		waitFor(() -> follow.getVisibility() == View.GONE);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("4", server.find("attentions", "communityId", "4").optString("communityId"));
	}
}
