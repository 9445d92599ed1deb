/*
 * Tests the group-buy list and detail screens against the stub server, reusing OrdersTest's list
 * and count helpers for MyGroupActivity. The first test pays for a group buy through
 * PayOrderActivity, checks the detail screen it starts, then finds the same group in the list and
 * opens it again from the row's right button. The second creates two unpaid group orders through
 * HomeModule, cancels one from its row through the confirm dialog and deletes the other through
 * edit mode.
 */
package hongbao.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.activity.mineActivity.myorder.MyGroupActivity;
import hongbao.app.activity.mineActivity.myorder.groupdetail.MyGroupDetailActivity;
import hongbao.app.activity.mineActivity.myorder.payorder.PayOrderActivity;
import hongbao.app.mode.HomeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My group buys list and open their detail; unpaid ones cancel, picked ones delete. */
public class MyGroupTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A new row view is bound through the adapter on each call, so clicks act on what the adapter
	 * shows at that position now.
	 */
	private static View row(Activity a, int pos) {
		ListView l = OrdersTest.list(a);
		return l.getAdapter().getView(pos, null, l);
	}

	private MyGroupDetailActivity detail(Intent in) throws Exception {
		assertEquals(MyGroupDetailActivity.class.getName(), in.getComponent().getClassName());
		MyGroupDetailActivity d = Robolectric.buildActivity(MyGroupDetailActivity.class, in).setup().get();
		// The status text is filled from a server reply, so a non-empty status marks the detail as
		// loaded.
		waitFor(() -> text(d, R.id.tv_status).length() > 0);
		return d;
	}

	@Test
	public void aPaidGroupBuyListsAndOpensItsDetail() throws Exception {
		signIn();
		// Builds the pay screen directly with the extras it reads: product 11, its picture path
		// and type 1.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)
				.putExtra("productId", "11").putExtra("productUrl", "resource/p1.png").putExtra("type", "1");
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, in).setup().get();
		// Paying waits until the rl_sdh row is shown, so that the press acts on a loaded screen.
		waitFor(() -> pay.findViewById(R.id.rl_sdh).getVisibility() == View.VISIBLE);
		pay.findViewById(R.id.bt_pay).performClick();
		waitFor(pay::isFinishing);
		// A successful payment finishes the pay screen and starts the group detail, which detail
		// checks and builds.
		MyGroupDetailActivity d = detail(shadowOf(pay).getNextStartedActivity());
		assertEquals("正在开团", text(d, R.id.tv_status));
		assertEquals("3人团 ￥29.90", text(d, R.id.tv_groupNum));

		MyGroupActivity g = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
		// The list shows exactly the one group just paid for.
		waitFor(() -> OrdersTest.count(g) == 1);
		View row = row(g, 0);
		assertEquals("正在开团", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		row.findViewById(R.id.tv_right).performClick();
		assertEquals("临安山核桃 500g", text(detail(shadowOf(g).getNextStartedActivity()), R.id.tv_content));
	}

	@Test
	public void unpaidGroupCancelsAndPickedGroupDeletes() throws Exception {
		signIn();
		for (String product : new String[] {"11", "14"}) {
			Catcher c = new Catcher();
			// Each call creates one unpaid group order, and its callback must report a what of 1.
			HomeModule.getInstance().createdOrderNum(c, "201", "1", "0", product, "1", "", "0");
			assertEquals(1, await(c).what);
		}
		MyGroupActivity g = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
		waitFor(() -> OrdersTest.count(g) == 2);
		assertEquals("待付款", ((TextView) row(g, 0).findViewById(R.id.tv_status)).getText().toString());
		// For an unpaid group the right button offers a cancel, which acts once the dialog is
		// accepted; one of the two records remains on the server.
		row(g, 0).findViewById(R.id.tv_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, OrdersTest.count(g));
		assertEquals(1, server.list("groupRecords").size());

		// Title button, row selector, then the same title button: the delete is sent without any
		// confirm dialog being tapped.
		g.findViewById(R.id.tv_title_right).performClick();
		row(g, 0).findViewById(R.id.img_select).performClick();
		g.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// With no groups left, the empty-state layout is shown.
		assertEquals(View.VISIBLE, g.findViewById(R.id.ll_order_null).getVisibility());
		assertTrue(server.list("groupRecords").isEmpty());
	}
}
