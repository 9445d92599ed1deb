/*
 * Tests the post composer. Pictures are chosen through pick, uploaded to the media/upload route,
 * and the post must then top its community's feed as read through feed. The picker keeps its
 * choices in the LocalImageHelper singleton, which lives beyond any one activity. emptyPicker
 * therefore resets it before each test, and once more in the middle of one. One test swaps the
 * upload route so it refuses, and checks that the screen recovers and can send again.
 */
package hongbao.app.posting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.atomic.AtomicInteger;

import hongbao.app.Album.LocalImageHelper;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.SelectPhotoActivity;
import hongbao.app.activity.groupActivity.SendMessageActivity;
import hongbao.app.bean.CommunityDetailsBean;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a post with pictures picked through the picker, uploaded, then the topic. */
public class PostTest extends PostingTestBase {

	@Before
	public void emptyPicker() {
		// Clears the checked items, the count already chosen and the result flag; left over from
		// another test, they could carry into the next composer's grid.
		LocalImageHelper.getInstance().getCheckedItems().clear();
		LocalImageHelper.getInstance().setCurrentSize(0);
		LocalImageHelper.getInstance().setResultOk(false);
	}

	private static RecyclerView grid(Activity send) {
		return (RecyclerView) send.findViewById(R.id.recycler_view_grid);
	}

	/** The composer as the web page's addTopic starts it. */
	private static ActivityController<SendMessageActivity> compose(String communityId) {
		Bundle b = new Bundle();
		b.putString("communityId", communityId);
		// setup runs the composer through create, start and resume, so its views are ready on
		// return.
		return Robolectric.buildActivity(SendMessageActivity.class, new Intent().putExtras(b)).setup();
	}

	private static void send(SendMessageActivity send, String text) {
		((EditText) send.findViewById(R.id.add_advert_context)).setText(text);
		// The title bar's right button sends the post after the text is set.
		send.findViewById(R.id.tv_title_right).performClick();
	}

	@Test
	public void postWithTwoPicturesShowsFirstInItsCommunity() throws Exception {
		signIn();
		SendMessageActivity send = compose("2").get();
		// Two pictures under a limit of 9: the grid holds the two plus the add tile (3 items), and
		// the counter reads "2/9".
		pick(send, grid(send), 9, picture("a.png", Color.RED), picture("b.png", Color.BLUE));
		assertEquals(3, grid(send).getAdapter().getItemCount());
		assertEquals("2/9", ((TextView) send.findViewById(R.id.post_pic_remain)).getText().toString());

		send(send, "江边的日落");
		waitFor(send::isFinishing);
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

		CommunityDetailsBean top = feed("2").get(0);
		assertEquals("江边的日落", top.getContent());
		assertEquals(2, top.getPics().size());
		for (CommunityDetailsBean.PicsEntity p : top.getPics()) {
			// Each picture path starts with "resource/", and the remainder must be a file the
			// server stored, proving the upload came before the post.
			assertTrue(p.getPic(), server.files.containsKey(p.getPic().substring("resource/".length())));
		}
	}

	@Test
	public void touchesRefusalsAndFailedUploadsLeaveTheScreenUsable() throws Exception {
		signIn();
		SendMessageActivity send = compose("2").get();
		// A touch on the fresh screen, where nothing has focus yet, has no keyboard to close.
		View root = send.findViewById(R.id.root_layout);
		assertNull(send.getCurrentFocus());
		// onTouch returning false leaves the touch to the view's own handling.
		assertFalse(shadowOf(root).getOnTouchListener().onTouch(root,
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0)));

		send(send, "");
		waitFor(() -> "请输入内容或者选择图片".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal must not leave a waiting dialog open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The picture service refuses both uploads: the waiting dialog closes, nothing is posted.
		pick(send, grid(send), 9, picture("c.png", Color.GREEN), picture("d.png", Color.YELLOW));
		// The counter makes the route refuse the first two calls and store the file from the third
		// on, so the retry below succeeds.
		final AtomicInteger refused = new AtomicInteger();
		server.route("media/upload", c -> {
			if (refused.incrementAndGet() <= 2) throw new StubServer.Fail(StubServer.FAILED, "上传失败");
			// Stores the uploaded part under "upload.jpg" and answers with its url.
			return new JSONObject().put("url", server.store("upload.jpg", c.files.get("file")));
		});
		send(send, "发不出去");
		// The waiting dialog is up while uploads run. It must close once both refusals are in, and
		// the screen stays open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> refused.get() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(send.isFinishing());

		// Sent again once it answers: posted once, with both pictures.
		send(send, "再发一次");
		waitFor(send::isFinishing);
		assertEquals(2, feed("2").get(0).getPics().size());
	}

	@Test
	public void pictureLimitsFollowTheCaller() throws Exception {
		// Nine pictures take the add tile's place once, however often the screen resumes.
		ActivityController<SendMessageActivity> c = compose("2");
		// Nine pictures fill the limit. Resuming twice must neither bring the add tile back nor
		// duplicate a picture, so the count stays 9, not 10.
		String[] nine = new String[9];
		for (int i = 0; i < 9; i++) nine[i] = picture("n" + i + ".png", Color.GRAY);
		pick(c.get(), grid(c.get()), 9, nine);
		c.pause().resume();
		c.pause().resume();
		assertEquals(9, grid(c.get()).getAdapter().getItemCount());

		// The second-hand form allows five: a sixth can't be shot.
		emptyPicker();
		// A current size of 5 against a num of 5 means the form is already full.
		LocalImageHelper.getInstance().setCurrentSize(5);
		// Storage is set mounted before the picker starts, so the shoot button is tested with
		// storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class,
				new Intent().putExtra("num", 5).putExtra("type", "0")).setup().get();
		picker.findViewById(R.id.select_from_take).performClick();
		assertEquals("最多选择5张图片", ShadowToast.getTextOfLatestToast());
		// No camera intent was started for a result.
		assertNull(shadowOf(picker).getNextStartedActivityForResult());
	}

	/** The chooser opened straight on the album passes the caller's limit on. */
	@Test
	public void albumOpenedAtOnceKeepsTheCallersLimit() {
		SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class,
				new Intent().putExtra("single", "pick").putExtra("num", 5).putExtra("type", "0")).setup().get();
		// getIntExtra returns 0 when the extra is absent, which fails the check as well as a wrong
		// limit would.
		assertEquals(5, shadowOf(picker).getNextStartedActivityForResult().intent.getIntExtra("num", 0));
	}
}
