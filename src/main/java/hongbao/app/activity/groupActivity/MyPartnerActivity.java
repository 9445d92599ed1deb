/*
 * Shows a paged list of friends fetched by OpenIMHomeModule.openIMRoaringFriend in a
 * pull-to-refresh list, with an animated banner that opens SharesActivity. pageNumber is state
 * shared by every request path: initData and onRefresh set it to 1, onLoad moves it forward, and
 * failedHandle moves it back. successHandle replaces the adapter contents for page 1 and appends
 * any later page. Error code 30000 is reported as "no more" instead of going through checkError.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.houActivity.SharesActivity;
import hongbao.app.adapter.MyPartnerAdapter;
import hongbao.app.bean.openimbean.RoaringFriendBean;
import hongbao.app.mode.OpenIMHomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.volley.VolleyError;

import java.util.ArrayList;

public class MyPartnerActivity extends BaseActivity {

    private ListView lv_partner;
    private MyPartnerAdapter adapter;
    /**
     * 1-based page being requested; its value when the response arrives decides whether the list
     * is replaced or appended.
     */
    int pageNumber = 1;
    /**
     * Each request asks for up to 100 friends.
     */
    int pageSize = 100;

    private static final int PARTNER_LIST = 0;
    private PullToRefreshListView ptr;
    private ImageView iv_image;
    private AnimationDrawable iv_imageBackground;

    private RelativeLayout red_page_layout;
    /**
     * Holds only the last page received, not the whole list shown.
     */
    ArrayList<RoaringFriendBean> roaringFriendBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_partner);
        setTitleImg(R.drawable.back_black, getString(R.string.hou_friend), 0);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns, from page 1, so no loaded page is appended twice.
        initData();
    }

    private void initData() {
        pageNumber = 1;
        ProgressDialogUtil.showLoading(this);
        OpenIMHomeModule.getInstance().openIMRoaringFriend(new ResultHandler(PARTNER_LIST), pageSize, pageNumber);
    }
    private void initView() {
        iv_image = (ImageView) findViewById(R.id.iv_img);
        // The view's background must be an AnimationDrawable; the animation is started once here
        // and runs for the life of the screen.
        iv_imageBackground = (AnimationDrawable) iv_image.getBackground();
        iv_imageBackground.start();
        red_page_layout= (RelativeLayout) findViewById(R.id.red_page_layout);
        red_page_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyPartnerActivity.this, SharesActivity.class));
            }
        });
        ptr = (PullToRefreshListView) findViewById(R.id.pull_refresh);
        lv_partner = ptr.getRefreshableView();
        lv_partner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MyPartnerAdapter(this);
        lv_partner.setAdapter(adapter);
        // OnRefreshListener2 gives separate callbacks: pulling down reloads page 1 and pulling up
        // asks for the next page.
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
    @Override
    protected void successHandle(Object obj, int netNum) {
        // Dismissed for every tag, including the pull requests that never showed the dialog.
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case PARTNER_LIST:
                // A null result changes nothing in the list, but the refresh indicator is still
                // closed below.
                if(obj!=null) {
                    roaringFriendBeans =(ArrayList<RoaringFriendBean>) obj;
                    // Example: after two pull-ups pageNumber is 3, so that page is appended; after
                    // a pull-down it is 1 and replaces everything.
                    if(pageNumber==1) {
                        adapter.setList(roaringFriendBeans);
                    }else {
                        adapter.addList(roaringFriendBeans);
                    }
                }
                dismissRefresh();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Undoes the step taken in onLoad, so the next pull-up asks for the same page again; for
        // example a failed load of page 2 sets it back to 1.
        initPageNum();
        ProgressDialogUtil.dismiss(this);
        dismissRefresh();
        // The failure object is expected to be a VolleyError; its code picks the message shown.
        VolleyError error = (VolleyError) obj;
        if (error.getCode() != 30000) {
            checkError(error);
        }
        // For the friend list, code 30000 shows "没有更多了" rather than the generic error handling
        // above.
        if (netNum == PARTNER_LIST && error.getCode() == 30000) {
            makeText("没有更多了");
        }
    }

    /**
     * Unlike initData, no loading dialog is shown here; only the pull indicator is active until
     * dismissRefresh.
     */
    public void onRefresh() {
        pageNumber = 1;
        OpenIMHomeModule.getInstance().openIMRoaringFriend(new ResultHandler(PARTNER_LIST), pageSize, pageNumber);
    }
    public void onLoad() {
        // Incremented before the request. failedHandle steps it back on failure.
        pageNumber++;
        OpenIMHomeModule.getInstance().openIMRoaringFriend(new ResultHandler(PARTNER_LIST), pageSize, pageNumber);
    }
    private void initPageNum() {
        // Never goes below 1, so a failed page-1 request leaves it at 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }
    private void dismissRefresh() {
        // Closes the pull indicator after both success and failure, so the list can be pulled
        // again.
        ptr.onRefreshComplete();
    }
}
