/*
 * Shows the user's finished orders (state 4) in a pull-to-refresh list, twenty per page. onCreate
 * and both pull gestures call myOrderList with a ResultHandler tagged FINISH. The reply comes back
 * through successHandle or failedHandle, which read the shared pageNumber to decide whether to
 * replace or append rows. Row taps in the adapter call back into productDetail or detailOrder to
 * open the product or the order screen.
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
import hongbao.app.adapter.OrderFinishAdapter;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.volley.VolleyError;

import java.util.List;

/**
 * 已完成订单
 *
 */
public class OrderFinishActivity extends BaseActivity {
	public static final int FINISH = 0;
	/** 4:已完成 */
	public static final int F_STATE = 4;
	private PullToRefreshListView ptr;
	/**
	 * 1-based page index. It also tells successHandle whether a reply is a first page, which
	 * replaces the rows, or a later page, which appends to them.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	private OrderFinishAdapter adapter;
	private View v_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_pay_layout);
		setTitleImg(0, "已完成", 0);
		v_null = findViewById(R.id.ll_order_null);
		ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
		ListView lv_orders = ptr.getRefreshableView();
		lv_orders.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_orders.setDividerHeight(CommonUtils.dp2px(this, 10));
		adapter = new OrderFinishAdapter(this);
		lv_orders.setAdapter(adapter);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				HomeModule.getInstance().myOrderList(new ResultHandler(FINISH), pageSize, pageNumber, F_STATE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request. failedHandle steps it back on failure,
				// so the next pull-up asks for the same page again. For example, failing on page 3
				// leaves 2, and the retry asks for 3.
				pageNumber++;
				HomeModule.getInstance().myOrderList(new ResultHandler(FINISH), pageSize, pageNumber, F_STATE);
			}
		});
		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().myOrderList(new ResultHandler(FINISH), pageSize, pageNumber, F_STATE);
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		if (netNum == FINISH) {
			if (pageNumber == 1) {
				adapter.setList((List) obj);
			} else {
				adapter.addList((List) obj);
			}
			// When there are rows, the list shows and the empty view hides. An empty first page
			// shows the empty view instead.
			showNullViews(adapter.getCount() > 0);
			ProgressDialogUtil.dismiss(this);
			ptr.onRefreshComplete();
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		if (netNum == FINISH) {
			// Error code 30000 on the first page switches to the empty view. On a later page, any
			// failure only rolls the page number back.
			if (((VolleyError) obj).getCode() == 30000 && pageNumber == 1) {
				showNullViews(false);
			}
			if (pageNumber > 1) {
				pageNumber--;
			}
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
	 * o 查看订单详情
	 */
	public void detailOrder(String orderId) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", "2");
		startActivity(intent);
	}
}
