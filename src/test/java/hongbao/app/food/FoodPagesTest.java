/*
 * Checks the web-backed store screens and the share sheet. HomeLandActivity is built with a url,
 * and its bridge methods gopay and goplay are called directly, as page script would call them; the
 * intents they start are then used to build the next screens. loaded() reads the last url the
 * shadow WebView under R.id.wv_home_land was asked to load, and the tests rely on every screen
 * here using that view id. WebActivity is checked for picking its page by number, and
 * SharesActivity for failing a share with a toast.
 */
package hongbao.app.food;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.houActivity.HomeLandActivity;
import hongbao.app.activity.houActivity.SharesActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.myorder.payorder.PayOrderActivity;
import hongbao.app.activity.webActivity.GroupPlayActivity;
import hongbao.app.activity.webActivity.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The store's web pages with their JS bridge, and the share sheet. */
public class FoodPagesTest extends AppTestBase {

	private static String loaded(android.app.Activity a) {
		// getLastLoadedUrl records what loadUrl was given; no page is fetched or rendered.
		return shadowOf((WebView) a.findViewById(R.id.wv_home_land)).getLastLoadedUrl();
	}

	@Test
	public void storePageLoadsAndItsBridgePaysPlaysAndLogsIn() throws Exception {
		String url = server.url() + "resource/store.png";
		HomeLandActivity store = Robolectric.buildActivity(HomeLandActivity.class, new Intent().putExtra("url", url)).setup().get();
		assertEquals(url, loaded(store));

		// Before sign-in, gopay sends the user to LoginActivity; after signIn the same call starts
		// PayOrderActivity with the product id and type passed straight through.
		store.gopay("12", "2");
		assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		signIn();
		store.gopay("12", "1");
		Intent pay = shadowOf(store).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("12", pay.getStringExtra("productId"));
		assertEquals("1", pay.getStringExtra("type"));

		String play = server.url() + "resource/group-play.html";
		store.goplay(play);
		Intent group = shadowOf(store).getNextStartedActivity();
		assertEquals(GroupPlayActivity.class.getName(), group.getComponent().getClassName());
		// Built from the very intent goplay started, so the page url it loads is the one the store
		// handed over.
		GroupPlayActivity playPage = Robolectric.buildActivity(GroupPlayActivity.class, group).setup().get();
		assertEquals(play, loaded(playPage));
		assertEquals("拼团玩法", ((TextView) playPage.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void numberedPageShowsItsTitle() {
		WebActivity rules = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("title", "规则").putExtra("webUrl", 5)).setup().get();
		assertEquals("规则", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(server.url() + "resource/web-5.html", loaded(rules));
	}

	@Test
	public void shareSheetSharesThroughTheShareService() throws Exception {
		SharesActivity share = Robolectric.buildActivity(SharesActivity.class).setup().get();
		RecyclerView grid = (RecyclerView) share.findViewById(R.id.rv_share);
		assertEquals(6, grid.getAdapter().getItemCount());
		// A RecyclerView creates no child views until it is measured and laid out; an exact width
		// of 480 and up to 800 in height gives it room to lay out the first cell for the click.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		grid.layout(0, 0, 480, grid.getMeasuredHeight());
		grid.getChildAt(0).performClick();
		// The test waits for the "分享失败" toast as the outcome of the share.
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
