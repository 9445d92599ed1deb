/*
 * Exercises the friends feature's secondary screens against a signed-in IM session: a group chat
 * from picked friends, tribe invites and notices, tribe heads, the friends' circle, sound and
 * vibration switches, remarks and the partners list. Each test signs in first, then opens the tab
 * through the base class or builds a single activity from an intent; an intent taken with
 * started() from the launching screen is fed to buildActivity to follow the flow onward. members
 * and tribe wrap the IM tribe service's callbacks so a test can wait for their results, and pullUp
 * fakes a drag on a pull-to-refresh list.
 */
package hongbao.app.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingActivity;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import org.junit.Test;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hongbao.app.R;
import hongbao.app.activity.groupActivity.FriendActivity;
import hongbao.app.activity.groupActivity.FriendsListActivity;
import hongbao.app.activity.groupActivity.InforSettingActivity;
import hongbao.app.activity.groupActivity.MyPartnerActivity;
import hongbao.app.activity.groupActivity.SettingActivity;
import hongbao.app.activity.groupActivity.UserSettingActivity;
import hongbao.app.activity.groupActivity.contact.ConversationFragment;
import hongbao.app.activity.groupActivity.tribe.TribeListActivity;
import hongbao.app.activity.groupActivity.tribe.TribeSampleHelper;
import hongbao.app.activity.groupActivity.tribe.TribeSystemMessageActivity;
import hongbao.app.adapter.FriendCircleListAdapter;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.bean.openimbean.ConversationBean;
import hongbao.app.bean.openimbean.RoaringFriendBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.uis.activity.GroupCircleFriendActivity;
import hongbao.app.uis.fragment.groupfriends.GroupFindFragment;
import hongbao.app.uis.fragment.groupfriends.GroupSettingFragment;
import hongbao.app.util.openim.DemoSimpleKVStore;
import hongbao.app.widget.tribeHead.PuzzleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chat, tribes and tribe notices; the friends' circle; sound and vibration; remark and partners. */
public class FriendsScreensTest extends FriendsTestBase {

	@Test
	public void groupChatFromChosenFriendsShowsInConversationsAndTribeList() throws Exception {
		signInWithIM();
		openTab();
		ListView contacts = contacts(2);
		// Row 0 of the contacts list carries the entry that starts a group chat.
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.ll_more_talk).performClick();
		FriendsListActivity picker = Robolectric.buildActivity(FriendsListActivity.class,
				started(host, FriendsListActivity.class)).setup().get();
		ListView lv = (ListView) picker.findViewById(R.id.lv_friends_listview);
		// The picker lists the user's 2 friends, and both are ticked before confirming.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		friendRow(lv, "小林").performClick();
		friendRow(lv, "阿梅").performClick();
		// Confirming starts a chat titled "群聊" and finishes the picker.
		picker.findViewById(R.id.tv_title_right).performClick();
		Intent chat = started(picker, ChattingActivity.class);
		assertEquals("群聊", chat.getStringExtra("title"));
		assertTrue(picker.isFinishing());

		// The new group then appears among the conversations under that name.
		chooseSubTab(R.id.rb_friend_talk, ConversationFragment.class);
		ListView talks = (ListView) subTab().getView().findViewById(R.id.conversation_list);
		waitFor(() -> talks.getAdapter().getCount() > 0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < talks.getAdapter().getCount(); i++) names.add(((ConversationBean) talks.getAdapter().getItem(i)).getName());
		assertTrue(names.contains("群聊"));

		picker.findViewById(R.id.tv_group_list).performClick();
		TribeListActivity tribes = Robolectric.buildActivity(TribeListActivity.class,
				started(picker, TribeListActivity.class)).setup().get();
		ListView tl = (ListView) tribes.findViewById(R.id.lv_tribe);
		waitFor(() -> tl.getAdapter().getCount() > 0);
		// The tribe list shows the new tribe as its last item.
		assertEquals("群聊", tl.getAdapter().getItem(tl.getAdapter().getCount() - 1));
	}

	@Test
	public void pickerSurvivesEarlyTypingAndLaysOutItsHeadStrip() throws Exception {
		signInWithIM();
		Intent intent = new Intent().putExtra("select", true).putExtra("newGroupTalk", true)
				.putExtra("tribe_id", 0L).putStringArrayListExtra("tribeMemberIds", new ArrayList<String>());
		// Only create and start run here, so the search text is typed before the activity has
		// resumed.
		ActivityController<FriendsListActivity> c = Robolectric.buildActivity(FriendsListActivity.class, intent).create().start();
		FriendsListActivity picker = c.get();
		((EditText) picker.findViewById(R.id.aliwx_search_iv)).setText("小");
		c.resume().visible();
		// After resume the head strip RecyclerView has a layout manager and the friend list still
		// fills to 2 rows.
		assertNotNull(((RecyclerView) picker.findViewById(R.id.recycler_view)).getLayoutManager());
		ListView lv = (ListView) picker.findViewById(R.id.lv_friends_listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
	}

	/**
	 * Collects member user ids from getMembersFromServer's success result; done is a one-element
	 * array so the anonymous callback can set it. Progress and errors are ignored, so an error
	 * leaves done false and the wait never sees it change.
	 */
	private List<String> members(long tribeId) throws Exception {
		final List<String> out = new ArrayList<>();
		final boolean[] done = {false};
		im().getTribeService().getMembersFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// result[0] is cast to a list of YWTribeMember; only the user ids are kept.
				for (YWTribeMember m : (List<YWTribeMember>) result[0]) out.add(m.getUserId());
				done[0] = true;
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
			}
		}, tribeId);
		waitFor(() -> done[0]);
		return out;
	}

	/**
	 * Creates a tribe through the IM tribe service and waits until the success callback has stored
	 * it in the one-element array; an error leaves it null.
	 */
	private YWTribe tribe(String name, String... users) throws Exception {
		final YWTribe[] tribe = {null};
		YWTribeCreationParam param = new YWTribeCreationParam();
		param.setTribeName(name);
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before being
		// handed to the param.
		param.setUsers(new ArrayList<>(Arrays.asList(users)));
		im().getTribeService().createTribe(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				tribe[0] = (YWTribe) result[0];
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
			}
		}, param);
		waitFor(() -> tribe[0] != null);
		return tribe[0];
	}

	/** Heads of two tribes asked for together: each head shows its own tribe's members. */
	@Test
	public void eachTribeHeadShowsItsOwnMembers() throws Exception {
		signInWithIM();
		// Two tribes of 2 and 3 members, so their expected head counts differ.
		long two = tribe("二人", "x1", "x2").getTribeId(), three = tribe("三人", "y1", "y2", "y3").getTribeId();
		final int[] shown = {0, 0};
		for (int k = 0; k < 2; k++) {
			// Each pass needs its own final copy of the index for the anonymous PuzzleView.
			final int slot = k;
			// Both requests go out back to back before any reply; each PuzzleView writes the
			// number of bitmaps it received into its own slot.
			TribeSampleHelper.getMemberHeadBitmaps(k == 0 ? two : three, new PuzzleView(RuntimeEnvironment.getApplication()) {
				@Override
				public void setImageBitmaps(List<Bitmap> images) {
					shown[slot] = images.size();
				}
			}, null);
		}
		// Counts of 2 and 3 in their own slots show that each head got its own tribe's members and
		// not the other tribe's.
		waitFor(() -> shown[0] == 2 && shown[1] == 3);
	}

	/** The contact picker keeps one list when recreated, and survives being left before its contacts arrive. */
	@Test
	public void contactPickerIsRecreatedWithOneListAndCanBeLeftEarly() throws Exception {
		signInWithIM();
		Intent intent = new Intent().putExtra("select", true).putStringArrayListExtra("tribeMemberIds", new ArrayList<String>());
		ActivityController<FriendActivity> c = Robolectric.buildActivity(FriendActivity.class, intent).setup();
		// After recreate the activity must still hold exactly one fragment, not a second copy next
		// to the restored one.
		c.recreate();
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());

		// Runs the whole lifecycle at once, so the activity is destroyed before its contacts come
		// back; idling the main looper then runs anything queued for it.
		Robolectric.buildActivity(FriendActivity.class, intent).create().start().resume().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void contactsFragmentInvitesIntoATribeWithoutOfferingMembersAndTheInviteeIsTold() throws Exception {
		signInWithIM();
		// The tribe starts with the signed-in user and AMEI as members.
		YWTribe tribe = tribe("老友", im().getIMCore().getLoginUserId(), AMEI);

		// AMEI is passed as an existing member, so the picker leaves her out and offers only 小林.
		Intent intent = new Intent().putExtra("select", true).putExtra("tribe_id", tribe.getTribeId())
				.putStringArrayListExtra("tribeMemberIds", new ArrayList<>(Arrays.asList(AMEI)));
		FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, intent).setup().get();
		ListView lv = (ListView) friends.findViewById(R.id.lv_friends_listview);
		waitFor(() -> lv.getAdapter() != null && names(lv).contains("小林"));
		assertFalse(names(lv).contains("阿梅"));
		friendRow(lv, "小林").performClick();
		friends.findViewById(R.id.tv_title_right).performClick();
		// Inviting finishes the screen with a success toast, and the server's member list for the
		// tribe now includes XIAOLIN.
		waitFor(friends::isFinishing);
		assertEquals("添加群成员成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(members(tribe.getTribeId()).contains(XIAOLIN));

		// Switches to XIAOLIN's account to read the notice on the invitee's side.
		signInAs(XIAOLIN);
		openTab();
		// The "sysTribe" custom conversation opens the tribe notice list, where the invite names
		// the inviter and the tribe.
		ListView notices = (ListView) openCustomConversation("sysTribe", TribeSystemMessageActivity.class).findViewById(R.id.lv_message);
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < notices.getAdapter().getCount(); i++) shown.add(notices.getAdapter().getItem(i));
		assertTrue(shown.contains("测试用户 邀请你加入群 老友"));
	}

	@Test
	public void friendsCircleShowsTheTopicsOfFriends() throws Exception {
		signInWithIM();
		openTab();
		chooseSubTab(R.id.rb_find, GroupFindFragment.class);
		host.findViewById(R.id.rl_friend_circle).performClick();
		GroupCircleFriendActivity circle = Robolectric.buildActivity(GroupCircleFriendActivity.class,
				started(host, GroupCircleFriendActivity.class)).setup().get();
		ListView lv = ((PullToRefreshListView) circle.findViewById(R.id.lv_listview)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() > 0);
		List<String> authors = new ArrayList<>();
		for (CommunityDetailsBean t : ((FriendCircleListAdapter) lv.getAdapter()).list) authors.add(t.getNickname());
		// The circle holds 4 topics, all by the user or the user's friends; 老王 is not a friend in
		// this test, so none of his topics appear.
		assertEquals(4, authors.size());
		assertTrue(authors.containsAll(Arrays.asList("小林", "阿梅", "测试用户")));
		assertFalse(authors.contains("老王"));
		View row = lv.getAdapter().getView(0, null, lv);
		// The first rendered row shows the author of the first topic.
		assertEquals(authors.get(0), ((TextView) row.findViewById(R.id.tv_pName)).getText().toString());
	}

	private static int shownIcon(View root, int id) {
		// getCreatedFromResId gives the resource the drawable was made from, which is how on and
		// off are told apart.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void soundAndVibrationSwitchesKeepTheirState() throws Exception {
		signInWithIM();
		openTab();
		chooseSubTab(R.id.rb_setting, GroupSettingFragment.class);
		assertEquals(R.drawable.open_icon, shownIcon(host.getWindow().getDecorView(), R.id.iv_switch_open_sound));
		host.findViewById(R.id.rl_switch_sound).performClick();
		// One click on the sound row flips its icon from open to close.
		assertEquals(R.drawable.close_icon, shownIcon(host.getWindow().getDecorView(), R.id.iv_switch_open_sound));
		chooseSubTab(R.id.rb_find, GroupFindFragment.class);
		// Switching to another sub-tab and back still shows sound closed and vibration open.
		chooseSubTab(R.id.rb_setting, GroupSettingFragment.class);
		assertEquals(R.drawable.close_icon, shownIcon(host.getWindow().getDecorView(), R.id.iv_switch_open_sound));
		assertEquals(R.drawable.open_icon, shownIcon(host.getWindow().getDecorView(), R.id.iv_switch_open_vibrate));

		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		// SettingActivity works on the same stored state: the vibrate click stores 0 in
		// DemoSimpleKVStore.
		c.get().findViewById(R.id.rl_switch_vibrate).performClick();
		assertEquals(0, DemoSimpleKVStore.getNeedVibration());
		// Sound was closed from the tab, so this click turns it back on; a fresh SettingActivity
		// then shows sound open and vibration closed.
		c.get().findViewById(R.id.rl_switch_sound).performClick();
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.open_icon, shownIcon(again.getWindow().getDecorView(), R.id.iv_switch_open_sound));
		assertEquals(R.drawable.close_icon, shownIcon(again.getWindow().getDecorView(), R.id.iv_switch_open_vibrate));
	}

	@Test
	public void remarkRenamesTheFriendEverywhere() throws Exception {
		signInWithIM();
		Intent page = new Intent().putExtra("targetId", AMEI).putExtra("type", "chat").putExtra("id", AMEI);
		ActivityController<UserSettingActivity> user = Robolectric.buildActivity(UserSettingActivity.class, page).setup();
		user.get().findViewById(R.id.rl_remark).performClick();
		Intent intent = started(user.get(), InforSettingActivity.class);
		assertEquals("阿梅", intent.getStringExtra("userNickName"));
		InforSettingActivity remark = Robolectric.buildActivity(InforSettingActivity.class, intent).setup().get();
		EditText field = (EditText) remark.findViewById(R.id.tv_account);
		assertEquals("阿梅", field.getText().toString());
		// The finally block sets the remark back to "阿梅" on the IM contact service whether or not
		// the checks pass.
		try {
			// A remark of only a space is refused with a prompt and the screen stays open.
			field.setText(" ");
			remark.findViewById(R.id.btn_logout).performClick();
			assertEquals("请输入备注名字", ShadowToast.getTextOfLatestToast());
			field.setText("梅姐");
			remark.findViewById(R.id.btn_logout).performClick();
			waitFor(remark::isFinishing);
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			// The user page shows the new remark after a pause and resume.
			user.pause().resume();
			assertEquals("梅姐", ((TextView) user.get().findViewById(R.id.tv_name)).getText().toString());
		} finally {
			im().getContactService().chgContactRemark(AMEI, APP_KEY, "阿梅", ignore());
		}
	}

	@Test
	public void partnersListOthersAndSayWhenThereAreNoMore() throws Exception {
		signInWithIM();
		MyPartnerActivity partners = Robolectric.buildActivity(MyPartnerActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) partners.findViewById(R.id.pull_refresh);
		ListView lv = ptr.getRefreshableView();
		// The partners list shows 4 people here.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			RoaringFriendBean p = (RoaringFriendBean) lv.getAdapter().getItem(i);
			View add = lv.getAdapter().getView(i, null, lv).findViewById(R.id.add);
			// The add button is visible exactly when a partner's status is 1; the nickname is the
			// failure message.
			assertEquals(p.getNickName(), p.getStatus() == 1, add.getVisibility() == View.VISIBLE);
		}

		// A pull past the last page keeps the 4 rows and shows "没有更多了".
		pullUp(ptr);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, lv.getAdapter().getCount());
	}

	private static void pullUp(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		// Starts at 80% of the list height and drags up by 300 dp; with density 1 and a height of
		// 800 that is from 640 to 340, through 490.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.8f, up = y - 300 * ptr.getResources().getDisplayMetrics().density;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Event times advance 50 ms per step, so the drag has a duration instead of arriving all
		// at once.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + up) / 2, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, up, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, up, 0));
	}

	/** Page 2, loaded by a pull up, is not added a second time when the screen comes back. */
	@Test
	public void partnersComingBackShowEachPartnerOnce() throws Exception {
		signInWithIM();
		// Adds 100 copies of user 2, each with its own id from 500 to 599 and its own account.
		for (int i = 0; i < 100; i++) {
			JSONObject u = new JSONObject(server.find("users", "id", "2").toString());
			u.put("id", String.valueOf(500 + i));
			u.put("accountId", "139000005" + i);
			server.add("users", u, false);
		}
		ActivityController<MyPartnerActivity> c = Robolectric.buildActivity(MyPartnerActivity.class).setup();
		PullToRefreshListView ptr = (PullToRefreshListView) c.get().findViewById(R.id.pull_refresh);
		ListView lv = ptr.getRefreshableView();
		// The first page holds 100 of the 104 partners.
		waitFor(() -> lv.getAdapter().getCount() == 100);
		// Selecting the last row puts the list at its end, so the pull up asks for page 2.
		lv.setSelection(99);
		shadowOf(Looper.getMainLooper()).idle();
		pullUp(ptr);
		// Page 2 adds the remaining 4, for 104.
		waitFor(() -> lv.getAdapter().getCount() == 104);
		// Pause and resume load the list again; the test waits for the count to leave 104 and then
		// expects exactly 100, the first page alone, with page 2 not added a second time.
		c.pause().resume();
		waitFor(() -> lv.getAdapter().getCount() != 104);
		assertEquals(100, lv.getAdapter().getCount());
	}
}
