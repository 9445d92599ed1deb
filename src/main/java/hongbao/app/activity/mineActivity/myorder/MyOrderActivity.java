/*
 * Lists all of the user's orders (state 0) in a pull-to-refresh list, twenty per page. Page 1
 * reloads on pull-down and on each resume, and pull-up appends the next page. Public methods open
 * product, payment and order-detail screens, or cancel an order after a confirm dialog. A
 * successful cancel removes that row without reloading. Replies reach successHandle and
 * failedHandle tagged ORDERS or CANCEL.
 */
package hongbao.app.activity.mineActivity.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.houActivity.RoarDetailsActivity;
import hongbao.app.activity.mineActivity.myorder.orderdetail.OrderDetailActivity;
import hongbao.app.activity.mineActivity.myorder.payorder.PayOrderActivity;
import hongbao.app.adapter.MyOrderAdapter;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.volley.VolleyError;

import java.util.List;

/**
 * 我的订单（全部订单）
 *
 */
public class MyOrderActivity extends BaseActivity {
	public static final int ORDERS = 0;
	public static final int CANCEL = 1;
	/** 0:全部订单 */
	public static final int ALL_STATE = 0;
	private PullToRefreshListView ptr;
	/**
	 * Raised before each load-more request and lowered again when that request fails, so the next
	 * pull retries the same page.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	private MyOrderAdapter adapter;
	/**
	 * The row to remove when the cancel reply arrives. It is set when the dialog opens.
	 */
	private int cancelItem = -1;
	private View v_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_pay_layout);
		setTitleImg(0, "我的订单", 0);
		v_null = findViewById(R.id.ll_order_null);
		ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
		ListView lv_orders = ptr.getRefreshableView();
		lv_orders.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_orders.setDividerHeight(CommonUtils.dp2px(this, 10));
		adapter = new MyOrderAdapter(this);
		lv_orders.setAdapter(adapter);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber++;
				HomeModule.getInstance().myOrderList(new ResultHandler(ORDERS), pageSize, pageNumber, ALL_STATE);
			}
		});
	}

	/**
	 * o 每次回到界面时从第一页重新加载（支付、取消、确认收货之后状态会变）
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ProgressDialogUtil.showLoading(this);
		onRefresh();
	}

	private void onRefresh() {
		pageNumber = 1;
		// Pull-down only resets the page. The loading dialog is shown on resume, not here.
		HomeModule.getInstance().myOrderList(new ResultHandler(ORDERS), pageSize, pageNumber, ALL_STATE);
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case ORDERS:
			// A first-page reply replaces the rows and later pages append; for example, page 3
			// adds rows 41 to 60.
			if (pageNumber == 1) {
				adapter.setList((List) obj);
			} else {
				adapter.addList((List) obj);
			}
			// If no rows remain after a reply, the list is swapped for the empty view.
			showNullViews(adapter.getCount() > 0);
			ProgressDialogUtil.dismiss(this);
			ptr.onRefreshComplete();
			break;
		case CANCEL:
			makeText("取消订单成功");
			adapter.removeItem(cancelItem);
			showNullViews(adapter.getCount() > 0);
			ProgressDialogUtil.dismiss(this);
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		if (netNum == ORDERS) {
			// Error code 30000 on page 1 empties the list and shows the empty view. Other failures
			// keep the rows already shown.
			if (((VolleyError) obj).getCode() == 30000 && pageNumber == 1) {
				adapter.setList(null);
				showNullViews(false);
			}
			if (pageNumber > 1) {
				pageNumber--;
			}
			// The refresh indicator is stopped on failure too, so the list does not stay in its
			// refreshing state.
			ptr.onRefreshComplete();
		}
		super.failedHandle(obj, netNum);
	}

	private void showNullViews(boolean b) {
		ptr.setVisibility(b ? View.VISIBLE : View.GONE);
		v_null.setVisibility(b ? View.GONE : View.VISIBLE);
	}

	/**
	 * o 查看商品详情
	 */
	public void productDetail(String id) {
		Intent intent = new Intent(this, RoarDetailsActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * o 去支付
	 */
	public void payOrder(String productId, String orderId, String productUrl) {
		Intent intent = new Intent(this, PayOrderActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("productUrl", productUrl);
		// Sends type "2" here, where MyGroupActivity's payOrder sends "1".
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	/**
	 * o 取消订单
	 */
	public void cancelOrder(final String orderId, int position) {
		cancelItem = position;
		new DialogCommon(this).setMessage("您确定要取消订单吗?")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

					@Override
					public void okClick(DialogCommon dialog) {
						ProgressDialogUtil.showLoading(MyOrderActivity.this);
						// The dialog closes as soon as the request is sent. The row is removed
						// only when the reply succeeds.
						HomeModule.getInstance().cancelPersonOrder(new ResultHandler(CANCEL), orderId);
						dialog.dismiss();
					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * o 查看订单详情
	 */
	public void detailOrder(String orderId) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	/**
	 * o 确认收货（在订单详情中确认）
	 */
	public void getGoodOrder(String orderId) {
		// Receipt is confirmed from the order detail screen, so this method only opens that screen
		// with the same order id.
		detailOrder(orderId);
	}
}
