/*
 * Exercises the topic action sheet from both of its entry points. From the feed, the topic arrives
 * as a Serializable under "bean"; from the web page, only String extras for community, topic, user
 * and account arrive. From the sheet the tests add the poster as a friend, give peaches charged to
 * the balance, and report. They also check the refusals for an oversized gift and a missing topic.
 * peachesFrom opens the giving screen, which the sheet starts while finishing itself, and give
 * fills it in and submits it.
 */
package hongbao.app.posting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.R;
import hongbao.app.activity.groupActivity.CommunityDetail;
import hongbao.app.activity.groupActivity.FlowerActivity;
import hongbao.app.activity.groupActivity.SendCharactersActivity;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.ui.BalanceLackDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic action sheet (add the poster as a friend, send peaches, report). */
public class TopicActionsTest extends PostingTestBase {

	/** The sheet as the feed's flower icon opens it: Bundle "bean". */
	private static FlowerActivity sheet(CommunityDetailsBean topic) {
		Bundle b = new Bundle();
		b.putSerializable("bean", topic);
		return Robolectric.buildActivity(FlowerActivity.class, new Intent().putExtras(b)).setup().get();
	}

	/** The sheet as the followed-community web page opens it: String extras only. */
	private static FlowerActivity sheetFromWebPage(String communityId, String topicId) {
		Bundle b = new Bundle();
		b.putString("communityId", communityId);
		// The web page spells the key topicid in lower case; uid 23 is the poster, the same user
		// the friends record below pairs with user 1.
		b.putString("topicid", topicId);
		b.putString("uid", "23");
		b.putString("accountId", "13900000023");
		return Robolectric.buildActivity(FlowerActivity.class, new Intent().putExtras(b)).setup().get();
	}

	private static SendCharactersActivity peachesFrom(FlowerActivity sheet) {
		sheet.findViewById(R.id.rb_flower).performClick();
		Intent next = shadowOf(sheet).getNextStartedActivity();
		assertEquals(SendCharactersActivity.class.getName(), next.getComponent().getClassName());
		// The sheet closes itself as it opens the giving screen.
		assertTrue(sheet.isFinishing());
		return Robolectric.buildActivity(SendCharactersActivity.class, next).setup().get();
	}

	private static void give(SendCharactersActivity send, String count, String message) {
		((EditText) send.findViewById(R.id.et_flowersum)).setText(count);
		((EditText) send.findViewById(R.id.feedback_edit)).setText(message);
		send.findViewById(R.id.add_branch_confim).performClick();
	}

	@Test
	public void addThePosterAsFriend() throws Exception {
		signInWithIM();
		FlowerActivity sheet = sheet(feed("2").get(0));
		sheet.findViewById(R.id.rb_friends).performClick();
		waitFor(() -> "添加好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sheet.isFinishing());

		// Once 老王 has accepted, the server holds the friendship and the sheet says so.
		server.add("friends", new JSONObject().put("uid", "1").put("friendUid", "23"), false);
		// A fresh sheet is built because the first one finished after sending the request.
		sheet(feed("2").get(0)).findViewById(R.id.rb_friends).performClick();
		waitFor(() -> "已经是好友了！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sendPeachesToATopic() throws Exception {
		signIn();
		SendCharactersActivity send = peachesFrom(sheet(feed("2").get(0)));
		// An empty count is refused before anything is sent.
		give(send, "", "加油");
		waitFor(() -> "请输入送桃个数".equals(ShadowToast.getTextOfLatestToast()));

		// Three peaches cost 3 from the balance (200 to 197) and are added to the topic's count.
		// They also end up in the static CommunityDetail.Flower_num as the String "3".
		give(send, "3", "加油");
		waitFor(send::isFinishing);
		assertEquals("送桃成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", CommunityDetail.Flower_num);
		assertEquals(3, feed("2").get(0).getFlowers_num());
		assertEquals(197.0, server.find("users", "id", "1").getDouble("money"), 0.001);
	}

	@Test
	public void reportATopicFromTheWebPage() throws Exception {
		signIn();
		FlowerActivity sheet = sheetFromWebPage("2", "5");
		sheet.findViewById(R.id.rb_report).performClick();
		// The report asks for confirmation first; OK on that dialog sends it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sheet.isFinishing());
		// The newest report is the last in the list. It carries topic 5 and the signed-in user's
		// id 1, not uid 23 from the extras.
		JSONObject report = server.list("reports").get(server.list("reports").size() - 1);
		assertEquals("5", report.getString("topicId"));
		assertEquals("1", report.getString("uid"));
	}

	@Test
	public void refusalsAreToldOnceAndCloseTheLoadingDialog() throws Exception {
		signIn();
		SendCharactersActivity send = peachesFrom(sheet(feed("2").get(0)));
		// 1000 peaches exceed the 200 balance: the balance-lack dialog shows instead of any toast,
		// and the balance is unchanged.
		give(send, "1000", "全给你");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BalanceLackDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(200.0, server.find("users", "id", "1").getDouble("money"), 0.001);

		// Topic 9999 does not exist, so the report is refused by the server.
		FlowerActivity sheet = sheetFromWebPage("2", "9999");
		sheet.findViewById(R.id.rb_report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		// Captured right after OK, so this is the loading dialog rather than the confirmation.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal closes the loading dialog and leaves the sheet open.
		assertFalse(loading.isShowing());
		assertFalse(sheet.isFinishing());
	}
}
