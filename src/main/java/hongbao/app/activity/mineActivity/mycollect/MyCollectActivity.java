/*
 * Shows the user's saved collection entries in a paged pull-to-refresh list. Each entry can be
 * opened, or, in edit mode, several can be selected and deleted on the server. Pull-down calls
 * onRefresh, which resets pageNumber to 1, and pull-up calls onLoad, which advances it. Both send
 * a request tagged COLLECT, and successHandle either replaces or appends the adapter's data
 * depending on pageNumber. The isEdit flag is shared by the title-bar clicks, the row click
 * listener and the adapter, so each change to it is copied to the adapter with setIsEdit. Deletion
 * goes through a confirmation dialog and a COLLECT_DEL request, and its success removes the
 * selected rows locally.
 */
package hongbao.app.activity.mineActivity.mycollect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.hongBaoActivity.PandoraDetailActivity;
import hongbao.app.adapter.MyCollectAdapter;
import hongbao.app.bean.MyCollectBean;
import hongbao.app.bean.RedEnvelope;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.widget.SwipeRefreshLayoutListView;

import java.util.ArrayList;

/**
 * @Info <p> 我的收藏</p>
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayoutListView.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView left, right;
    /**
     * True while the list is in selection mode, where row taps toggle a selection instead of
     * opening the detail screen.
     */
    private boolean isEdit = false;
    private MyCollectAdapter adapter;
    /**
     * Page number of the latest collection request; while it is 1, the next success replaces the
     * list instead of appending to it.
     */
    private int pageNumber = 1;
    private int pageSize = 20;

    /**
     * Request tags given to ResultHandler so that successHandle and failedHandle can tell a page
     * load from a deletion.
     */
    public static final int COLLECT = 0;
    public static final int COLLECT_DEL = 1;

    private PullToRefreshListView ptr;
    private ListView collect_manage_listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        setTitleNames(null, "优惠收藏", null);
        initContext();
        setDefaultTitleBar();
        initData();
    }

    private void initData() {
        // The first load on create is just a refresh, so it starts from page 1.
        onRefresh();
    }

    /**
     * Browse-mode bar: the left view shows the default image with no text, and the right view
     * offers editing.
     */
    private void setDefaultTitleBar() {
        setLeftImg(0, left);
        setTitles("编辑", right);
        left.setText("");
    }

    /**
     * Edit-mode bar: the left view's drawable is cleared so only the cancel label shows, and the
     * right view becomes delete.
     */
    private void setEditTitleBar() {
        setTitles("取消", left);
        setTitles("删除", right);
        left.setCompoundDrawables(null, null, null, null);
    }

    private void initContext() {
        left = (TextView) findViewById(R.id.tv_title_left);
        left.setOnClickListener(this);
        right = (TextView) findViewById(R.id.tv_title_right);
        right.setOnClickListener(this);
        ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
        collect_manage_listView = ptr.getRefreshableView();
        adapter = new MyCollectAdapter();
        collect_manage_listView.setAdapter(adapter);
        collect_manage_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                MyCollectActivity.this.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                MyCollectActivity.this.onLoad();
            }
        });
        adapter.setIsEdit(isEdit);
        collect_manage_listView.setAdapter(adapter);
        // Row taps branch on isEdit: in edit mode the row is toggled in or out of the selection
        // and redrawn; otherwise its bean is copied field by field into a RedEnvelope and passed
        // to the detail screen as the "red" extra.
        collect_manage_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (isEdit) {
                    // selectMap is keyed by list position and holds the row's bean, so a second
                    // tap on the same row removes it again.
                    if (adapter.selectMap.containsKey(position)) {
                        adapter.selectMap.remove(position);
                    } else {
                        adapter.selectMap.put(position, adapter.dataList.get(position));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    MyCollectBean bean = adapter.getItem(position);
                    RedEnvelope red = new RedEnvelope(bean.getPacketId(), bean.getUid(), bean.getTitle(), bean.getAddTime(), bean
							.getUrl(), bean.getMobile(), bean.getAddress(), bean.getLatitude(), bean.getLongitude(), bean.getAdvertisingId(), bean.getMusicUrl());
                    Intent intent = new Intent(MyCollectActivity.this, PandoraDetailActivity.class);
                    intent.putExtra("red", red);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only the OK button shows the loading indicator and sends the selected ids; the indicator is
     * dismissed by successHandle or failedHandle for COLLECT_DEL.
     */
    private void deleteDialog() {
        new DialogCommon(this).setMessage("您确定要删除此收藏?").setDialogClick("删除", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                ProgressDialogUtil.showLoading(MyCollectActivity.this);
                HomeModule.getInstance().delMyCollect(new ResultHandler(COLLECT_DEL), adapter.getSelectIds());
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                // Left button: in edit mode it cancels, leaving selection mode and dropping all
                // selections; in browse mode it closes the screen.
                if (isEdit) {
                    setDefaultTitleBar();
                    isEdit = false;
                    adapter.setIsEdit(isEdit);
                    adapter.selectMap.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
            case R.id.tv_title_right:
                // Right button: in edit mode it deletes, but only when at least one row is
                // selected, so an empty selection does nothing; in browse mode it enters edit
                // mode.
                if (isEdit) {
                    if (adapter.selectMap.size() > 0) {
                        deleteDialog();
                    }
                } else {
                    isEdit = true;
                    setEditTitleBar();
                    adapter.setIsEdit(isEdit);
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        // Page 1, e.g. after a pull-down, replaces the adapter's data; a later page, e.g. page 2
        // requested with pageSize 20 on the first pull-up, is appended. onRefreshComplete stops
        // the pull indicator either way.
        if (netNum == COLLECT) {
            ArrayList<MyCollectBean> collects = (ArrayList<MyCollectBean>) obj;
            if (pageNumber == 1) {
                adapter.setDataList(collects);
            } else {
                adapter.addDataList(collects);
            }
            ptr.onRefreshComplete();
        } else if (netNum == COLLECT_DEL) {
            // Selected rows are removed from the list only after the server has confirmed the
            // deletion.
            adapter.delSelect();
            // When nothing is left, edit mode ends and the title bar goes back to "编辑".
            if (adapter.getCount() == 0) {
                setDefaultTitleBar();
                isEdit = false;
                adapter.setIsEdit(isEdit);
            }
            ProgressDialogUtil.dismiss(this);
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        switch (netNum) {
            case COLLECT:
                // Rolls back the increment made in onLoad, so the next pull-up asks for the same
                // page again. For example, a failed load of page 3 leaves pageNumber at 2, while
                // page 1 is never decremented.
                if (pageNumber > 1) pageNumber--;
                ptr.onRefreshComplete();
                break;
            case COLLECT_DEL:
                ProgressDialogUtil.dismiss(this);
                break;
        }
    }

    @Override
    public void onLoad() {
        // Incremented before the request; failedHandle undoes this if the request fails.
        pageNumber++;
        HomeModule.getInstance().getMyCollect(new ResultHandler(COLLECT), pageSize, pageNumber);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 before the request makes successHandle replace the list instead of
        // appending to it.
        pageNumber = 1;
        HomeModule.getInstance().getMyCollect(new ResultHandler(COLLECT), pageSize, pageNumber);
    }
}
