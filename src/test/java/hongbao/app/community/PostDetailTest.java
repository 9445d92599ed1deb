/*
 * Tests PostDetailActivity on topic 1, whose two comments come from the stub server. openPost()
 * passes the topic as a CommunityDetailsBean with community_type 3, as a feed row tap does, and
 * returns once two comments are loaded. The comment list carries the post as a header row.
 * comments() therefore unwraps the HeaderViewListAdapter for comment positions, while position 0
 * of the outer adapter is the header that shows the comment count. Failures are set up by routing
 * reply/delreply on the server to throw.
 */
package hongbao.app.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.postdetail.PostDetailActivity;
import hongbao.app.bean.CommentBean;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** A post with its comments; comment, reply, like and delete a comment. */
public class PostDetailTest extends AppTestBase {

	private PostDetailActivity post;
	private ListView list;

	/** Topic 1 (小林's, two comments) as a feed row's body tap opens it. */
	private void openPost() throws Exception {
		CommunityDetailsBean bean = new CommunityDetailsBean();
		bean.setId(1);
		bean.setNickname("小林");
		bean.setContent("今天西湖边的荷花开了，大家周末来看看吧！");
		bean.setReplies_num(2);
		bean.setPics(new ArrayList<CommunityDetailsBean.PicsEntity>());
		Bundle b = new Bundle();
		b.putInt("community_type", 3);
		b.putSerializable("bean", bean);
		post = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtras(b)).setup().get();
		list = ((PullToRefreshListView) post.findViewById(R.id.lv_comments)).getRefreshableView();
		// Counted on the wrapped adapter, so the header row is not part of the 2.
		waitFor(() -> comments().getCount() == 2);
	}

	/** The comments without the post's header row. */
	private ListAdapter comments() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** A comment's row, in a parent as the list would hold it (a long press needs one). */
	private View row(int position) {
		View row = comments().getView(position, null, list);
		new FrameLayout(post).addView(row);
		return row;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void send(String content) {
		((TextView) post.findViewById(R.id.et_comment)).setText(content);
		post.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void commentReplyLikeAndDelete() throws Exception {
		signIn();
		openPost();
		assertEquals("阿梅", text(row(0), R.id.tv_post_title));
		// Comment 1 is a reply, so its ll_2 block shows whom it answers.
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_2).getVisibility());
		assertEquals("阿梅:", text(row(1), R.id.tv_replay_name1));

		send("我周六去");
		waitFor(() -> comments().getCount() == 3);
		assertEquals("我周六去", text(row(2), R.id.tv_post_content));
		// Row 0 of the outer adapter is the header, which counts comments: 2 loaded plus the one
		// sent makes 3.
		assertEquals("评论 3", text(list.getAdapter().getView(0, null, list), R.id.tv_comment_num));

		row(0).findViewById(R.id.tv_replay_comment).performClick();
		// Reply mode shows in the input's hint. The next send goes to 阿梅, whose uid the stub holds
		// as 22.
		assertEquals("回复阿梅:", ((TextView) post.findViewById(R.id.et_comment)).getHint().toString());
		send("一起啊");
		waitFor(() -> comments().getCount() == 4);
		CommentBean reply = (CommentBean) comments().getItem(3);
		assertEquals("22", reply.getTo_uid());
		assertEquals("测试用户", text(row(3), R.id.tv_replay_name));
		assertEquals("阿梅:", text(row(3), R.id.tv_replay_name1));
		assertEquals("一起啊", text(row(3), R.id.tv_replay_content));

		final View first = row(0);
		assertEquals("1", text(first, R.id.tv_post_num));
		first.findViewById(R.id.ll_post).performClick();
		// The wait reads the same view that was clicked, so the like count is updated on the shown
		// row. The fresh row after it shows the bean changed too.
		waitFor(() -> "2".equals(text(first, R.id.tv_post_num)));
		assertEquals("2", text(row(0), R.id.tv_post_num));

		// Comment 2 is the signed-in user's 我周六去, and a long press asks for confirmation before
		// deleting it.
		row(2).findViewById(R.id.rl_parent).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor(() -> comments().getCount() == 3);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("一起啊", ((CommentBean) comments().getItem(2)).getContent());
		// Four comments were present before and one was deleted, so the header count reads 3
		// again.
		assertEquals("评论 3", text(list.getAdapter().getView(0, null, list), R.id.tv_comment_num));
		assertNull(server.find("replies", "content", "我周六去"));
	}

	/** An empty comment is refused on the spot; a comment of someone else stays, with the server's reason. */
	@Test
	public void refusedCommentAndDeleteKeepTheList() throws Exception {
		signIn();
		openPost();
		// Whitespace alone counts as empty and is refused with a toast.
		send("  ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		// Comment 0 is 阿梅's. The server refuses the delete, and its reason is shown as the toast.
		row(0).findViewById(R.id.rl_parent).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor(() -> "不能删除别人的评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, comments().getCount());
	}

	/** A delete that fails without a message (the server errs) says so, closes the loading dialog and keeps the comment. */
	@Test
	public void deleteFailingWithoutAMessageKeepsTheList() throws Exception {
		signIn();
		openPost();
		server.route("reply/delreply", c -> {
			// A plain exception rather than StubServer.Fail, so the failure reaches the app
			// without a message of its own.
			throw new IllegalStateException("server down");
		});
		row(0).findViewById(R.id.rl_parent).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor(() -> post.getString(R.string.net_error_servic).equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is now the loading dialog, which must be closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, comments().getCount());
	}
}
