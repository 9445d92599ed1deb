package hongbao.app.friends;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.bean.FriendBean;
import hongbao.app.bean.openimbean.ConversationBean;
import hongbao.app.mode.UserModule;
import hongbao.app.uis.fragment.groupfriends.GroupFriendFragment;
import hongbao.app.util.openim.LoginSampleHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tab 3 as a signed-in user: the friends tab hosted in a FragmentActivity, as MainActivity does. */
abstract class FriendsTestBase extends AppTestBase {

	static final String XIAOLIN = "13900000021", AMEI = "13900000022", LAOWANG = "13900000023";

	FragmentActivity host;

	YWIMKit im() {
		return LoginSampleHelper.getInstance().getIMKit();
	}

	/** Makes 老王 (uid 23) a friend of the signed-in user (uid 1) on the server. */
	void befriendLaowang() throws Exception {
		JSONObject f = new JSONObject();
		f.put("uid", "1");
		f.put("friendUid", "23");
		server.add("friends", f, false);
	}

	void openTab() throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupFriendFragment()).commitNow();
		waitFor(() -> subTab() != null);
	}

	Fragment subTab() {
		return host.getSupportFragmentManager().findFragmentById(R.id.fm_group_friends);
	}

	void chooseSubTab(int radioId, Class<?> fragment) throws Exception {
		host.findViewById(radioId).performClick();
		waitFor(() -> fragment.isInstance(subTab()));
	}

	/** Opens the contacts sub-tab and waits for n friends under the header row. */
	ListView contacts(int n) throws Exception {
		chooseSubTab(R.id.rb_contacts, hongbao.app.uis.fragment.groupfriends.GroupContactsFragment.class);
		ListView lv = (ListView) subTab().getView().findViewById(R.id.lv_friends_listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 + n);
		return lv;
	}

	/** The names a friend list shows, in order (header rows skipped). */
	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			out.add(((FriendBean) lv.getItemAtPosition(i)).getName());
		}
		return out;
	}

	/** The clickable part of the friend row showing this name. */
	static View friendRow(ListView lv, String name) {
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				return row.findViewById(R.id.ll_item_s);
			}
		}
		throw new AssertionError("no row " + name);
	}

	Intent started(Activity a, Class<?> screen) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The friend user ids of uid 1 on the server. */
	List<String> serverFriends() throws Exception {
		List<String> out = new ArrayList<>();
		for (JSONObject f : server.list("friends")) {
			if (f.optString("uid").equals("1")) out.add(f.optString("friendUid"));
			else if (f.optString("friendUid").equals("1")) out.add(f.optString("uid"));
		}
		return out;
	}

	/** Signs another seeded user (password 123456) in to the server and to IM, by account. */
	void signInAs(String account) throws Exception {
		Catcher c = new Catcher();
		UserModule.getInstance().login(c, account, "123456");
		assertEquals(1, await(c).what);
		LoginSampleHelper.getInstance().initIMKit(account, APP_KEY);
	}

	/** The row of the custom conversation of this identity on the 消息 sub-tab, or -1. */
	static int customRow(ListView talks, String identity) {
		for (int i = 0; i < talks.getAdapter().getCount(); i++) {
			Object body = ((ConversationBean) talks.getAdapter().getItem(i)).conversation.getConversationBody();
			if (body instanceof YWCustomConversationBody && ((YWCustomConversationBody) body).getIdentity().equals(identity)) return i;
		}
		return -1;
	}

	/** Opens the custom conversation of this identity from the 消息 sub-tab once it is listed (unread), and waits until it is read. */
	<T extends Activity> T openCustomConversation(String identity, Class<T> screen) throws Exception {
		ListView talks = (ListView) host.findViewById(R.id.conversation_list);
		waitFor(() -> customRow(talks, identity) >= 0);
		talks.performItemClick(null, customRow(talks, identity), 0);
		T opened = Robolectric.buildActivity(screen, started(host, screen)).setup().get();
		waitFor(() -> customRow(talks, identity) < 0);
		return opened;
	}
}
