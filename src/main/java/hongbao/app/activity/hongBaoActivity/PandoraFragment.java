/*
 * Shows a paged list of RedEnvelope items in a pull-to-refresh list, and a tap opens
 * PandoraDetailActivity with the item as the "red" extra. onResume reloads page 1 behind a loading
 * dialog. Pull-down reloads page 1 and pull-up asks for the next page, both only when a token
 * exists; otherwise they open LoginActivity. pageNum is the shared state: successHandle replaces
 * the list on page 1 and appends otherwise, and failedHandle steps pageNum back so the next
 * pull-up retries the failed page. The animated banner opens SharesActivity when logged in, or
 * login when not.
 */
package hongbao.app.activity.hongBaoActivity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.houActivity.SharesActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.adapter.PandoraAdapter;
import hongbao.app.bean.RedEnvelope;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.volley.VolleyError;

import java.util.ArrayList;

public class PandoraFragment extends BaseFragment {
	/**
	 * These netNum tags go into ResultHandler and come back to successHandle and failedHandle.
	 * This class only requests PANDORA_LIST.
	 */
	private static final int PANDORA_LIST = 0;
	private static final int PANDORA_COUNT = 1;
	private PullToRefreshListView ptr;
	private ListView lv_pandora;
	private PandoraAdapter prAdapter;
	/**
	 * Number of items asked for per request.
	 */
	private int pageSize = 10;
	/**
	 * 1-based page of the most recent list request.
	 */
	private int pageNum = 1;

	private ImageView iv_image1;
	private AnimationDrawable iv_image1Background;
	private RelativeLayout red_page_layout;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_pandora;
	}

	@Override
	protected void initView(View rootView) {

		setTitleImg(R.drawable.back, getString(R.string.title_pandora), 0);

		ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
		lv_pandora = ptr.getRefreshableView();
		lv_pandora.setOverScrollMode(View.OVER_SCROLL_NEVER);
		prAdapter = new PandoraAdapter();
		lv_pandora.setAdapter(prAdapter);
		lv_pandora.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), PandoraDetailActivity.class);
				// putExtra only compiles for this item if RedEnvelope is Serializable or
				// Parcelable.
				intent.putExtra("red", prAdapter.getItem(position));
				startActivity(intent);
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

		iv_image1 = (ImageView) rootView.findViewById(R.id.iv_img);

		// The layout background must be an AnimationDrawable (animation list), or this cast
		// throws.
		iv_image1Background = (AnimationDrawable) iv_image1.getBackground();
		iv_image1Background.start();

		red_page_layout = (RelativeLayout) rootView.findViewById(R.id.red_page_layout);
		red_page_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(App.getInstance().getToken())) {
					startActivity(new Intent(getContext(), SharesActivity.class));
				} else {
					startActivity(new Intent(getContext(), LoginActivity.class));
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume, for example returning from the detail screen, restarts at page 1 and
		// replaces the list, so any appended pages are dropped.
		pageNum = 1;
		// Only this path shows the dialog, but both handlers dismiss it, so pull refreshes call
		// dismiss without a dialog.
		ProgressDialogUtil.showLoading(getActivity());
		HomeModule.getInstance().getMyRedEnvelopeList(new ResultHandler(PANDORA_LIST), pageSize, pageNum);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void successHandle(Object obj, int netNum) {
		if (netNum == PANDORA_LIST) {
			ArrayList<RedEnvelope> redEnvelopes = (ArrayList<RedEnvelope>) obj;
			// Page 1 replaces the adapter data; any later page is appended. After two pull-ups,
			// pageNum is 3 and its items are added to the end.
			if (pageNum == 1) {
				prAdapter.setList(redEnvelopes);
			} else {
				prAdapter.addList(redEnvelopes);
			}
			ProgressDialogUtil.dismiss(getActivity());
			// Ends the pull indicator for pull-down and pull-up alike.
			ptr.onRefreshComplete();
		} else {
			String s = (String) obj;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		// Undoes the increment from onLoad. If page 3 fails, pageNum returns to 2, and the next
		// pull-up asks for 3 again.
		initPageNum();
		ProgressDialogUtil.dismiss(getActivity());
		ptr.onRefreshComplete();
		VolleyError error = (VolleyError) obj;
		// Code 30000 skips checkError; every other code goes to it.
		if (error.getCode() != 30000) {
			checkError(error);
		} else if (netNum == PANDORA_COUNT && error.getCode() == 30000) {
			makeText("没有更多了");
		}
	}

	/** 上拉加载 **/
	public void onLoad() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {// 判断是否登录,如果没登录就跳到登录页面
			startActivity(new Intent(getContext(), LoginActivity.class));
			ptr.onRefreshComplete();// 关闭刷新加载的标记回复
		} else {
			// Incremented before the request; failedHandle reverts it if the request fails.
			pageNum = pageNum + 1;
			HomeModule.getInstance().getMyRedEnvelopeList(new ResultHandler(PANDORA_LIST), pageSize, pageNum);
		}

	}

	/** 下拉刷新 **/
	public void onRefresh() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			startActivity(new Intent(getContext(), LoginActivity.class));
			ptr.onRefreshComplete();
		} else {
			pageNum = 1;
			HomeModule.getInstance().getMyRedEnvelopeList(new ResultHandler(PANDORA_LIST), pageSize, pageNum);
		}

	}

	/**
	 * Never drops below 1, so a failed page-1 request leaves pageNum at 1.
	 */
	private void initPageNum() {
		if (pageNum > 1) {
			pageNum -= 1;
		}
	}
}
