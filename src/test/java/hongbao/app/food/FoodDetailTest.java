/*
 * Drives the product detail screen under Robolectric and checks what a buyer sees and can do
 * there. open builds RoarDetailsActivity for a product id, waits for its list to get an adapter,
 * and renders the list's header row, so text() and the buy buttons are read from that header
 * rather than from the activity layout. next() pulls started intents one at a time, so each click
 * is checked right after it. The tests cover header figures and buy buttons before and after
 * signing in, a sold-out product, a paid order that moves another product's sold share, recycled
 * picture rows, and an unknown id.
 */
package hongbao.app.food;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.CommunityDetailPicViewActivity;
import hongbao.app.activity.houActivity.RoarDetailsActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.myorder.payorder.PayOrderActivity;
import hongbao.app.adapter.RoarDetailsAdapter;
import hongbao.app.bean.CreatedOrderBean;
import hongbao.app.bean.HometownItem;
import hongbao.app.mode.HomeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product's detail (RoarDetailsActivity) and buying it. */
public class FoodDetailTest extends AppTestBase {

	/**
	 * Set by open; text() and next() read from it, so every test must call open before using them.
	 */
	private RoarDetailsActivity detail;
	/**
	 * A detached copy of list position 0, built with no convertView; clicks on it still run the
	 * listeners the screen gave it.
	 */
	private View header;

	private void open(String id) throws Exception {
		// setup() takes the activity through create, start, resume and visible; the product id
		// travels in the "id" extra.
		detail = Robolectric.buildActivity(RoarDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
		final ListView list = (ListView) detail.findViewById(R.id.listView);
		// The header can only be built from the adapter, so the helper waits until the list has
		// one.
		waitFor(() -> list.getAdapter() != null);
		// ListView wraps its adapter in HeaderViewListAdapter once a header view is added, which
		// is what makes this cast hold; position 0 is that header.
		header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
	}

	private String text(int id) {
		return ((TextView) header.findViewById(id)).getText().toString();
	}

	private Intent next() {
		// Returns and removes the oldest intent in the shadow's started queue, so calling it twice
		// in a row yields two different launches.
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void detailShowsPicturesAndCountsAndBuysAloneOrInGroup() throws Exception {
		open("11");
		assertEquals("临安山核桃 500g", text(R.id.tv_title));
		assertEquals("已售40%", text(R.id.tv_percent));
		assertEquals("100", text(R.id.tv_num));
		assertEquals("3人团购", text(R.id.tv_group_num));
		ListView list = (ListView) detail.findViewById(R.id.listView);
		// The count of 3 includes the header at position 0, so positions 1 and 2 are picture rows
		// and getItem(2) is the second picture, p1-2.png.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("resource/p1-2.png", ((HometownItem) list.getAdapter().getItem(2)).getPic());
		// The header is not an enabled item, so tapping it does not count as choosing a picture.
		assertFalse(list.getAdapter().isEnabled(0));
		// Clicking list position 2 opens the picture viewer at position 1: the header's place is
		// subtracted before the index is passed on.
		list.performItemClick(null, 2, 2);
		Intent pictures = next();
		assertEquals(CommunityDetailPicViewActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(1, pictures.getIntExtra("position", -1));

		// Not signed in yet, so buying alone leads to the login screen instead of payment.
		header.findViewById(R.id.ll_person_pay).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		signIn();
		header.findViewById(R.id.ll_group_pay).performClick();
		// After signIn, the group button starts PayOrderActivity carrying the product id, type "1"
		// and the product's picture path.
		Intent pay = next();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("11", pay.getStringExtra("productId"));
		assertEquals("1", pay.getStringExtra("type"));
		assertEquals("resource/p1.png", pay.getStringExtra("productUrl"));
		// bt_goplay starts payment with type "2" where the group button used "1".
		header.findViewById(R.id.bt_goplay).performClick();
		assertEquals("2", next().getStringExtra("type"));
	}

	@Test
	public void soldOutCannotBeBoughtAndPaidOrdersCount() throws Exception {
		open("15");
		assertEquals("已售100%", text(R.id.tv_percent));
		// At 100% sold the buy button is disabled and the sold-out image is shown.
		assertFalse(header.findViewById(R.id.bt_goplay).isEnabled());
		assertEquals(View.VISIBLE, header.findViewById(R.id.iv_saleEmpty).getVisibility());

		signIn();
		// Creates an order and then pays it through HomeModule; the order id passed to pay comes
		// from the CreatedOrderBean delivered to the first Catcher, so pay can only be made after
		// creation has answered.
		Catcher order = new Catcher();
		HomeModule.getInstance().createdOrderNum(order, "201", "128.00", "0", "12", "1", "", "1");
		Catcher paid = new Catcher();
		HomeModule.getInstance().pay(paid, "01", ((CreatedOrderBean) await(order).obj).getOrderId());
		// A what of 1 is the result the test expects from a successful payment.
		assertEquals(1, await(paid).what);
		// The order above names "12" among its arguments, and the reopened product 12 now shows
		// 22% sold and remains buyable.
		open("12");
		assertEquals("已售22%", text(R.id.tv_percent));
		assertTrue(header.findViewById(R.id.bt_goplay).isEnabled());
	}

	/** A row reused for another item before its own picture has come keeps the other item's picture. */
	@Test
	public void aLatePictureStaysOffARowReusedForAnotherItem() throws Exception {
		open("11");
		ListView list = (ListView) detail.findViewById(R.id.listView);
		Gson gson = new Gson();
		// A separate adapter over two items lets one row view be bound twice: first to late.png,
		// then reused for early.png.
		RoarDetailsAdapter adapter = new RoarDetailsAdapter(Arrays.asList(gson.fromJson("{\"pic\":\"resource/late.png\"}", HometownItem.class),
				gson.fromJson("{\"pic\":\"resource/early.png\"}", HometownItem.class)), detail);
		// The memory cache is keyed by full uri, so the relative pic paths are looked up with the
		// server url in front.
		final String late = server.url() + "resource/late.png", early = server.url() + "resource/early.png";
		final MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		// Puts early.png in the memory cache ahead of time, so binding item 1 can show it at once
		// while late.png is still loading.
		ImageLoader.getInstance().loadImageSync(early, new DisplayImageOptions.Builder().cacheInMemory(true).build());
		View row = adapter.getView(0, null, list);
		// Rebinds the same row to item 1 before item 0's picture has arrived.
		adapter.getView(1, row, list);
		// Waits until late.png has been downloaded and cached, which means its load for the row
		// has finished.
		waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(late, cache).isEmpty());
		// The pause and the looper idle let any display queued for late.png run before the check;
		// without them the assertion could pass only because that display had not happened yet.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = (ImageView) row.findViewById(R.id.image);
		// Compares by identity: the row must hold exactly the cached early.png bitmap.
		assertSame(MemoryCacheUtils.findCachedBitmapsForImageUri(early, cache).get(0), ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void unknownProductSaysLoadFailed() throws Exception {
		// Id 99 is not among the server's products, so the screen reports the load failure in a
		// toast.
		Robolectric.buildActivity(RoarDetailsActivity.class, new Intent().putExtra("id", "99")).setup();
		waitFor(() -> "加载商品详情失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
