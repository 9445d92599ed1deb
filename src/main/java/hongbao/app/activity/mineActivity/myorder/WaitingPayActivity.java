/*
 * Shows the user's unpaid orders (state 1) as a paged pull-to-refresh list and lets each order be
 * cancelled or paid. onResume and pull-down request page 1, and pull-up requests the next page.
 * successHandle and failedHandle route each response by the tag that was given to its
 * ResultHandler. Cancelling takes two steps: cancelOrder stores the row position in cancelItem and
 * asks for confirmation, then success of the confirmed request removes that row. Paying opens
 * PayOrderActivity for result, and an OK result reloads page 1.
 */
package hongbao.app.activity.mineActivity.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.houActivity.RoarDetailsActivity;
import hongbao.app.activity.mineActivity.myorder.payorder.PayOrderActivity;
import hongbao.app.adapter.WaitingPayAdapter;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.volley.VolleyError;
import hongbao.app.widget.SwipeRefreshLayoutListView;

import java.util.List;

/**
 * 待付款
 *
 */
public class WaitingPayActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayoutListView.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
	/** 待付款代码 */
	public static final int W_PAY = 0;
	/** 待付款状态 */
	public static final int W_STATE = 1;
	/** 取消订单 */
	public static final int CANCEL = 1;
	/** 去支付 */
	public static final int TO_PAY = 2;
	private PullToRefreshListView ptr;
	private ListView lv_orders;
	/**
	 * Page last requested; a value of 1 makes successHandle replace the list, and anything higher
	 * makes it append.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	private WaitingPayAdapter adapter;

	/**
	 * 存储取消的ITEM
	 */
	private int cancelItem = -1;
	/**
	 * Empty-state layout that showNullViews(false) swaps in for the list.
	 */
	private View v_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_pay_layout);
		setTitleImg(0, "待付款", 0);
		initViews();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after PayOrderActivity, from page 1.
		initData();
	}

	/**
	 * o 初始化当前界面的数据
	 */
	private void initData() {
		ProgressDialogUtil.showLoading(this);
		// Reset before the request so that the response replaces the list rather than extending
		// it.
		pageNumber = 1;
		HomeModule.getInstance().myOrderList(new ResultHandler(W_PAY),
				pageSize, pageNumber, W_STATE);
	}

	/**
	 * o 初始化当前界面的控件
	 */
	private void initViews() {
		v_null = findViewById(R.id.ll_order_null);
		ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
		lv_orders = ptr.getRefreshableView();
		lv_orders.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_orders.setDividerHeight(CommonUtils.dp2px(this, 10));
		adapter = new WaitingPayAdapter(this);
		lv_orders.setAdapter(adapter);
		// Pull-down and pull-up call this class's onRefresh and onLoad, which also serve as its
		// SwipeRefreshLayout and SwipeRefreshLayoutListView listener methods.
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
	 * o 设置点击事件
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
		case W_PAY:
			// Page 1 replaces the list and later pages append; with pageSize 20, a second page
			// adds up to 20 rows after the first 20.
			if (pageNumber == 1) {
				adapter.setList((List) obj);
			} else {
				adapter.addList((List) obj);
			}
			setViewNull() ;
			ProgressDialogUtil.dismiss(this);
			dismissRefresh();
			break;
		// Comes from the confirmed cancel request; cancelItem holds the row position that
		// cancelOrder stored before the dialog opened.
		case CANCEL:
			makeText("取消订单成功");
			adapter.removeItem(cancelItem);
			// Checked again because removing the last row must swap in the empty-state view.
			setViewNull() ;
			ProgressDialogUtil.dismiss(this);
			break;
		}
	}

	/**
	 *o 根据列表数据设置无数据布局
	 */
	private void setViewNull() {
		// Based on the adapter's count, so it gives the right result after loads, appends and
		// removals alike.
		if(adapter.getCount()>0){
			showNullViews(true) ;
		}else{
			showNullViews(false);
		}
	}

	/**
	 * @see hongbao.app.activity.BaseActivity#failedHandle(java.lang.Object,
	 *      int)
	 */
	@Override
	protected void failedHandle(Object obj, int netNum) {
		switch (netNum) {
		case W_PAY:
			// Error code 30000 shows the empty-state view; other errors keep the current list.
			if (((VolleyError)obj).getCode() == 30000) {
				showNullViews(false);
			}
			// Steps back from onLoad's increment so that a retry asks for the same page; page 1 is
			// never lowered.
			if (pageNumber > 1) {
				pageNumber--;
			}
			ProgressDialogUtil.dismiss(this);
			dismissRefresh();
			break;
		case CANCEL:
			// A failed cancel only closes the loading dialog, so the row stays and cancelItem
			// keeps its value until the next cancelOrder.
			ProgressDialogUtil.dismiss(this);
			break;
		}
		// The base class handles the error after this local cleanup, for both tags.
		super.failedHandle(obj, netNum);
	}

	/**
	 * o 上拉加载更多
	 */
	@Override
	public void onLoad() {
		// Raised before the request so that the response is appended.
		pageNumber++;
		HomeModule.getInstance().myOrderList(new ResultHandler(W_PAY),
				pageSize, pageNumber, W_STATE);
	}

	/**
	 * o 下拉刷新
	 */
	@Override
	public void onRefresh() {
		pageNumber = 1;
		HomeModule.getInstance().myOrderList(new ResultHandler(W_PAY),
				pageSize, pageNumber, W_STATE);
	}

	/**
	 * o 控制界面的显示
	 * 
	 * @param b
	 */
	private void showNullViews(boolean b) {
		ptr.setVisibility(b ? View.VISIBLE : View.GONE);
		v_null.setVisibility(b ? View.GONE : View.VISIBLE);
	}

	/**
	 * o 取消订单
	 */
	public void cancelOrder(String orderId,int position) {
		// Stored before the dialog opens because the position is needed later, when the cancel
		// response arrives.
		cancelItem = position;
		cancelDialog(orderId);

	}

	/**
	 * o 付款判断是否购买商品
	 */
	public void payOrder(String productId, String orderId, String productUrl) {
		// Started for result with TO_PAY so that onActivityResult can reload the list after an OK
		// result.
		Intent intent = new Intent(this, PayOrderActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("productUrl", productUrl);
		intent.putExtra("type", "2");
		startActivityForResult(intent, TO_PAY);
	}

	/**
	 * o 查看商品详情
	 * @param id
	 */
	public void productDetail(String id) {
		Intent intent = new Intent(this,RoarDetailsActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		
	}
	

	/**
	 * o 监听返回，是否成功
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from PayOrderActivity reloads page 1; anything else leaves the list
		// unchanged.
		if (requestCode == TO_PAY && resultCode == RESULT_OK) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * o 关闭下拉对话框
	 */
	private void dismissRefresh() {
		// Ends the pull indicator after a list request, whether the request worked or failed.
		ptr.onRefreshComplete();
	}

	/**
	 * o 确认是否要取消订单
	 * 
	 * @param orderId
	 */
	private void cancelDialog(final String orderId) {
		// Nothing is sent until the user confirms; choosing cancel only closes the dialog and
		// leaves cancelItem set.
		new DialogCommon(this).setMessage("您确定要取消订单吗?")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					
					@Override
					public void okClick(DialogCommon dialog) {
						// This loading dialog is dismissed by the CANCEL branch of successHandle
						// or failedHandle.
						ProgressDialogUtil.showLoading(WaitingPayActivity.this);
						HomeModule.getInstance().cancelPersonOrder(
								new ResultHandler(CANCEL), orderId);
						dialog.dismiss();
					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
	}
}
