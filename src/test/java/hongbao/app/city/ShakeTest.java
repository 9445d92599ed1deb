package hongbao.app.city;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import hongbao.app.App;
import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.dianActivity.AdsMoGoActivity;
import hongbao.app.activity.dianActivity.NoNumActivity;
import hongbao.app.activity.dianActivity.ShakeFragment;
import hongbao.app.activity.webActivity.WebActivity;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.uis.fragment.city.CityShakeFragment;
import hongbao.app.uis.fragment.city.CityTabFindJob;
import hongbao.app.uis.fragment.city.TabCityFragment;
import hongbao.app.widget.GiftAdsLayout;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city tab, the shake for a red envelope, the ad and no-attempts screens. */
public class ShakeTest extends AppTestBase {

	private FragmentActivity host;
	private View tab, shake;

	@Before
	public void sounds() {
		// Every placeholder sound plays for one second of the Robolectric clock.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The device's last known place and the address the geocoder gives for it. */
	private static void locateAt(String city, String district, String line) {
		Context app = RuntimeEnvironment.getApplication();
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(30.27);
		loc.setLongitude(120.13);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		a.setSubLocality(district);
		a.setAddressLine(0, line);
		shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
	}

	/** Tab 2 as MainActivity's FragmentTabHost places it, once the region and today's count are in. */
	private void openTab(final String regionId) throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabCityFragment()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		tab = host.findViewById(android.R.id.content);
		shake = host.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> regionId.equals(App.getInstance().regionId) && !"0".equals(text(shake, R.id.tv_today_num)));
	}

	/** Taps the shake picture and lets its animation run to the end (the request goes out then). */
	private void shakeOnce() {
		shake.findViewById(R.id.img_shake).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The phone gives the accelerometer a jolt: two readings 60 ms apart, far enough apart to count as a shake. */
	private void shakeThePhone() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 0, 0}).build());
		Thread.sleep(60);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {30, 30, 30}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private Intent waitStarted() throws Exception {
		final Intent[] started = {null};
		waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
		return started[0];
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Lets the clock run while a money request is answered: the overlay shows the amount 500 ms after it. */
	private static boolean shown(GiftAdsLayout gift, String amount) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return amount.equals(text(gift, R.id.tv_money));
	}

	private double money() throws Exception {
		return server.find("users", "id", "1").optDouble("money");
	}

	@Test
	public void tabLocatesAndAShakeWins() throws Exception {
		signInWithIM();
		locateAt("杭州市", "西湖区", "浙江省杭州市西湖区文三路100号");
		openTab("330106001");
		assertEquals("杭州市西湖区", text(shake, R.id.tv_region_name));
		assertEquals("10", text(shake, R.id.tv_today_num));
		assertEquals(View.GONE, shake.findViewById(R.id.top_progressbar).getVisibility());
		assertTrue(tab.findViewById(R.id.tv_rob_discount).isSelected());

		shakeOnce();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "9".equals(text(shake, R.id.tv_today_num)));
		assertEquals(202.0, money(), 1e-9);
		AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
		won.findViewById(R.id.positive_bt).performClick();
		assertFalse(won.isShowing());

		tab.findViewById(R.id.tv_today_discount).performClick();
		assertEquals("hongbao.app.uis.activitys.city.CityDiscountActivity", waitStarted().getComponent().getClassName());

		tab.findViewById(R.id.tv_find_job).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof CityTabFindJob);
		assertTrue(tab.findViewById(R.id.tv_find_job).isSelected());
		assertFalse(tab.findViewById(R.id.tv_rob_discount).isSelected());
		tab.findViewById(R.id.tv_rob_discount).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof CityShakeFragment);
	}

	/**
	 * The ad screen's gift-code overlay (put up by a click on the ad, which the stand-in ads never get) pays
	 * the consolation waiting without a code, refuses a wrong code and pays the ad's gift for its own.
	 */
	@Test
	public void aLostShakeOpensTheAdScreenWhoseCodePaysAndAShakeWithNoneLeftTheNoAttemptsScreen() throws Exception {
		signInWithIM();
		locateAt("杭州市", "上城区", "浙江省杭州市上城区湖滨路20号");
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		openTab("330102001");
		shakeOnce();
		Intent ad = waitStarted();
		assertEquals(AdsMoGoActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(server.url() + "resource/ad_hubin.png", ad.getStringExtra("url"));
		server.find("shakes", "uid", "1").put("pending", 0.5);
		final GiftAdsLayout gift = new GiftAdsLayout(Robolectric.buildActivity(AdsMoGoActivity.class, ad).setup().get());
		waitFor(() -> shown(gift, "+0.50"));
		for (int key : new int[] {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num_ok}) gift.findViewById(key).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		for (int key : new int[] {R.id.num_clear, R.id.num2, R.id.num5, R.id.num8, R.id.num0, R.id.num_ok}) gift.findViewById(key).performClick();
		waitFor(() -> shown(gift, "+1.00"));
		assertEquals(201.5, money(), 1e-9);

		server.find("shakes", "uid", "1").put("used", 10);
		shakeThePhone();
		Intent none = waitStarted();
		assertEquals(NoNumActivity.class.getName(), none.getComponent().getClassName());
		NoNumActivity noNum = Robolectric.buildActivity(NoNumActivity.class, none).setup().get();
		noNum.findViewById(R.id.bt_continue).performClick();
		Intent rules = shadowOf(noNum).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("规则", rules.getStringExtra("title"));
		assertEquals(5, rules.getIntExtra("webUrl", 0));
		noNum.findViewById(R.id.bt_leave).performClick();
		assertTrue(noNum.isFinishing());
	}

	/** A lost shake where the region pays a consolation: the ad screen's continue credits it. */
	@Test
	public void theAdScreenPaysTheConsolation() throws Exception {
		signInWithIM();
		for (JSONObject p : server.list("packets")) p.put("num", 0);
		locateAt("杭州市", "西湖区", "浙江省杭州市西湖区文三路100号");
		openTab("330106001");
		shakeOnce();
		Intent ad = waitStarted();
		assertNull(ad.getStringExtra("url"));
		final AdsMoGoActivity a = Robolectric.buildActivity(AdsMoGoActivity.class, ad).setup().get();
		a.findViewById(R.id.bt_continue).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_continue1).getVisibility());
		final Button add = (Button) a.findViewById(R.id.add_money);
		// The amount shows 2 s after the answer to continue; the clock runs while the money request is answered.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return add.getVisibility() == View.VISIBLE;
		});
		assertEquals(200.5, money(), 1e-9);
		assertEquals("+0.50", add.getText().toString());
		add.performClick();
		assertTrue(a.isFinishing());
	}

	/** A failed money request shows nothing rather than "+null", on the ad screen and on the gift-code overlay. */
	@Test
	public void moneyIsNeverShownAsNull() throws Exception {
		signIn();
		server.route("packet/getmoney", c -> {
			throw new StubServer.Fail(StubServer.FAILED, "领取失败");
		});
		JSONObject day = new JSONObject();
		day.put("uid", "1");
		day.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		day.put("pending", 0.5);
		server.add("shakes", day, false);
		AdsMoGoActivity a = Robolectric.buildActivity(AdsMoGoActivity.class).setup().get();
		a.findViewById(R.id.bt_continue).performClick();
		waitFor(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, a.findViewById(R.id.add_money).getVisibility());

		GiftAdsLayout gift = new GiftAdsLayout(a);
		assertFalse(text(gift, R.id.tv_money).contains("null"));
	}

	/** The home shake screen's retry after a network failure waits while the screen is paused, and resuming listens again. */
	@Test
	public void aRetryDueWhileTheShakeScreenIsPausedWaitsForItsResume() throws Exception {
		signIn();
		App.getInstance().regionId = "330106001";
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		server.stop();
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		final ShakeFragment f = new ShakeFragment();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		waitFor(() -> "定位失败".equals(text(f.getView(), R.id.tv_region_name)));
		c.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(shadowOf(sm).hasListener(f));
		c.resume();
		assertTrue(shadowOf(sm).hasListener(f));
	}

	/** Without a district the county is cut from the address; one without 县 still resolves the city's region. */
	@Test
	public void anAddressWithoutACountyStillResolves() throws Exception {
		signInWithIM();
		locateAt("西安市", null, "陕西省西安市碑林区东大街1号");
		openTab("610113001");
		assertEquals("西安市", text(shake, R.id.tv_region_name));
	}

	/** Offline, the screen checks the network every 2 s; left before it returns, the screen stays paused, its shake sensor off. */
	@Test
	public void aScreenLeftWhileOfflineStaysPausedWhenTheNetworkReturns() throws Exception {
		signIn();
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		NetworkConstants.API_URL = "http://127.0.0.1:9/";
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabCityFragment()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = screen.get().getSupportFragmentManager().findFragmentById(R.id.frameLayout);
		waitFor(() -> "定位失败".equals(text(page.getView(), R.id.tv_region_name)));
		screen.pause();
		server.pointAppHere();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(shadowOf(sm).hasListener((SensorEventListener) page));
	}
}
