/*
 * Lists withdrawal records ten at a time with pull-to-refresh paging. initData loads page 1 behind
 * a loading dialog. Pulling down resets pageNumber to 1, and pulling up increments it before
 * sending the request. successHandle reads pageNumber to decide whether to replace the adapter's
 * list (page 1) or append to it, and both handlers end the refresh animation. Every request uses
 * id 1, which neither handler reads.
 */
package hongbao.app.activity.mineActivity.mymoney;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.WithdrawalsCardAdapter;
import hongbao.app.bean.WithdrawalsCardBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;

import java.util.List;

public class WithdrawalsCardActivity extends BaseActivity {

    private PullToRefreshListView ptr;
    private ListView records;
    private WithdrawalsCardAdapter adapter;
    /**
     * pageSize stays 10. pageNumber starts at 1 and always holds the page last requested, which
     * the handlers read.
     */
    private int pageSize = 10;
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_card_layout);
        setTitleImg(0, "提现记录", 0);
        initViews();
        initData();
    }

    private void initData() {
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getWithdrawalsCard(new ResultHandler(1), pageSize, pageNumber);
    }

    private void initViews() {
        ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
        records = ptr.getRefreshableView();
        records.setOverScrollMode(View.OVER_SCROLL_NEVER);
        records.setDividerHeight(1);
        adapter = new WithdrawalsCardAdapter(this);
        records.setAdapter(adapter);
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

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) {
        List<WithdrawalsCardBean> list = (List<WithdrawalsCardBean>) obj;
        // For example, after two pull-ups pageNumber is 3, so the page 3 rows are appended after
        // the 20 rows already shown.
        if (pageNumber == 1) {
            adapter.setList(list);
        } else {
            adapter.addList(list);
        }
        dismissRefresh();
        ProgressDialogUtil.dismiss(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void failedHandle(Object obj, int netNum) {
        // A failed pull-up steps pageNumber back, so the next pull-up asks for the same page again.
        if (pageNumber > 1) pageNumber--;
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        dismissRefresh();
    }

    private void dismissRefresh() {
        ptr.onRefreshComplete();
    }

    public void onLoad() {
        // pageNumber is incremented before the request so that successHandle sees the page that
        // was asked for. failedHandle undoes the increment.
        pageNumber++;
        HomeModule.getInstance().getWithdrawalsCard(new ResultHandler(1), pageSize, pageNumber);
    }

    public void onRefresh() {
        // Pull requests show no loading dialog; the pull indicator shows progress, and
        // dismissRefresh ends it.
        pageNumber = 1;
        HomeModule.getInstance().getWithdrawalsCard(new ResultHandler(1), pageSize, pageNumber);
    }
}
