/*
 * Lists the user's group-buy orders in a pull-to-refresh list, twenty per page. Public methods
 * open payment, group-play and detail screens, or cancel a group after a confirm dialog. Pulling
 * down or returning to the screen reloads page 1, and pulling up asks for the next page. The
 * title's right button first enters edit mode and then deletes the selected groups. The left
 * button leaves edit mode before it ever closes the screen. Replies are told apart by the GROUPS,
 * CANCEL and DELETE tags.
 */
package hongbao.app.activity.mineActivity.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.mineActivity.myorder.groupdetail.MyGroupDetailActivity;
import hongbao.app.activity.mineActivity.myorder.orderdetail.OrderDetailActivity;
import hongbao.app.activity.mineActivity.myorder.payorder.PayOrderActivity;
import hongbao.app.activity.webActivity.GroupPlayActivity;
import hongbao.app.adapter.MyGroupAdapter;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.volley.VolleyError;

import java.util.List;

/**
 * 我的团购：标题右边【编辑】选择后【删除】，左边在编辑时取消编辑
 *
 */
public class MyGroupActivity extends BaseActivity {
	public static final int GROUPS = 0, CANCEL = 1, DELETE = 2;
	private PullToRefreshListView ptr;
	/**
	 * This is the page being shown or requested. It is raised before a load-more request and
	 * lowered again if that request fails, so the next pull fetches the failed page again.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	private MyGroupAdapter adapter;
	/**
	 * Row position of the group being cancelled, kept until the cancel reply removes that row.
	 */
	private int cancelItem = -1;
	private View v_null;
	private TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_pay_layout);
		setTitleContent(0, "我的团购", "编辑");
		tv_right = (TextView) findViewById(R.id.tv_title_right);
		v_null = findViewById(R.id.ll_order_null);
		ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
		ListView lv_groups = ptr.getRefreshableView();
		lv_groups.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_groups.setDividerHeight(CommonUtils.dp2px(this, 10));
		adapter = new MyGroupAdapter(this);
		lv_groups.setAdapter(adapter);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber++;
				HomeModule.getInstance().myGroupList(new ResultHandler(GROUPS), pageSize, pageNumber);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loading dialog and the page-1 reload run on every resume, so changes made in the
		// payment or detail screens appear when the user comes back.
		ProgressDialogUtil.showLoading(this);
		onRefresh();
	}

	private void onRefresh() {
		pageNumber = 1;
		adapter.clearSelect();
		HomeModule.getInstance().myGroupList(new ResultHandler(GROUPS), pageSize, pageNumber);
	}

	@Override
	protected void rightClick() {
		if (!adapter.isEdit()) {
			setEdit(true);
		} else if (adapter.selectMap.size() > 0) {
			ProgressDialogUtil.showLoading(this);
			HomeModule.getInstance().delGroup(new ResultHandler(DELETE), adapter.getSelectIds());
		} else {
			makeText("请选择要删除的团购");
		}
	}

	@Override
	protected void leftClick() {
		if (adapter.isEdit()) {
			setEdit(false);
		} else {
			super.leftClick();
		}
	}

	private void setEdit(boolean edit) {
		adapter.setIsEdit(edit);
		adapter.clearSelect();
		adapter.notifyDataSetChanged();
		// The right button's text follows the mode: 删除 while editing, 编辑 otherwise.
		setTitles(edit ? "删除" : "编辑", tv_right);
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case GROUPS:
			// Page 1 replaces the list and later pages append to it; for example, pages 1 and 2 of
			// twenty give forty rows.
			if (pageNumber == 1) {
				adapter.setList((List) obj);
			} else {
				adapter.addList((List) obj);
			}
			showNullViews(adapter.getCount() > 0);
			ProgressDialogUtil.dismiss(this);
			ptr.onRefreshComplete();
			break;
		case CANCEL:
			makeText("取消成功");
			adapter.removeItem(cancelItem);
			showNullViews(adapter.getCount() > 0);
			ProgressDialogUtil.dismiss(this);
			break;
		case DELETE:
			makeText("删除成功");
			// After a successful delete, the selected rows are dropped locally instead of
			// reloading, and edit mode ends.
			adapter.delSelect();
			setEdit(false);
			showNullViews(adapter.getCount() > 0);
			ProgressDialogUtil.dismiss(this);
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		if (netNum == GROUPS) {
			// Error code 30000 on the first page clears the list and shows the empty view. On
			// later pages, the rows already loaded stay.
			if (((VolleyError) obj).getCode() == 30000 && pageNumber == 1) {
				adapter.setList(null);
				showNullViews(false);
			}
			if (pageNumber > 1) {
				pageNumber--;
			}
			ptr.onRefreshComplete();
		}
		// The base handler still runs for every failure, after the list state has been adjusted.
		super.failedHandle(obj, netNum);
	}

	private void showNullViews(boolean b) {
		ptr.setVisibility(b ? View.VISIBLE : View.GONE);
		v_null.setVisibility(b ? View.GONE : View.VISIBLE);
	}

	/**
	 * o 团购玩法页面
	 */
	public void goGroup(String url) {
		Intent intent = new Intent(this, GroupPlayActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * o 去支付（团购价）
	 */
	public void payOrder(String productId, String orderId, String productUrl) {
		Intent intent = new Intent(this, PayOrderActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("productUrl", productUrl);
		// Sends type "1" here, where MyOrderActivity's payOrder sends "2".
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	/**
	 * o 取消未支付的团
	 */
	public void cancelOrder(final String id, int position) {
		// The position is saved before the dialog opens, so the row removed on success is the one
		// that was tapped.
		cancelItem = position;
		new DialogCommon(this).setMessage("您确定要取消该团购吗?")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

					@Override
					public void okClick(DialogCommon dialog) {
						ProgressDialogUtil.showLoading(MyGroupActivity.this);
						HomeModule.getInstance().cancelGroup(new ResultHandler(CANCEL), id, id);
						dialog.dismiss();
					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * o 团详情
	 */
	public void detailGroup(String id) {
		Intent intent = new Intent(this, MyGroupDetailActivity.class);
		intent.putExtra("groupId", id);
		startActivity(intent);
	}

	/**
	 * o 团购订单详情
	 */
	public void detailOrder(String orderId, String id) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", "1");
		startActivity(intent);
	}
}
