/*
 * Checks the first-open path from WelcomeActivity: with the server reachable it passes on to
 * SplashActivity, whose pager shows the guide pictures and whose start button stores that the app
 * has been opened and goes to LoginActivity. Without the server it goes straight to LoginActivity.
 * Both tests advance the main looper by 2 s and then wait for a started activity.
 */
package hongbao.app.account;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.startActivity.SplashActivity;
import hongbao.app.activity.startActivity.WelcomeActivity;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The guide: the first open shows the server's guide pictures, then goes on and is not first any more. */
public class GuideTest extends AppTestBase {

	@Test
	public void firstOpenShowsServerPicturesAndMovesOn() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Runs the main looper's clock forward 2 s so that any callback the welcome screen posted
		// within that delay gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());

		// The intent the welcome screen sent is passed in, so the splash screen gets the same
		// extras.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_guide);
		View start = splash.findViewById(R.id.btn_start);
		// Three pages, one per guide picture the server lists.
		assertEquals(3, pager.getAdapter().getCount());
		// Waits until the first page has a drawable, i.e. its picture has been loaded.
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		// The start button stays hidden until the last page is reached.
		assertEquals(View.GONE, start.getVisibility());

		// Index 2 is the last of the three pages, which is where the start button shows.
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		// The default passed is true, so reading false proves the click stored the flag.
		assertFalse(CacheUtils.getBoolean(splash, WelcomeActivity.IS_FIRST_OPEN, true));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** A first open that can't reach the server for the guide pictures still goes on, to the login screen. */
	@Test
	public void firstOpenWithoutTheServerGoesOnToLogin() throws Exception {
		// Points the API at an address where the guide request cannot be answered.
		NetworkConstants.API_URL = "http://127.0.0.1:9/";
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
