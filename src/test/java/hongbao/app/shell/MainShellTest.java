package hongbao.app.shell;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import hongbao.app.App;
import hongbao.app.AppTestBase;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.startActivity.WelcomeActivity;
import hongbao.app.ui.UpdateAppDialog;
import hongbao.app.util.CacheUtils;
import hongbao.app.uis.fragment.city.TabCityFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1 (the routing part) and S5: the welcome screen's choice and the main shell's tabs. */
public class MainShellTest extends AppTestBase {

	private String started(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private String welcomeOpens() throws Exception {
		CacheUtils.putBoolean(App.getContext(), WelcomeActivity.IS_FIRST_OPEN, false);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return started(welcome);
	}

	@Test
	public void welcomeOpensLoginSignedOutAndMainForTheStoredUser() throws Exception {
		assertEquals(LoginActivity.class.getName(), welcomeOpens());
		signIn();
		assertEquals(MainActivity.class.getName(), welcomeOpens());
	}

	@Test
	public void tabsSwitchAndTheFriendsTabAsksForLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag("同城抢");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("同城抢") instanceof TabCityFragment);
		host.setCurrentTabByTag("亲友团");
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void reTappingTheCityTabSignedOutOpensLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		TabHost.TabSpec city = shadowOf(host).getSpecByTag("同城抢");
		shadowOf(city).getIndicatorAsView().performClick();
		assertEquals("同城抢", host.getCurrentTabTag());
		assertNull(started(main));
		shadowOf(city).getIndicatorAsView().performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void aNewerVersionOpensTheUpdateDialogAndBackAsksTwice() throws Exception {
		server.data.getJSONObject("version").put("versionCode", 2);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
