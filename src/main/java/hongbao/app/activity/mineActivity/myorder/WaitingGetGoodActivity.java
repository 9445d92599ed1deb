/*
 * Shows the user's orders that are waiting for receipt (state 3) as a paged pull-to-refresh list.
 * onResume and pull-down request page 1, and pull-up requests the next page. Each request goes
 * through a ResultHandler tagged W_GET, so successHandle fills the adapter and failedHandle steps
 * the page back. pageNumber is the shared state: it decides whether a response replaces or extends
 * the list, so it must be set before each request. Opening an order starts OrderDetailActivity for
 * result, and an OK result reloads page 1.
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
import hongbao.app.adapter.WaitingGetGoodAdapter;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.volley.VolleyError;

import java.util.List;

/**
 * 待收货
 *
 */
public class WaitingGetGoodActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request tag given to ResultHandler. successHandle and failedHandle switch on it to route the
	 * order-list response.
	 */
	public static final int W_GET = 0;
	/**
	 * Request code for OrderDetailActivity; onActivityResult reloads the list only when this code
	 * comes back with RESULT_OK.
	 */
	public static final int TO_ORDER = 1;
	/** 3:待收货 */
	public static final int W_STATE = 3;
	private ListView lv_orders;
	private PullToRefreshListView ptr;
	/**
	 * Page last requested, starting at 1; successHandle reads it to choose replacing or appending,
	 * and failedHandle steps it back after a failed later page.
	 */
	private int pageNumber = 1;
	/**
	 * Number of orders asked for per page.
	 */
	private int pageSize = 20;
	private WaitingGetGoodAdapter adapter;
	/**
	 * Empty-state layout that showNullViews(false) shows in place of the list.
	 */
	private View v_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_getgood_layout);
		setTitleImg(0, "待收货", 0);
		initViews();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns to the foreground, from page 1.
		initData();
	}

	/**
	 * o 初始化当前界面的数据
	 */
	private void initData() {
		ProgressDialogUtil.showLoading(this);
		// Reset before the request so that the response replaces the adapter's list rather than
		// appending to it.
		pageNumber = 1;
		HomeModule.getInstance().myOrderList(new ResultHandler(W_GET), pageSize, pageNumber, W_STATE);
	}

	/**
	 * o 初始化当前界面的控件
	 */
	private void initViews() {
		v_null = findViewById(R.id.ll_order_null);
		ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
		// The adapter and list settings go on the inner ListView that the pull-to-refresh wrapper
		// holds.
		lv_orders = ptr.getRefreshableView();
		adapter = new WaitingGetGoodAdapter(this);
		lv_orders.setAdapter(adapter);
		lv_orders.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_orders.setDividerHeight(CommonUtils.dp2px(this, 10));
		// OnRefreshListener2 gives separate callbacks, so pull-down reloads page 1 and pull-up
		// loads the next page.
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoad();
			}
		});
	}

	/**
	 * o 设置当前界面的点击事件
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * @see hongbao.app.activity.BaseActivity#successHandle(java.lang.Object,
	 *      int)
	 */
	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case W_GET:
			// Page 1 replaces the whole list and later pages append; after one pull-up pageNumber
			// is 2, so up to 20 more orders are added below the first 20.
			if (pageNumber == 1) {
				adapter.setList((List) obj);
			} else {
				adapter.addList((List) obj);
			}
			// Decided from the adapter's total count, not from this response, so an empty later
			// page leaves the list visible.
			if (adapter.getCount() <= 0) {
				showNullViews(false);
			}else
				showNullViews(true);
			ProgressDialogUtil.dismiss(this);
			dismissRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * @see hongbao.app.activity.BaseActivity#failedHandle(java.lang.Object,
	 *      int)
	 */
	@Override
	protected void failedHandle(Object obj, int netNum) {
		switch (netNum) {
		case W_GET:
			ProgressDialogUtil.dismiss(this);
			dismissRefresh();
			// Error code 30000 swaps the list for the empty-state view; other errors leave
			// whatever is already shown.
			if(((VolleyError)obj).getCode() == 30000){
				showNullViews(false);
			}
			// Undoes onLoad's increment so the next pull-up asks for the same page again; a failed
			// page 3 sets pageNumber back to 2, and page 1 is never lowered.
			if (pageNumber > 1) {
				pageNumber--;
			}
			break;
		}
		// The base class still handles the error after this local cleanup.
		super.failedHandle(obj, netNum);
	}

	/**
	 * o 上拉加载更多
	 */
	public void onLoad() {
		// Raised before the request so that successHandle sees a page above 1 and appends.
		pageNumber++;
		HomeModule.getInstance().myOrderList(new ResultHandler(W_GET), pageSize, pageNumber, W_STATE);
	}

	/**
	 * o 下拉刷新
	 */
	public void onRefresh() {
		pageNumber = 1;
		HomeModule.getInstance().myOrderList(new ResultHandler(W_GET), pageSize, pageNumber, W_STATE);
	}

	/**
	 * o 我的商品订单详情
	 */
	public void detailOrder(String id) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("orderId", id);
		intent.putExtra("type", "2");
		startActivityForResult(intent, TO_ORDER);
	}
	
	/**
	 * o 确认收货
	 * 
	 * @param orderId
	 */
	public void getGoodOrder(String orderId) {
		// Uses the same target and extras as detailOrder, so its result also comes back through
		// TO_ORDER.
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", "2");
		startActivityForResult(intent,TO_ORDER);
	}

	/**
	 * o 处理确认收货之后返回的监听
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a result other than OK, leaves the list as it is.
		if (requestCode == TO_ORDER && resultCode == RESULT_OK) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * o 关闭下拉
	 */
	private void dismissRefresh() {
		// Called on both success and failure so that the pull indicator stops whether or not the
		// request worked.
		ptr.onRefreshComplete();
	}
	
	/**
	 * o 设置无数据布局
	 * @param b
	 */
	private void showNullViews(boolean b) {
		// true shows the list and hides the empty view; false does the reverse.
		ptr.setVisibility(b ? View.VISIBLE : View.GONE);
		v_null.setVisibility(b ? View.GONE : View.VISIBLE);
	}

	/**
	 * 查看商品详情
	 * @param id
	 */
	public void productDetail(String id) {
		Intent intent = new Intent(this,RoarDetailsActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

}
