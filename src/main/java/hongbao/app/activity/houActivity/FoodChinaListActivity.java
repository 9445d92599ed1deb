/*
 * Shows a paged list of HometownBean items with pull-down refresh and pull-up loading of more
 * pages. onCreate builds the views. initData then asks HomeModule for page 1 behind a loading
 * dialog, and onRefresh and onLoad send the same request for page 1 or for the next page. Each
 * request carries a code, GET_LIST or ADD_MORE_LIST, through ResultHandler. successHandle and
 * failedHandle switch on that code to replace or extend hometownLists. pageNum is the state these
 * paths share, and tapping a row opens RoarDetailsActivity with that row's id.
 */
package hongbao.app.activity.houActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.HometownAdapter;
import hongbao.app.bean.HometownBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FoodChinaListActivity extends BaseActivity {

	Context context;
	private PullToRefreshListView ptr;
	private ListView listView;
	TextView tv_empty;
	LinearLayout ll_list;
	private HometownAdapter adapter;
	/**
	 * 1-based index of the page last requested; pageCount is the number of items asked for per
	 * page.
	 */
	int pageNum = 1;
	int pageCount = 20;
	/**
	 * Source for row clicks; setHometownList passes this same list object to the adapter, and
	 * pull-up results are appended to it.
	 */
	private List<HometownBean> hometownLists = new ArrayList<HometownBean>();

	public final static int GET_LIST = 1;
	public final static int ADD_MORE_LIST = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_circle_friend);
		setTitleImg(0, "舌尖中国", 0);
		initView();
		initData();
	}

	private void initView() {
		context = this;
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		ll_list = (LinearLayout) findViewById(R.id.ll_content);
		ptr = (PullToRefreshListView) findViewById(R.id.lv_listview);
		listView = ptr.getRefreshableView();
		listView.setDivider(null);
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// BOTH enables pull-down refresh and pull-up loading. A failure or an empty first page
		// narrows this to PULL_FROM_START, and only a non-empty first page turns BOTH back on.
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new HometownAdapter(context);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(context,
							RoarDetailsActivity.class);
					// The row position indexes straight into hometownLists; the catch swallows an
					// out-of-range position, so such a click does nothing.
					intent.putExtra("id", hometownLists.get(position).getId());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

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

	public void onRefresh() {
		pageNum = 1;
		HomeModule.getInstance().getProductsLists(
				new ResultHandler(GET_LIST), pageNum, pageCount);
	}

	public void onLoad() {
		// Incremented before the request so the next page is asked for, e.g. 1 becomes 2;
		// failedHandle rolls it back if the load fails.
		pageNum++;
		HomeModule.getInstance().getProductsLists(
				new ResultHandler(ADD_MORE_LIST), pageNum, pageCount);
	}

	private void initData() {
		ProgressDialogUtil.showLoading(this);
		pageNum = 1;
		HomeModule.getInstance().getProductsLists(
				new ResultHandler(GET_LIST), pageNum, pageCount);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void successHandle(Object object, int what) {
		ProgressDialogUtil.dismiss(this);
		switch (what) {
		case GET_LIST:
			if (hometownLists != null) {
				hometownLists.clear();
			}
			// GET_LIST replaces everything, so the clear above plus setHometownList leaves only
			// the new first page.
			setHometownList((List<HometownBean>) object);
			ptr.onRefreshComplete();
			break;

		case ADD_MORE_LIST:
			// The spinner is stopped before the empty check, so a page with no items ends the
			// pull-up gesture without touching the list.
			ptr.onRefreshComplete();
			List<HometownBean> moreList = (List<HometownBean>) object;
			if (moreList == null || moreList.size() == 0) {
				break;
			}
			if (hometownLists == null) {
				hometownLists = new ArrayList<HometownBean>();
			}
			hometownLists.addAll(moreList);
			if (hometownLists.size() != 0) {
				tv_empty.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void failedHandle(Object errorInfo, int what) {
		super.failedHandle(errorInfo, what);
		switch (what) {
		case GET_LIST:
			pageNum = 1;
			tv_empty.setVisibility(View.VISIBLE);
			ll_list.setVisibility(View.GONE);

			break;

		case ADD_MORE_LIST:
			// A failed pull-up undoes the increment from onLoad, e.g. pageNum 3 goes back to 2, so
			// the next pull-up asks for page 3 again; it never drops below 1.
			if (pageNum > 1) {
				pageNum--;
			}
			break;
		}

		ProgressDialogUtil.dismiss(this);
		// After any failure only pull-down stays enabled, so a successful refresh is needed before
		// more pages can be loaded.
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptr.onRefreshComplete();
	}

	private void setHometownList(List<HometownBean> result) {
		// An empty or missing first page shows the empty text, hides the list and leaves only
		// pull-down enabled.
		if (result == null || result.size() == 0) {
			tv_empty.setVisibility(View.VISIBLE);
			ll_list.setVisibility(View.GONE);
			ptr.onRefreshComplete();
			ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			return;
		}
		// 允许上下两个方向刷新
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		tv_empty.setVisibility(View.GONE);
		ll_list.setVisibility(View.VISIBLE);
		if (hometownLists == null) {
			hometownLists = new ArrayList<HometownBean>();
		}
		hometownLists.clear();
		hometownLists.addAll(result);
		adapter.setList(hometownLists);
	}
}
