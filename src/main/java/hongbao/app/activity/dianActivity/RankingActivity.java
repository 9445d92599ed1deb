/*
 * Shows a ranking list. On creation it requests the ranking data, and successHandle fills a header
 * with the current user's own entry and fills the list with everyone else. The response must put
 * the user's entry first: successHandle takes element 0 for the header and removes it before
 * handing the rest to the adapter. Pull-to-refresh and load-more are switched off, so the list is
 * filled once for each screen.
 */
package hongbao.app.activity.dianActivity;

import android.os.Bundle;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.RankingAdapter;
import hongbao.app.bean.RankingBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.AvatarView;
import hongbao.app.widget.loadRecyclerView.PullLoadMoreRecyclerView;

import java.util.ArrayList;

public class RankingActivity extends BaseActivity {
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

	private RankingAdapter adapter;
	private AvatarView avatar;
	private TextView nickname, open_rednum, ranking;
	private RankingBean myRanking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		setTitleImg(0, getString(R.string.ranking_list), 0);
		initView();
		// successHandle does not check netNum, so any successful result is treated as the ranking
		// list.
		HomeModule.getInstance().getPacketRankingList(new ResultHandler(0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void successHandle(Object obj, int netNum) {
		// Old rows are cleared first. obj must be a non-empty ArrayList of RankingBean whose first
		// avatar is non-null: an empty list makes get(0) throw, and a null avatar makes startsWith
		// throw.
		adapter.getDataList().clear();
		ArrayList<RankingBean> rankingBeans = (ArrayList<RankingBean>) obj;
		myRanking = rankingBeans.get(0);
		if (!myRanking.getAvatar().startsWith("http://")) {
			myRanking.setAvatar(NetworkConstants.API_URL1 + myRanking.getAvatar());
		}
		ImageLoader.getInstance().displayImage(myRanking.getAvatar(), avatar, ImageLoaderUtils.createOptions(R.drawable.headnormal));
		nickname.setText(myRanking.getNickname());
		open_rednum.setText(myRanking.getOpenRedNum());
		ranking.setText("第 " + myRanking.getRanking() + " 名");
		// Removing the user's entry keeps it out of the list rows; the adapter receives the same
		// list object it was given, minus its first element.
		rankingBeans.remove(0);
		adapter.setDataList(rankingBeans);
	}

	private void initView() {
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv_ranking);
		avatar=(AvatarView) findViewById(R.id.avatar);
		avatar.setIsCircle(false);
		avatar.setRoundRect(10);
		nickname = (TextView) findViewById(R.id.tv_nickname);
		open_rednum = (TextView) findViewById(R.id.tv_open_rednum);
		ranking = (TextView) findViewById(R.id.tv_ranking);
		// Sets up a vertical linear list with refresh and paging turned off; the listener is
		// attached, but both of its callbacks are empty.
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setRefreshing(false);
		mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
		mPullLoadMoreRecyclerView.setIsLoadMore(false);
		mPullLoadMoreRecyclerView.setHasMore(false);
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreListener());
		adapter = new RankingAdapter();
		mPullLoadMoreRecyclerView.setAdapter(adapter);
	}

	private class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {

		}
	}

}
