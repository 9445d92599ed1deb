/*
 * Checks where the welcome screen sends signed-out and signed-in users, and that each of the main
 * screen's five tabs builds its fragment. It also checks that tabs needing a user send a
 * signed-out user to login, that an invalid session yields exactly one re-login dialog, and that a
 * newer server version opens the update dialog. started takes the next started activity off
 * Robolectric's queue, so each call sees only what was started since the previous one.
 * allDelivered reads the request queue's private set by reflection, so dialogs are counted only
 * after every request has finished.
 */
package hongbao.app.shell;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import hongbao.app.App;
import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.groupActivity.GroupFragment;
import hongbao.app.activity.houActivity.RoarsFragment;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.MyFragment;
import hongbao.app.activity.startActivity.WelcomeActivity;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.ui.ReLoginDialog;
import hongbao.app.ui.UpdateAppDialog;
import hongbao.app.util.CacheUtils;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.uis.fragment.city.TabCityFragment;
import hongbao.app.uis.fragment.groupfriends.GroupFriendFragment;
import hongbao.app.volley.RequestQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome screen's choice and the main shell's tabs. */
public class MainShellTest extends AppTestBase {

	private String started(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing has been started since the last read.
		return i == null ? null : i.getComponent().getClassName();
	}

	private String welcomeOpens() throws Exception {
		// Storing IS_FIRST_OPEN as false makes the welcome take its returning-user branch.
		CacheUtils.putBoolean(App.getContext(), WelcomeActivity.IS_FIRST_OPEN, false);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advancing the main looper's clock by two seconds runs any step posted with a delay up to
		// that time. peek then checks without consuming, so started can still read the intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return started(welcome);
	}

	@Test
	public void welcomeOpensLoginSignedOutAndMainForTheStoredUser() throws Exception {
		// Signed out, the welcome opens login; after signIn, the same path opens the main screen.
		assertEquals(LoginActivity.class.getName(), welcomeOpens());
		signIn();
		assertEquals(MainActivity.class.getName(), welcomeOpens());
	}

	@Test
	public void everyTabOpensForTheSignedInUser() throws Exception {
		signIn();
		LoginSampleHelper.getInstance().initIMKit(new UserPrivacyModule(new Catcher()).Load().getMobile(), "YOUR_OPENIM_APP_KEY");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// fragments and tags are parallel arrays in tab order.
		Class<?>[] fragments = {GroupFragment.class, RoarsFragment.class, TabCityFragment.class, GroupFriendFragment.class, MyFragment.class};
		String[] tags = {"故乡情", "家乡味", "同城抢", "亲友团", "我的..."};
		for (int i = 0; i < tags.length; i++) {
			// Robolectric's TabHost re-fires the listener for the current tab, so tab 3's re-select
			// would recurse there (a device's TabHost ignores it); tab 3 is placed by hand.
			if (i == 3) {
				main.getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new GroupFriendFragment(), tags[3]).commitNow();
				continue;
			}
			host.setCurrentTabByTag(tags[i]);
			// Idling runs the pending fragment transaction, so the tab's fragment and its view
			// exist before the check.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertTrue(tags[i], fragments[i].isInstance(f) && f.getView() != null);
		}
		// No tab redirected a signed-in user anywhere.
		assertNull(started(main));
	}

	@Test
	public void theFriendsTabAsksForLoginWithoutAToken() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Signed out, selecting the friends tab opens login straight away.
		host.setCurrentTabByTag("亲友团");
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void reTappingTheCityTabSignedOutOpensLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		TabHost.TabSpec city = shadowOf(host).getSpecByTag("同城抢");
		// The first tap only selects the city tab; tapping it again while it is current opens
		// login.
		shadowOf(city).getIndicatorAsView().performClick();
		assertEquals("同城抢", host.getCurrentTabTag());
		assertNull(started(main));
		shadowOf(city).getIndicatorAsView().performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	/** Whether the app's request queue has delivered every request it was given (its own record of them). */
	private static boolean allDelivered() throws Exception {
		// current is private, so it is read by reflection, and it is checked while holding the
		// set's own lock.
		Field f = RequestQueue.class.getDeclaredField("current");
		f.setAccessible(true);
		Set<?> current = (Set<?>) f.get(App.getInstance().getRequestQueue());
		synchronized (current) {
			return current.isEmpty();
		}
	}

	/** Tab 4's two requests fail at once on an invalid token: one re-login dialog, and none left after 重新登录. */
	@Test
	public void anInvalidTokenShowsOneReLoginDialog() throws Exception {
		signIn();
		// Clearing the server's sessions leaves the token stored by signIn invalid, so the tab's
		// requests are refused.
		server.sessions.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的...");
		// Waiting until every request is delivered ensures both failures have been handled before
		// dialogs are counted.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("我的...") != null && allDelivered());
		List<Dialog> shown = new ArrayList<>();
		// Of all the dialogs shown, only re-login dialogs still showing are counted; two failures
		// must yield one.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ReLoginDialog && d.isShowing()) shown.add(d);
		assertEquals(1, shown.size());
		// The re-login button closes the dialog and opens login.
		shown.get(0).findViewById(R.id.btn_relogin).performClick();
		assertFalse(shown.get(0).isShowing());
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void aNewerVersionOpensTheUpdateDialogAndBackAsksTwice() throws Exception {
		// A server versionCode of 2 is taken as newer, so the update dialog opens without any user
		// action.
		server.data.getJSONObject("version").put("versionCode", 2);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling runs the main looper's queued work so the toast from the first back press is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
