/*
 * Covers buying a product through the payment screen. It checks which pay options show for the
 * user's balance, and picks a delivery address on the address screen, feeding its result back by
 * hand. It also checks what a payment leaves on the server in orders, balance and sales count. buy
 * starts the screen the same way for every test and waits for the product text. newOrders leaves
 * out the seeded orders, whose ids start with "40", and the balance test reuses OrdersTest's
 * helpers to read the unpaid list.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.mineActivity.myaddress.MyAddressActivity;
import hongbao.app.activity.mineActivity.myorder.WaitingPayActivity;
import hongbao.app.activity.mineActivity.myorder.payorder.PayOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay an order with the balance; Alipay and WeChat answer unpaid. */
public class PayOrderTest extends AppTestBase {

	/** PayOrderActivity started as RoarDetailsActivity.goPay starts it. */
	private PayOrderActivity buy(String productId, String type) throws Exception {
		// Every test passes type "2" with the same picture path; only productId is a parameter.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)
				.putExtra("productId", productId).putExtra("productUrl", "resource/p1.png").putExtra("type", type);
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, in).setup().get();
		// Waits for tv_content to be filled, meaning the product has loaded, before any view is
		// read.
		waitFor(() -> ((TextView) pay.findViewById(R.id.tv_content)).length() > 0);
		return pay;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private List<JSONObject> newOrders() throws Exception {
		List<JSONObject> out = new ArrayList<>();
		// Anything not starting with "40" was created by the payment screen during the test.
		for (JSONObject o : server.list("orders")) if (!o.getString("orderId").startsWith("40")) out.add(o);
		return out;
	}

	@Test
	public void buyingWithTheBalanceToAPickedAddressPaysAndShips() throws Exception {
		signIn();
		PayOrderActivity pay = buy("11", "2");
		// A balance of 200.00 covers the price, so the balance row shows and Alipay hides. At a
		// balance of 10 the next test sees the reverse.
		assertEquals("我的零钱200.00元", text(pay, R.id.tv_sdh_pay));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_sdh).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.rl_alipay).getVisibility());
		assertEquals("浙江省杭州市西湖区文三路100号", text(pay, R.id.tv_address));

		pay.findViewById(R.id.rl_address).performClick();
		Intent pick = shadowOf(pay).getNextStartedActivity();
		assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
		// Building the address screen from the captured intent lets it know it was opened to pick.
		MyAddressActivity addr = Robolectric.buildActivity(MyAddressActivity.class, pick).setup().get();
		ListView al = (ListView) addr.findViewById(R.id.address_manage_listView);
		waitFor(() -> al.getAdapter().getCount() == 3);
		// Clicks the third of three addresses (position 2); the screen finishes at once, and its
		// result code and intent are passed back to the payment screen.
		al.performItemClick(al.getAdapter().getView(2, null, al), 2, 2);
		assertTrue(addr.isFinishing());
		shadowOf(pay).receiveResult(pick, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		assertEquals("李四13900139000", text(pay, R.id.tv_name_moblie));
		assertEquals("建国路88号", text(pay, R.id.tv_address));

		// Paying from the balance finishes the screen. The new order is paid (status "3") to
		// address 203, the balance falls from 200 to 160.1, so the price is 39.90, and the
		// product's sale_num reads 41.
		pay.findViewById(R.id.bt_pay).performClick();
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = newOrders().get(0);
		assertEquals("3", order.getString("status"));
		assertEquals("203", order.getString("addressId"));
		assertEquals(160.1, server.find("users", "id", "1").getDouble("money"), 0.001);
		assertEquals("41", server.find("products", "id", "11").getString("sale_num"));

		// The paid order stays off the unpaid list, where only seeded 401 remains; row throws if
		// 401 is absent.
		WaitingPayActivity waiting = Robolectric.buildActivity(WaitingPayActivity.class).setup().get();
		waitFor(() -> OrdersTest.count(waiting) == 1);
		OrdersTest.row(waiting, "401");
	}

	@Test
	public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
		// Lowering the balance to 10.0, below the 39.90 price, swaps the balance option for
		// Alipay.
		server.find("users", "id", "1").put("money", 10.0);
		signIn();
		PayOrderActivity pay = buy("11", "2");
		assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_alipay).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.rl_sdh).getVisibility());
		pay.findViewById(R.id.bt_pay).performClick();
		// With no method chosen, pay only warns, and the toast shows synchronously, so no wait is
		// needed.
		assertEquals("请您选择支付方式", ShadowToast.getTextOfLatestToast());

		// Alipay answers that the payment failed, and WeChat answers that it is not installed.
		pay.findViewById(R.id.cb_alipay).performClick();
		pay.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		pay.findViewById(R.id.cb_wx_pay).performClick();
		pay.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));

		// Neither attempt finishes the screen or touches the balance, and both leave one unpaid
		// order (status "1") between them.
		assertFalse(pay.isFinishing());
		assertEquals(1, newOrders().size());
		assertEquals("1", newOrders().get(0).getString("status"));
		assertEquals(10.0, server.find("users", "id", "1").getDouble("money"), 0.001);
	}

	@Test
	public void withoutAnAddressNoOrderIsMade() throws Exception {
		// Removes every address, so the screen shows its add-address prompt.
		for (JSONObject a : server.list("addresses")) server.remove("addresses", "id", a.getString("id"));
		signIn();
		PayOrderActivity pay = buy("11", "2");
		assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_add_address).getVisibility());
		pay.findViewById(R.id.bt_pay).performClick();
		// The refusal is synchronous, and no order reaches the server.
		assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());
		assertTrue(newOrders().isEmpty());
	}
}
