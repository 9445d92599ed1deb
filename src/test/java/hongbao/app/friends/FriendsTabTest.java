/*
 * Exercises the friends tab's main flows on a signed-in IM session: sub-tab switching, opening,
 * pinning and deleting a conversation, contacts ordered by pinyin with side-bar jump and search,
 * deleting and adding friends, and accepting a friend request. Results are checked on screen and
 * on both backends: serverFriends for the app server's friend list, and imFriend over the IM
 * contact cache. Dialog actions are reached through the top and delete views of the latest
 * ChatDialog shown.
 */
package hongbao.app.friends;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingActivity;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hongbao.app.R;
import hongbao.app.activity.groupActivity.MyPartnerActivity;
import hongbao.app.activity.groupActivity.UserSettingActivity;
import hongbao.app.activity.groupActivity.contact.ContactSystemMessageActivity;
import hongbao.app.activity.groupActivity.contact.ConversationFragment;
import hongbao.app.activity.groupActivity.contact.FindContactActivity;
import hongbao.app.activity.groupActivity.tribe.TribeSampleHelper;
import hongbao.app.bean.FriendBean;
import hongbao.app.bean.openimbean.ConversationBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ChatDialog;
import hongbao.app.uis.fragment.groupfriends.GroupContactsFragment;
import hongbao.app.uis.fragment.groupfriends.GroupFindFragment;
import hongbao.app.uis.fragment.groupfriends.GroupSettingFragment;
import hongbao.app.util.SideBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab, conversations, contacts, and finding and adding a contact with friend requests. */
public class FriendsTabTest extends FriendsTestBase {

	@Test
	public void tabOpensOnConversationsAndSwitchesSubTabs() throws Exception {
		signInWithIM();
		openTab();
		// The tab opens titled "亲友团", with the conversations sub-tab first.
		assertEquals("亲友团", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(subTab() instanceof ConversationFragment);
		chooseSubTab(R.id.rb_contacts, GroupContactsFragment.class);
		chooseSubTab(R.id.rb_find, GroupFindFragment.class);
		chooseSubTab(R.id.rb_setting, GroupSettingFragment.class);
		chooseSubTab(R.id.rb_friend_talk, ConversationFragment.class);
	}

	private List<String> conversationNames(ListView lv) {
		List<String> out = new ArrayList<>();
		// Names in adapter order, so indexOf gives a row's position.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((ConversationBean) lv.getAdapter().getItem(i)).getName());
		return out;
	}

	@Test
	public void conversationOpensPinsAndDeletes() throws Exception {
		signInWithIM();
		openTab();
		ListView lv = (ListView) host.findViewById(R.id.conversation_list);
		// The sample helper creates a chatting group named "tribeName", which then shows up as a
		// conversation.
		TribeSampleHelper.createTribe_Sample(YWTribeType.CHATTING_GROUP);
		waitFor(() -> conversationNames(lv).contains("tribeName"));
		int row = conversationNames(lv).indexOf("tribeName");

		lv.performItemClick(null, row, row);
		Intent chat = started(host, ChattingActivity.class);
		assertEquals("tribeName", chat.getStringExtra("title"));

		// The long-click listener is called directly with a null view; only the position matters
		// to it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
		ChatDialog dialog = (ChatDialog) ShadowDialog.getLatestDialog();
		// An unpinned conversation offers "置顶" on the top button; after pinning, the row moves to
		// position 0 and shows its pin mark.
		assertEquals("置顶", dialog.top.getText().toString());
		dialog.top.performClick();
		waitFor(() -> conversationNames(lv).indexOf("tribeName") == 0);
		View shown = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_top).getVisibility());

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		dialog = (ChatDialog) ShadowDialog.getLatestDialog();
		// The pinned row now offers "取消置顶", and delete removes it from the list.
		assertEquals("取消置顶", dialog.top.getText().toString());
		dialog.delete.performClick();
		waitFor(() -> !conversationNames(lv).contains("tribeName"));
	}

	@Test
	public void contactsSortByPinyinJumpByLetterSearchAndChat() throws Exception {
		// Making 老王 a friend before sign-in gives three contacts.
		befriendLaowang();
		signInWithIM();
		openTab();
		ListView lv = contacts(3);
		// Order follows pinyin initials: 阿 (a), 老 (l), 小 (x).
		assertEquals(Arrays.asList("阿梅", "老王", "小林"), names(lv));

		SideBar bar = (SideBar) host.findViewById(R.id.sidebar);
		assertTrue(bar.getHeight() > 0);
		// The 27 letters share the bar's height equally; 23.5 is the middle of slot 23, away from
		// the slot's edges.
		float y = bar.getHeight() * 23.5f / 27; // "X" is the 24th of A-Z and #
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// Touching the letter selects the first contact filed under it, 小林.
		assertEquals("小林", ((FriendBean) lv.getItemAtPosition(lv.getSelectedItemPosition())).getName());

		host.findViewById(R.id.tv_search).performClick();
		assertEquals(View.VISIBLE, host.findViewById(R.id.rv_srarch).getVisibility());
		EditText search = (EditText) host.findViewById(R.id.aliwx_search_iv);
		search.setText("小林");
		// Pinyin letters match as well as characters: "am" finds 阿梅.
		assertEquals(Arrays.asList("小林"), names(lv));
		search.setText("am");
		assertEquals(Arrays.asList("阿梅"), names(lv));
		// Clearing the search brings back all 3 contacts.
		host.findViewById(R.id.ivDeleteText).performClick();
		assertEquals(3, names(lv).size());

		friendRow(lv, "小林").performClick();
		Intent page = started(host, UserSettingActivity.class);
		// Tapping a contact opens that friend's page with the IM user id as targetId.
		assertEquals(XIAOLIN, page.getStringExtra("targetId"));
		UserSettingActivity user = Robolectric.buildActivity(UserSettingActivity.class, page).setup().get();
		assertEquals("小林", ((TextView) user.findViewById(R.id.tv_name)).getText().toString());
		user.findViewById(R.id.btn_send_message).performClick();
		assertEquals("小林", started(user, ChattingActivity.class).getStringExtra("title"));
		chooseSubTab(R.id.rb_friend_talk, ConversationFragment.class);
		ListView talks = (ListView) subTab().getView().findViewById(R.id.conversation_list);
		// Sending a message from the friend page makes 小林 appear among the conversations.
		waitFor(() -> conversationNames(talks).contains("小林"));
	}

	@Test
	public void deletingAFriendRemovesItHereAndOnTheServer() throws Exception {
		signInWithIM();
		openTab();
		ListView lv = contacts(2);
		friendRow(lv, "小林").performLongClick();
		ChatDialog dialog = (ChatDialog) ShadowDialog.getLatestDialog();
		// For a contact the long-click dialog's top button is "删除好友".
		assertEquals("删除好友", dialog.top.getText().toString());
		dialog.top.performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("阿梅"), names(lv));
		// After deleting, 小林 is gone from the screen, from the server's list, which keeps only id
		// "22", and from the IM contact cache.
		assertEquals(Arrays.asList("22"), serverFriends());
		assertFalse(imFriend(im().getContactService().getContactsFromCache(), XIAOLIN));
	}

	private static boolean imFriend(List<IYWDBContact> contacts, String id) {
		// Linear scan by IM user id.
		for (IYWDBContact c : contacts) if (c.getUserId().equals(id)) return true;
		return false;
	}

	@Test
	public void foundContactIsAddedAndListed() throws Exception {
		signInWithIM();
		openTab();
		ListView lv = contacts(2);
		// Row 0 of the contacts list also carries the entry that opens FindContactActivity.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_add_frend).performClick();
		FindContactActivity find = Robolectric.buildActivity(FindContactActivity.class, started(host, FindContactActivity.class)).setup().get();
		((EditText) find.findViewById(R.id.et_account)).setText(LAOWANG);
		find.findViewById(R.id.btn_search).performClick();
		// Searching an existing account shows its nickname before anything is added.
		assertEquals("老王", ((TextView) find.findViewById(R.id.tv_nick)).getText().toString());
		find.findViewById(R.id.btn_add).performClick();
		waitFor(find::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Adding finishes the screen and puts the friend on the server, as id "23", and into the
		// IM contact cache.
		assertTrue(serverFriends().contains("23"));
		assertTrue(imFriend(im().getContactService().getContactsFromCache(), LAOWANG));

		chooseSubTab(R.id.rb_find, GroupFindFragment.class);
		// The contacts list then holds three, in pinyin order.
		assertEquals(Arrays.asList("阿梅", "老王", "小林"), names(contacts(3)));

		chooseSubTab(R.id.rb_find, GroupFindFragment.class);
		host.findViewById(R.id.rl_new_friend).performClick();
		ContactSystemMessageActivity requests = Robolectric.buildActivity(ContactSystemMessageActivity.class,
				started(host, ContactSystemMessageActivity.class)).setup().get();
		// The new friends entry on the Find sub-tab opens ContactSystemMessageActivity titled
		// "新朋友".
		assertEquals("新朋友", ((TextView) requests.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void unknownAccountIsRefusedOnSearch() throws Exception {
		signInWithIM();
		FindContactActivity find = Robolectric.buildActivity(FindContactActivity.class).setup().get();
		find.findViewById(R.id.btn_search).performClick();
		// An empty account is refused before any lookup.
		assertEquals("请输入对方账号", ShadowToast.getTextOfLatestToast());
		((EditText) find.findViewById(R.id.et_account)).setText("13999999999");
		find.findViewById(R.id.btn_search).performClick();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// An unknown account gives "用户不存在" and leaves the result area hidden.
		assertEquals(View.GONE, find.findViewById(R.id.rl_result).getVisibility());
	}

	@Test
	public void friendRequestFromPartnersIsAcceptedUnderNewFriends() throws Exception {
		// The request is sent from 老王's side, from his partners list.
		signInAs(LAOWANG);
		MyPartnerActivity partners = Robolectric.buildActivity(MyPartnerActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) partners.findViewById(R.id.pull_refresh)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Only the row named "测试用户" gets its add button clicked.
			if ("测试用户".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) row.findViewById(R.id.add).performClick();
		}
		waitFor(() -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));

		signInWithIM();
		openTab();
		// Back as the test user, the "sysfrdreq" custom conversation opens the friend request
		// list, which is no longer empty.
		ContactSystemMessageActivity requests = openCustomConversation("sysfrdreq", ContactSystemMessageActivity.class);
		assertEquals(View.GONE, requests.findViewById(R.id.tv_empty).getVisibility());
		ListView asks = (ListView) requests.findViewById(R.id.lv_message);
		View row = asks.getAdapter().getView(0, null, asks);
		assertEquals("老王", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Accepting the request from row 0, which is 老王's, adds him, and the contacts list then
		// holds three.
		row.findViewById(R.id.add).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("阿梅", "老王", "小林"), names(contacts(3)));
	}
}
