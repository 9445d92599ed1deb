/*
 * Shows a paged list of gift records in a pull-to-refresh list. load picks the service call from
 * type and tags the request with GET_LIST or ADD_MORE_LIST. successHandle uses that tag to replace
 * the list or append to it. Pull down resets pageNum to 1, pull up increments it before the
 * request, and a failed append steps it back.
 */
package hongbao.app.activity.groupActivity.flowerdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.FlowerDetailAdapter;
import hongbao.app.bean.FlowerDetailBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;

import java.util.List;

/**
 * Peach gifts, 20 a page (pull down reloads, pull up appends). Extras "topicId" and "type": with
 * an empty type, the senders of topic topicId; with "1" or "2", the peaches user topicId gave or
 * received.
 */
public class FlowerDetailListActivity extends BaseActivity {
    /**
     * These codes tag each ResultHandler so the shared handlers know whether a reply replaces the
     * list or extends it.
     */
    private static final int GET_LIST = 1, ADD_MORE_LIST = 2;
    private PullToRefreshListView ptr;
    private FlowerDetailAdapter<FlowerDetailBean> adapter;
    private String topicId, type;
    /**
     * pageNum counts from 1.
     */
    private int pageNum = 1, pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_detail_list);
        topicId = getIntent().getStringExtra("topicId");
        type = getIntent().getStringExtra("type");
        // "1" gives 送出的桃 and "2" gives 收到的桃; any other value, including none, gives 送桃.
        setTitleImg(0, "1".equals(type) ? "送出的桃" : "2".equals(type) ? "收到的桃" : "送桃", 0);
        ptr = (PullToRefreshListView) findViewById(R.id.lv_listview);
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FlowerDetailAdapter<FlowerDetailBean>();
        ptr.getRefreshableView().setAdapter(adapter);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                load(GET_LIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so a list showing pages 1–2 asks for page 3.
                pageNum++;
                load(ADD_MORE_LIST);
            }
        });
        // The dialog is opened only for the first load; a GET_LIST success dismisses it, including
        // on later pull-down reloads.
        ProgressDialogUtil.showLoading(this);
        load(GET_LIST);
    }

    private void load(int netNum) {
        // A null or empty type selects the topic senders call; any other value goes to the peach
        // call with type passed along.
        if (TextUtils.isEmpty(type)) {
            HomeModule.getInstance().flowerDetailList(new ResultHandler(netNum), topicId, pageSize, pageNum);
        } else {
            HomeModule.getInstance().peachDetailList(new ResultHandler(netNum), topicId, pageSize, pageNum, type);
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        // This ends the pull spinner on every reply, whichever request it answers.
        ptr.onRefreshComplete();
        if (netNum == GET_LIST) {
            ProgressDialogUtil.dismiss(this);
            adapter.setList((List<FlowerDetailBean>) obj);
        } else {
            adapter.addList((List<FlowerDetailBean>) obj);
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        ptr.onRefreshComplete();
        if (netNum == ADD_MORE_LIST) {
            // A failed request for page 3 sets pageNum back to 2, so the next pull up asks for
            // page 3 again.
            pageNum--;
        }
        super.failedHandle(obj, netNum);
    }
}
