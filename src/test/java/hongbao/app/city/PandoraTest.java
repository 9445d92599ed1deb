/*
 * Tests the merchant red-envelope list, a merchant's detail page, its collect, call, navigate and
 * timed credit, and the egg game with its prize sign-up, against `server` from AppTestBase.
 * openList signs in and waits for the list's three rows; openDetail clicks a row and builds the
 * detail activity from the intent that click started. Balances and records are read straight from
 * the server's users, collections, merchantPackets and coupons data. The @Before hook fixes every
 * sound's length at one second of the Robolectric clock, so idling the main looper for 1 s ends
 * the hammer sound.
 */
package hongbao.app.city;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.hongBaoActivity.GPSNaviActivity;
import hongbao.app.activity.hongBaoActivity.PandoraDetailActivity;
import hongbao.app.activity.hongBaoActivity.PandoraDetailMoreActivity;
import hongbao.app.activity.hongBaoActivity.PandoraFragment;
import hongbao.app.bean.GiftBean;
import hongbao.app.bean.RedEnvelope;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.uis.activitys.city.CityDiscountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merchant red envelopes, a merchant's detail, the egg game and its prize sign-up. */
public class PandoraTest extends AppTestBase {

	/**
	 * Set by openList; openDetail reads the intents it starts.
	 */
	private CityDiscountActivity list;
	/**
	 * The ListView inside the pull-to-refresh view, whose adapter holds the list rows.
	 */
	private ListView rows;

	@Before
	public void sounds() {
		// Every placeholder sound plays for one second of the Robolectric clock.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Today's discounts as the shake tab opens them, once the list has arrived. */
	private void openList() throws Exception {
		signIn();
		list = Robolectric.buildActivity(CityDiscountActivity.class).setup().get();
		// The list screen hosts its fragment in fl_city_discount; the rows live in that fragment's
		// view.
		PandoraFragment f = (PandoraFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_city_discount);
		rows = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh)).getRefreshableView();
		// The list arrives after setup returns, so the test waits for all three rows before using
		// them.
		waitFor(() -> rows.getAdapter().getCount() == 3);
	}

	private PandoraDetailActivity openDetail(int row) throws Exception {
		// getView with a null convertView builds a fresh row view, and row is passed as both
		// position and id.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		Intent intent = shadowOf(list).getNextStartedActivity();
		final PandoraDetailActivity d = Robolectric.buildActivity(PandoraDetailActivity.class, intent).setup().get();
		// pandoraDetail becoming non-null marks the detail answer as loaded.
		waitFor(() -> d.pandoraDetail != null);
		return d;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private double money() throws Exception {
		// The balance of user id 1 as the server holds it; optDouble gives NaN if the field is
		// absent.
		return server.find("users", "id", "1").optDouble("money");
	}

	@Test
	public void listOpensADetailWithItsMorePage() throws Exception {
		openList();
		View opened = rows.getAdapter().getView(2, null, rows);
		assertEquals("湖滨茶社", text(opened, R.id.name_text_brand));
		// Row 2 shows its open_red marker.
		assertEquals(View.VISIBLE, opened.findViewById(R.id.open_red).getVisibility());

		PandoraDetailActivity d = openDetail(1);
		assertEquals("102", ((RedEnvelope) d.getIntent().getSerializableExtra("red")).getId());
		assertEquals("长安水果铺", text(d.getWindow().getDecorView(), R.id.tv_store_name));
		d.findViewById(R.id.rv_more).performClick();
		Intent more = shadowOf(d).getNextStartedActivity();
		assertEquals(PandoraDetailMoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("http://www.shop.example/store/s2", more.getStringExtra("url"));
	}

	@Test
	public void detailCollectsCallsNavigatesAndCreditsAfter15s() throws Exception {
		openList();
		PandoraDetailActivity d = openDetail(0);
		View page = d.getWindow().getDecorView();
		assertEquals("老街坊面馆", text(page, R.id.tv_store_name));
		assertEquals("0571-88881234", text(page, R.id.tv_contact_num));
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_pics)).getChildCount());
		// Row 0 has its more link hidden, whereas row 1 (in the first test) has one to click.
		assertEquals(View.GONE, d.findViewById(R.id.rv_more).getVisibility());

		d.findViewById(R.id.rb_egg).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.find("collections", "packetId", "101"));
		// A second collect of the same envelope is refused with a different toast.
		d.findViewById(R.id.rb_egg).performClick();
		waitFor(() -> "您已收藏过了".equals(ShadowToast.getTextOfLatestToast()));

		d.findViewById(R.id.rb_phone).performClick();
		// The call goes through a confirm dialog; its OK button starts the dial intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals("tel:0571-88881234", shadowOf(d).getNextStartedActivity().getData().toString());

		d.findViewById(R.id.rb_here).performClick();
		Intent nav = shadowOf(d).getNextStartedActivity();
		assertEquals(GPSNaviActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals(30.2789, nav.getDoubleExtra("latitude", 0), 1e-9);

		// Starting balance of 200, checked before any credit.
		assertEquals(200.0, money(), 1e-9);
		// Advances the clock 15 s, the stay that earns the credit; the credit request then runs in
		// the background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// 200 + 3.00 = 203.0 once the server has applied the credit.
		waitFor(() -> money() == 203.0);
		assertEquals("+3.00", ((Button) d.findViewById(R.id.add_money)).getText().toString());
	}

	/** Leaving by 关闭 before the 15 s are up credits nothing, as the Back key does. */
	@Test
	public void closingEarlyCreditsNothing() throws Exception {
		openList();
		PandoraDetailActivity d = openDetail(0);
		// The title bar's left button leaves the page before 15 s have passed.
		d.findViewById(R.id.tv_title_left).performClick();
		assertTrue(d.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// A real-time pause gives any background request a chance to reach the server and post its
		// result.
		Thread.sleep(300);
		// Runs whatever was posted, so a late credit would show in the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(200.0, money(), 1e-9);
		// openedBy staying empty shows the envelope was not recorded as opened.
		assertEquals(0, server.find("merchantPackets", "id", "101").getJSONArray("openedBy").length());
	}

	@Test
	public void eggGameGivesCashNothingThenAPrizeToSignUpFor() throws Exception {
		openList();
		final PandoraDetailActivity d = openDetail(0);
		View page = d.getWindow().getDecorView();

		// First smash: a cash prize of 1.00, so the balance goes from 200 to 201.
		smash(d);
		assertEquals("+ 1.00 元", text(page, R.id.tv_money));
		assertEquals("笑纳", text(page, R.id.btn_get_gift));
		waitFor(() -> money() == 201.0);

		// The gift button puts the egg back for another try.
		d.findViewById(R.id.btn_get_gift).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.egg).getVisibility());
		smash(d);
		assertEquals("洗洗手再来", text(page, R.id.tv_money));

		d.findViewById(R.id.btn_get_gift).performClick();
		// Third smash: a prize that opens the sign-up form fragment in rv_egg_gift.
		smash(d);
		assertEquals(View.VISIBLE, d.findViewById(R.id.rv_egg_gift).getVisibility());
		View form = d.getSupportFragmentManager().findFragmentById(R.id.rv_egg_gift).getView();
		assertEquals(1, ((LinearLayout) form.findViewById(R.id.ll_egg_pics)).getChildCount());
		((EditText) form.findViewById(R.id.et_egg_phone)).setText("13800138000");
		((EditText) form.findViewById(R.id.et_egg_name)).setText("张三");
		form.findViewById(R.id.bt_egg_commit).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// The sign-up is stored as a coupon under aid a101 with the name typed.
		assertEquals("张三", server.find("coupons", "aid", "a101").getString("name"));
		assertEquals(View.GONE, d.findViewById(R.id.rv_get_gift).getVisibility());
	}

	/** The list's request failing once its screen has closed is dropped: the list has nothing left to show it on. */
	@Test
	public void aFailureArrivingAfterTheListClosedIsDropped() throws Exception {
		signIn();
		final CountDownLatch closed = new CountDownLatch(1);
		// The list request blocks until the latch opens, so the failure is sent only after the
		// screen is destroyed.
		server.route("packet/mypacket", c -> {
			try {
				closed.await();
			} catch (InterruptedException e) {
			}
			// Throwing makes the server answer the request with a failure.
			throw new IllegalStateException("server down");
		});
		// Runs the list screen's whole lifecycle down to destroy while its request is still held.
		Robolectric.buildActivity(CityDiscountActivity.class).setup().pause().stop().destroy();
		closed.countDown();
		long end = System.currentTimeMillis() + 10000;
		// The loop waits until something is posted to the main looper, with 10 s of real time as
		// the limit.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// Runs the posted failure handling; the test passes if that throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A prize whose reply comes after the hammer sound has ended shows once it is in. */
	@Test
	public void aPrizeSlowerThanTheHammerSoundShowsWhenItArrives() throws Exception {
		final CountDownLatch reply = new CountDownLatch(1);
		// The smash reply is held until the latch opens, so it arrives after the hammer sound.
		server.route("smashegg", c -> {
			try {
				reply.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// A cash prize of 1.00, the same result the normal egg flow shows as "+ 1.00 元".
			return new JSONObject().put("isGetPresent", 1).put("presentType", 2).put("sdhcash", "1.00");
		});
		openList();
		final PandoraDetailActivity d = openDetail(0);
		d.findViewById(R.id.egg).performClick();
		// One second ends the hammer sound (see the @Before hook) while the reply is still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Sound over but no reply yet, so no result is shown.
		assertEquals(View.GONE, d.findViewById(R.id.rv_get_gift).getVisibility());
		reply.countDown();
		// Once the reply is released, the result panel must appear without further sound.
		waitFor(() -> d.findViewById(R.id.rv_get_gift).getVisibility() == View.VISIBLE);
		assertEquals("+ 1.00 元", text(d.getWindow().getDecorView(), R.id.tv_money));
	}

	/** Taps the egg, waits for the prize, lets the hammer sound finish (the result shows then). */
	private void smash(final PandoraDetailActivity d) throws Exception {
		// Kept to tell this smash's prize from the previous one, compared by identity.
		final GiftBean before = d.giftBean;
		d.findViewById(R.id.egg).performClick();
		waitFor(() -> d.giftBean != null && d.giftBean != before);
		// Lets the one-second hammer sound finish, after which the result panel shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rv_get_gift).getVisibility());
	}
}
