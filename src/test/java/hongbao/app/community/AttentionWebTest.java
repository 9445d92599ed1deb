/*
 * Drives MyAttentionWebViewActivity under Robolectric against the stub server. The tests call the
 * script bridge's methods directly, then read each screen those calls start from the activity
 * shadow's queue of started intents. open() must run first, because it fills both page and bridge.
 * Whether signIn() ran before it decides if bridge calls reach their own screens or LoginActivity.
 */
package hongbao.app.community;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.FlowerActivity;
import hongbao.app.activity.groupActivity.SendMessageActivity;
import hongbao.app.activity.groupActivity.SharesTwoActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.webActivity.MyAttentionWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A followed community's web page and the calls its script makes into the app. */
public class AttentionWebTest extends AppTestBase {

	private MyAttentionWebViewActivity page;
	/**
	 * The object registered on the WebView under the name mobile. The cast shows it is a
	 * MyAttentionWebViewActivity, so calls on it reach the page's methods as the page's script
	 * would.
	 */
	private MyAttentionWebViewActivity bridge;

	private void open() {
		Intent i = new Intent().putExtra("url", server.url() + "community/ page?id=1").putExtra("communityId", "1");
		page = Robolectric.buildActivity(MyAttentionWebViewActivity.class, i).setup().get();
		bridge = (MyAttentionWebViewActivity) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("mobile");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields the following
	 * start. The asserts must therefore read intents in the order the bridge calls made them.
	 */
	private Intent next() {
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void pageLoadsAndItsCallsStartTheirScreens() throws Exception {
		signIn();
		open();
		assertEquals(server.url() + "community/page?id=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		bridge.operation("1", "21", "13900000021");
		Intent actions = next();
		assertEquals(FlowerActivity.class.getName(), actions.getComponent().getClassName());
		assertEquals("1", actions.getExtras().getString("topicid"));
		assertEquals("1", actions.getExtras().getString("communityId"));
		// Setting up FlowerActivity with the very intent the bridge produced checks that those
		// extras are enough for it to start.
		Robolectric.buildActivity(FlowerActivity.class, actions).setup();

		bridge.forward("c-url", "o-url", "荷花");
		Intent share = next();
		assertEquals(SharesTwoActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("c-url", share.getExtras().getString("communityUrl"));

		bridge.addTopic("1");
		Intent compose = next();
		assertEquals(SendMessageActivity.class.getName(), compose.getComponent().getClassName());
		assertEquals("1", compose.getExtras().getString("communityId"));

		bridge.goBack();
		assertTrue(page.isFinishing());
	}

	/** A link to another site opens outside the app; one on the page's own site stays in the page. */
	@Test
	public void onlyTheSitesOwnLinksLoadInThePage() {
		open();
		WebView view = (WebView) page.findViewById(R.id.webview);
		// The next assert reads the intent this call starts. The URL check after it shows the
		// foreign link was not loaded into the view.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/page");
		assertEquals(Intent.ACTION_VIEW, next().getAction());
		assertEquals(server.url() + "community/page?id=1", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "community/page?id=2");
		assertEquals(server.url() + "community/page?id=2", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void signedOutCallsAskForLogin() {
		open();
		// There is no signIn() here, so the same operation call that opens FlowerActivity in the
		// signed-in test starts LoginActivity instead.
		bridge.operation("1", "21", "13900000021");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		bridge.toLogin();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}
}
