/*
 * onCreate reads the community, sets up the title and both pull directions, and loads page 1
 * behind a loading dialog. Every request is sent with a new ResultHandler tagged by one of the
 * constants, and successHandle and failedHandle switch on that tag. The static operate_position
 * and Flower_num are shared with the list adapter and SendCharactersActivity. onResume applies and
 * resets them, and it reloads the list after SendMessageActivity reports a sent post.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.adapter.CommunityListAdapter;
import hongbao.app.bean.CommunityBean;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A community's topics, 20 a page; pull down reloads, pull up appends the next page. Started with
 * Bundle "bean" (CommunityBean) and "isattention": "1" for a community not followed yet, which
 * gets a follow button in the title, "2" for a followed one, which gets a button that writes a post.
 */
public class CommunityDetail extends BaseActivity {
    /**
     * Request tags passed to ResultHandler as netNum. They are separate from the Message.what
     * codes SUCCESS and FAILED.
     */
    private static final int GET_LIST = 1, ADD_MORE_LIST = 2, PRAISE_OPERATE = 3, DELETE = 4, ATTENTION = 5;
    /**
     * The row the adapter last acted on (-1 for none), and a peach count SendCharactersActivity
     * leaves for it; onResume applies the count.
     */
    public static int operate_position = -1;
    /**
     * "0" means no pending count, so a real count of zero is never applied. It is reset in
     * onCreate so that a count left from an earlier visit is not applied here.
     */
    public static String Flower_num = "0";
    private PullToRefreshListView ptr;
    private CommunityListAdapter adapter;
    private List<CommunityDetailsBean> community_list = new ArrayList<CommunityDetailsBean>();
    /**
     * pageNum is the last page requested and pageCount the page size sent with every list request.
     */
    private int pageNum = 1, pageCount = 20;
    private CommunityBean bean;
    /**
     * Decides what the right title view does. It is true for any isattention except "1", including
     * a missing one, which reads as null.
     */
    private boolean followed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        bean = (CommunityBean) getIntent().getExtras().getSerializable("bean");
        followed = !"1".equals(getIntent().getExtras().getString("isattention"));
        setTitleContent(0, bean.getName(), followed ? "发帖" : "关注");
        Flower_num = "0";
        ptr = (PullToRefreshListView) findViewById(R.id.lv_listview);
        ListView listView = ptr.getRefreshableView();
        listView.setDivider(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // BOTH turns on pull-down, which reloads, and pull-up, which loads the next page.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter's praise requests answer through this handler, so they reach successHandle
        // as PRAISE_OPERATE.
        adapter = new CommunityListAdapter(this, new ResultHandler(PRAISE_OPERATE));
        listView.setAdapter(adapter);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onFresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request. failedHandle steps it back on failure, so the next
                // pull asks for the same page again: page 3 failing leaves 2, and the next pull
                // asks for 3.
                pageNum++;
                HomeModule.getInstance().getCommunityDetailList(new ResultHandler(ADD_MORE_LIST), pageNum, pageCount, bean.getId());
            }
        });
        // The dialog is shown only for the first load. The GET_LIST success or failedHandle closes
        // it.
        ProgressDialogUtil.showLoading(this);
        onFresh();
    }

    private void onFresh() {
        // Starting again at 1 lets later pull-ups continue from page 2.
        pageNum = 1;
        HomeModule.getInstance().getCommunityDetailList(new ResultHandler(GET_LIST), pageNum, pageCount, bean.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: operate_position 2 and Flower_num "5" set row 2's flowers to 5, and then both
        // fields go back to their idle values.
        if (operate_position != -1 && !Flower_num.equals("0")) {
            adapter.list.get(operate_position).setFlowers_num(Integer.parseInt(Flower_num));
            adapter.notifyDataSetChanged();
            operate_position = -1;
            Flower_num = "0";
        }
        // The flag is cleared before reloading, so a sent post causes one reload only.
        if (SendMessageActivity.isSended) {
            SendMessageActivity.isSended = false;
            onFresh();
        }
    }

    /**
     * 关注本社区, or for a followed one 发帖
     */
    @Override
    protected void rightClick() {
        // Three cases: a signed-in user of a followed community opens the post editor; a signed-in
        // user of an unfollowed one sends a follow request with "1"; anyone not signed in goes to
        // login.
        if (!TextUtils.isEmpty(App.getInstance().getToken()) && followed) {
            Intent intent = new Intent(this, SendMessageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("communityId", bean.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(App.getInstance().getToken())) {
            ProgressDialogUtil.showLoading(this);
            HomeModule.getInstance().attentionCommunity(new ResultHandler(ATTENTION), bean.getId(), "1");
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 删除自己的话题 (the adapter's delete on an own post)
     */
    public void delete(final String id) {
        new DialogCommon(this).setTitle("温馨提示").setMessage("您确定要删除帖子吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        ProgressDialogUtil.showLoading(CommunityDetail.this);
                        // The confirm dialog closes right away. The loading dialog stays until the
                        // reload that the DELETE success starts has finished.
                        HomeModule.getInstance().deletePost(new ResultHandler(DELETE), id);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                ptr.onRefreshComplete();
                // The field now points at the server's list; ADD_MORE_LIST appends to this same
                // list object and then only notifies the adapter.
                community_list = (List<CommunityDetailsBean>) obj;
                adapter.setList(community_list);
                break;
            case ADD_MORE_LIST:
                ptr.onRefreshComplete();
                // No dialog is dismissed here, because a pull-up shows none.
                community_list.addAll((List<CommunityDetailsBean>) obj);
                adapter.notifyDataSetChanged();
                break;
            case PRAISE_OPERATE:
                // The answer is "num;nicknames".
                adapter.list.get(operate_position).setPraise_num(Integer.parseInt(obj.toString().split(";")[0]));
                adapter.notifyDataSetChanged();
                break;
            case DELETE:
                makeText("删除成功");
                onFresh();
                break;
            case ATTENTION:
                ProgressDialogUtil.dismiss(this);
                // Only "10000" counts as success. On any other answer the dialog closes with no
                // message and the follow button stays. followed is not updated here.
                if ("10000".equals(obj)) {
                    App.sendToastMessage("关注成功");
                    titleParent.findViewById(R.id.tv_title_right).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Ends the pull animation for every failed request, not only list loads. super then
        // dismisses the dialog and reports the error.
        ptr.onRefreshComplete();
        if (netNum == ADD_MORE_LIST) {
            pageNum--;
        }
        super.failedHandle(obj, netNum);
    }
}
