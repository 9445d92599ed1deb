/*
 * Shows a paged feed of friend-circle topics in a pull-to-refresh list. onCreate and each pull
 * down request page 1 with the GET_LIST code, and that reply replaces the list; each pull up
 * advances pageNum and requests with ADD_MORE_LIST, and that reply is appended. Each request
 * carries a ResultHandler whose code routes the reply to successHandle or failedHandle. The static
 * operate_position and Flower_num are set from outside this class and applied to the chosen row in
 * onResume.
 */
package hongbao.app.uis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.FriendCircleListAdapter;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈: the topics of the user and the user's friends, 20 a page; pull down reloads, pull up
 * appends the next page.
 */
public class GroupCircleFriendActivity extends BaseActivity {
    /**
     * Request codes handed to ResultHandler; successHandle and failedHandle tell replies apart by
     * them, so each must stay distinct.
     */
    private static final int GET_LIST = 1, ADD_MORE_LIST = 2, PRAISE_OPERATE = 3;
    /**
     * The row the adapter last acted on (-1 for none), and a peach count SendCharactersActivity
     * leaves for it; onResume applies the count.
     */
    public static int operate_position = -1;
    public static String Flower_num = "0";
    private PullToRefreshListView ptr;
    private FriendCircleListAdapter adapter;
    private List<CommunityDetailsBean> circle_list = new ArrayList<CommunityDetailsBean>();
    /**
     * pageNum counts from 1; pageCount is the page size sent with every list request.
     */
    private int pageNum = 1, pageCount = 20;
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_circle_friend);
        setTitleImg(0, "朋友圈", 0);
        // Static fields outlive the activity, so values left by an earlier visit are cleared
        // before this list exists.
        operate_position = -1;
        Flower_num = "0";
        // Read once here; every list request below sends this account id.
        accountId = new UserPrivacyModule(new Handler()).Load().getAccountId();
        ptr = (PullToRefreshListView) findViewById(R.id.lv_listview);
        ListView listView = ptr.getRefreshableView();
        listView.setDivider(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // BOTH enables pulling down and pulling up, which reach the two callbacks below.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        // Requests the adapter makes reply with PRAISE_OPERATE and are handled in successHandle.
        adapter = new FriendCircleListAdapter(this, new ResultHandler(PRAISE_OPERATE));
        listView.setAdapter(adapter);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                HomeModule.getInstance().getGroupCircleFriendList(new ResultHandler(GET_LIST), pageNum, pageCount, accountId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; failedHandle steps it back when this page fails, so
                // the next pull up asks for the same page again. Example: pages 1 and 2 are shown,
                // a pull up asks for 3, and on failure pageNum returns to 2.
                pageNum++;
                HomeModule.getInstance().getGroupCircleFriendList(new ResultHandler(ADD_MORE_LIST), pageNum, pageCount, accountId);
            }
        });
        // Within this class, only the GET_LIST branch of successHandle dismisses it.
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getGroupCircleFriendList(new ResultHandler(GET_LIST), pageNum, pageCount, accountId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A count of "0" means nothing was left to apply. Both fields are reset afterwards so a
        // later resume doesn't apply the count again.
        if (operate_position != -1 && !Flower_num.equals("0")) {
            adapter.list.get(operate_position).setFlowers_num(Integer.parseInt(Flower_num));
            adapter.notifyDataSetChanged();
            operate_position = -1;
            Flower_num = "0";
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                ptr.onRefreshComplete();
                // Later pages are appended to this same list object, and then only
                // notifyDataSetChanged is called.
                circle_list = (List<CommunityDetailsBean>) obj;
                adapter.setList(circle_list);
                break;
            case ADD_MORE_LIST:
                ptr.onRefreshComplete();
                circle_list.addAll((List<CommunityDetailsBean>) obj);
                adapter.notifyDataSetChanged();
                break;
            // Only the count before the first semicolon is used: "5;..." sets the praise count of
            // row operate_position to 5.
            case PRAISE_OPERATE:
                // The answer is "num;nicknames".
                adapter.list.get(operate_position).setPraise_num(Integer.parseInt(obj.toString().split(";")[0]));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Stops the refresh indicator whichever request failed; the rest of the failure handling
        // is left to the base class.
        ptr.onRefreshComplete();
        if (netNum == ADD_MORE_LIST) {
            pageNum--;
        }
        super.failedHandle(obj, netNum);
    }
}
