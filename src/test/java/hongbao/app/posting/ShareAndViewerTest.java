/*
 * Follows a topic from the feed into the share sheet and on to the screen that reposts it into
 * chosen communities. It then checks that both communities' feeds start with the repost and its
 * source. It also tests the picture viewer's save to external storage, a repeated save, and a
 * fetch that fails. withBean packs a Serializable topic under one key, as these screens are
 * started, and layOut gives lists their rows as children before anything is clicked.
 */
package hongbao.app.posting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import hongbao.app.R;
import hongbao.app.activity.groupActivity.CommunityDetailPicViewActivity;
import hongbao.app.activity.groupActivity.GroupShareActivity;
import hongbao.app.activity.groupActivity.SharesTwoActivity;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.NetworkConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a topic (share sheet, then into communities); the picture viewer with save. */
public class ShareAndViewerTest extends PostingTestBase {

	/**
	 * The intent has no component; buildActivity supplies the class.
	 */
	private static Intent withBean(String key, java.io.Serializable bean) {
		Bundle b = new Bundle();
		b.putSerializable(key, bean);
		return new Intent().putExtras(b);
	}

	@Test
	public void shareATopicIntoTwoCommunities() throws Exception {
		signIn();
		CommunityDetailsBean topic = feed("2").get(0);
		SharesTwoActivity sheet = Robolectric.buildActivity(SharesTwoActivity.class, withBean("bean", topic)).setup().get();
		RecyclerView targets = (RecyclerView) sheet.findViewById(R.id.rv_share);
		// Without a layout pass the RecyclerView has no children; at 480 wide all six share
		// targets are bound.
		layOut(targets);
		assertEquals(6, targets.getChildCount());
		// The second target answers with a failure toast; the first opens the repost screen with
		// the topic id as an int extra.
		targets.getChildAt(1).performClick();
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		targets.getChildAt(0).performClick();
		Intent next = shadowOf(sheet).getNextStartedActivity();
		assertEquals(GroupShareActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(topic.getId(), next.getIntExtra("topicId", 0));

		final GroupShareActivity share = Robolectric.buildActivity(GroupShareActivity.class, next).setup().get();
		// The poster's name showing is the sign that the topic has loaded.
		waitFor(() -> "老王".equals(((TextView) share.findViewById(R.id.share_user_name)).getText().toString()));
		// Sending with no community ticked is refused at once.
		share.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());

		ListView communities = (ListView) share.findViewById(R.id.lv_interest);
		layOut(communities);
		// Ticks the first two rows, which the checks below expect to be communities 1 and 2.
		for (int i = 0; i < 2; i++) {
			View row = communities.getChildAt(i);
			((CheckBox) row.findViewById(R.id.check_share)).performClick();
		}
		((EditText) share.findViewById(R.id.share_group_text)).setText("一起去看潮");
		share.findViewById(R.id.tv_title_right).performClick();
		waitFor(share::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// In each feed the newest topic is the repost: isshare is 1, and source_topic_id points
		// back at the original.
		for (String id : new String[] {"1", "2"}) {
			CommunityDetailsBean top = feed(id).get(0);
			assertEquals(1, top.getIsshare());
			assertEquals(topic.getId(), top.getSource_topic_id());
		}
	}

	@Test
	public void viewAndSaveATopicPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CommunityDetailsBean topic = null;
		// Takes the last topic in community 3 with exactly two pictures; the seed must hold one,
		// or topic stays null.
		for (CommunityDetailsBean t : feed("3")) if (t.getPics().size() == 2) topic = t;
		// Position 1 opens on the second picture, so the counter reads "2/2".
		Intent open = withBean("bean", topic).putExtra("position", 1);
		CommunityDetailPicViewActivity viewer = Robolectric.buildActivity(CommunityDetailPicViewActivity.class, open).setup().get();
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.header_bar_photo_count)).getText().toString());

		String pic = topic.getPics().get(1).getPic();
		// The saved file is named by the picture path's last segment and sits under
		// hongbao/Community/save on external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "hongbao/Community/save/" + pic.substring(pic.lastIndexOf('/') + 1));
		viewer.findViewById(R.id.header_save).performClick();
		waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
		// Saving the same picture again is refused as already saved instead of being written a
		// second time.
		viewer.findViewById(R.id.header_save).performClick();
		waitFor(() -> "该图片已保存".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A picture that can't be fetched is not reported saved: the viewer says the save failed. */
	@Test
	public void pictureThatCantBeFetchedIsNotSaved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CommunityDetailsBean topic = null;
		for (CommunityDetailsBean t : feed("3")) if (t.getPics().size() > 0) topic = t;
		// Points the static image base at a local address whose fetch is expected to fail, so the
		// save has nothing to write.
		NetworkConstants.IMG_BASE_PATH = "http://127.0.0.1:9/";
		CommunityDetailPicViewActivity viewer = Robolectric.buildActivity(CommunityDetailPicViewActivity.class, withBean("bean", topic)).setup().get();
		viewer.findViewById(R.id.header_save).performClick();
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
