/*
 * Drives the order-list screens and the order detail screen against the server's seeded orders.
 * The tests check what each row shows, where its buttons lead, and what cancelling and confirming
 * change on the server. The static helpers list, count, row and text read a screen's
 * pull-to-refresh list through its adapter, and PayOrderTest reuses count and row. Each test signs
 * in before building its first activity, then polls with waitFor, because the lists fill only
 * after the server answers.
 */
package hongbao.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.mineActivity.myorder.MyOrderActivity;
import hongbao.app.activity.mineActivity.myorder.OrderFinishActivity;
import hongbao.app.activity.mineActivity.myorder.WaitingGetGoodActivity;
import hongbao.app.activity.mineActivity.myorder.WaitingPayActivity;
import hongbao.app.activity.mineActivity.myorder.orderdetail.OrderDetailActivity;
import hongbao.app.bean.MyOrderBean;
import hongbao.app.pulltorefresh.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders: all, awaiting receipt, detail with logistics, cancel, confirm, finished. */
public class OrdersTest extends AppTestBase {

	/**
	 * Unwraps the inner ListView from the screen's pull-to-refresh view; every other helper goes
	 * through it, so a layout without R.id.pull_refresh fails here.
	 */
	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh)).getRefreshableView();
	}

	/**
	 * The waitFor conditions poll this count to know that a load has landed.
	 */
	static int count(Activity a) {
		return list(a).getAdapter().getCount();
	}

	/** The row of that order, as the list's adapter draws it. */
	static View row(Activity a, String orderId) {
		// Searches by order id rather than position, because cancelling shifts positions. The view
		// is built fresh with a null convertView, so clicks on it run the listeners the adapter
		// attaches, not those of the row on screen.
		ListView l = list(a);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Every item is cast to MyOrderBean, so an item of another type ends the test with a
			// ClassCastException.
			if (orderId.equals(((MyOrderBean) l.getAdapter().getItem(i)).getOrderId())) {
				return l.getAdapter().getView(i, null, l);
			}
		}
		// A missing order fails with its id instead of a later null pointer.
		throw new AssertionError("no row for order " + orderId);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void allOrdersListAndTheUnpaidOneCancels() throws Exception {
		signIn();
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// The seeded user has three orders, 401 to 403; asserting before the count reaches 3 would
		// read an empty list.
		waitFor(() -> count(a) == 3);
		assertEquals("待付款", text(row(a, "401"), R.id.tv_status));
		assertEquals("卖家已发货", text(row(a, "402"), R.id.tv_status));
		assertEquals("已完成", text(row(a, "403"), R.id.tv_right));

		// On a shipped order the left button opens the detail screen and passes the order id as a
		// String extra.
		row(a, "402").findViewById(R.id.tv_left).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("402", detail.getStringExtra("orderId"));

		// The unpaid order's right button asks for confirmation, and the dialog's OK button sends
		// the cancel; the success toast marks the end of that round trip.
		row(a, "401").findViewById(R.id.tv_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling drops the row locally (3 to 2) and deletes the record on the server, so find
		// returns null.
		assertEquals(2, count(a));
		assertNull(server.find("orders", "orderId", "401"));
	}

	@Test
	public void shippedOrderShowsLogisticsAndConfirmingFinishesIt() throws Exception {
		signIn();
		WaitingGetGoodActivity waiting = Robolectric.buildActivity(WaitingGetGoodActivity.class).setup().get();
		waitFor(() -> count(waiting) == 1);
		// The captured intent is reused twice: it builds the detail screen, and it carries the
		// detail screen's result back to this list.
		row(waiting, "402").findViewById(R.id.tv_right).performClick();
		Intent in = shadowOf(waiting).getNextStartedActivity();

		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, in).setup().get();
		ListView wuliu = (ListView) d.findViewById(R.id.lv_wuliu);
		// The logistics list loads on its own, so the test waits for its two entries before
		// reading the first entry's content.
		waitFor(() -> wuliu.getAdapter().getCount() == 2);
		assertEquals("卖家已发货", ((TextView) d.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("浙江省杭州市西湖区文三路100号", ((TextView) d.findViewById(R.id.tv_address)).getText().toString());
		assertTrue(text(wuliu.getAdapter().getView(0, null, wuliu), R.id.tv_content).contains("顺丰速运"));

		// Confirming receipt finishes the screen with RESULT_OK and sets order 402's server status
		// to "4"; afterwards the finished tab counts that order.
		d.findViewById(R.id.bt_confirm).performClick();
		waitFor(d::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("4", server.find("orders", "orderId", "402").getString("status"));

		// Robolectric does not route a result between activities built separately, so it is
		// delivered by hand. With its only order confirmed, the list shows its empty view.
		shadowOf(waiting).receiveResult(in, Activity.RESULT_OK, null);
		waitFor(() -> waiting.findViewById(R.id.ll_order_null).getVisibility() == View.VISIBLE);

		OrderFinishActivity f = Robolectric.buildActivity(OrderFinishActivity.class).setup().get();
		// The finished tab now holds 403 and the just-confirmed 402.
		waitFor(() -> count(f) == 2);
		row(f, "402").findViewById(R.id.tv_left).performClick();
		assertEquals("402", shadowOf(f).getNextStartedActivity().getStringExtra("orderId"));
	}

	/** Coming back to the list after a pull-up reloads page 1 instead of appending page 2 again. */
	@Test
	public void returningAfterPullUpDoesNotRepeatRows() throws Exception {
		// Copies order 401 twenty-five times as unpaid orders with ids "900" to "909" and then
		// "9010" to "9024". Together with 401 the waiting-pay list has 26 orders.
		JSONObject seed = server.find("orders", "orderId", "401");
		for (int i = 0; i < 25; i++) {
			// Parsing the seed's text makes a separate object, so put changes only the copy.
			server.add("orders", new JSONObject(seed.toString()).put("orderId", "90" + i), false);
		}
		signIn();
		ActivityController<WaitingPayActivity> c = Robolectric.buildActivity(WaitingPayActivity.class).setup();
		WaitingPayActivity a = c.get();
		// The first page holds 20 rows; onLoad fetches page 2, which adds the remaining 6.
		waitFor(() -> count(a) == 20);
		a.onLoad();
		waitFor(() -> count(a) == 26);

		c.pause().resume();
		// The set of ids must be as large as the list, so no row repeats, and the list must hold
		// exactly 20 rows, which is page 1 alone.
		waitFor(() -> count(a) != 26);
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < count(a); i++) ids.add(((MyOrderBean) list(a).getAdapter().getItem(i)).getOrderId());
		assertEquals(count(a), ids.size());
		assertEquals(20, count(a));
	}
}
