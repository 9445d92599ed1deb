/*
 * Builds a community screen from two server lists: communities the user follows, drawn into
 * ll_my_attention, and recommended communities, drawn into ll_community. onFresh requests both
 * lists through HomeModule, and it runs on every onResume and on both pull gestures. successHandle
 * stores each list and posts a handler message whose what equals the request code, and handler
 * then rebuilds the matching rows. Only the first defaultsize followed communities show until the
 * more toggle flips ismore. Following a recommended community records its bean and view id, and a
 * success code moves it from the lower list to the top of the followed list.
 */
package hongbao.app.activity.groupActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.bean.CommunityBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;
import hongbao.app.widget.RefreshScroll.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 *
 */
public class GroupHometownFragment extends BaseFragment implements View.OnClickListener {

    /**
     * MY_ATTENTION and INTEREST_COMMUNITY are both HomeModule request codes and handler message
     * codes, ATTENTION_COMMUNITY is only a request code, and LOAD_MORE and ADD_COMMUNITY are only
     * posted to handler.
     */
    private static final int MY_ATTENTION = 0;

    private static final int INTEREST_COMMUNITY = 1;

    private static final int ATTENTION_COMMUNITY = 3;

    private static final int LOAD_MORE = 4;

    private static final int ADD_COMMUNITY = 5;

    private LinearLayout ll_my_attention;

    private LinearLayout ll_community;

    private TextView tv_community_tips;

    private LinearLayout ll_more_community;

    private LinearLayout ll_more;

    private RelativeLayout rl_community;

    ImageView iv_more_img;

    PullToRefreshView ptr;

    private ScrollView scrollView;

    /**
     * True while the followed list is expanded past defaultsize rows; every onFresh resets it to
     * false, as does a MY_ATTENTION rebuild where the list fits without the toggle.
     */
    private boolean ismore;

    private Context context;

    private LinearLayout ll_content;

    private List<CommunityBean> myAttentionList = new ArrayList<>();

    private List<CommunityBean> attentionList = new ArrayList<>();

    /**
     * Never reassigned in this class, so both refresh and load-more request the first page again
     * rather than a next page.
     */
    private int page = 1;

    /**
     * Followed communities are fetched as one page of up to 200, so expanding the list needs no
     * further request.
     */
    private int myAttentionPageSize = 200;

    private int communitySize = 10;

    /**
     * Rows of the followed list shown while collapsed; the more toggle appears only when the list
     * holds more than this many.
     */
    private int defaultsize = 4;

    /**
     * Numeric id of the recommended row whose follow button was last tapped, matched against child
     * view ids when the follow reply succeeds.
     */
    int click_position;

    /**
     * Bean of the last tapped follow button, kept until its ATTENTION_COMMUNITY reply arrives; a
     * later tap replaces it.
     */
    CommunityBean communityBean = new CommunityBean();

    @Override
    public int getLayoutId() {
        return R.layout.lay2;
    }

    @Override
    protected void initView(View rootView) {
        ismore = false;
        context = getContext();
        ptr = (PullToRefreshView) findViewById(R.id.ptr);
        scrollView = (ScrollView) findViewById(R.id.com_scrollview);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_my_attention = (LinearLayout) findViewById(R.id.ll_my_attention);
        ll_community = (LinearLayout) findViewById(R.id.ll_attention_coommunity);
        tv_community_tips = (TextView) findViewById(R.id.tv_community_tips);
        ll_more_community = (LinearLayout) findViewById(R.id.ll_more_community);
        ll_more = (LinearLayout) findViewById(R.id.ll_load_more);
        rl_community = (RelativeLayout) findViewById(R.id.rl_my_attention_tips);
        iv_more_img = (ImageView) findViewById(R.id.iv_more_img);
        rl_community.setOnClickListener(this);
        ll_more_community.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        // Content stays hidden until handler processes its first message, which always ends by
        // showing it.
        ll_content.setVisibility(View.GONE);
        ll_more.setVisibility(View.GONE);
        initMoreTitle(ismore);
        // Without a login token the prompt row is shown at once; with one, its visibility is left
        // to the MY_ATTENTION message.
        if (!TextUtils.isEmpty(App.getInstance().getToken())) {

        } else {
            rl_community.setVisibility(View.VISIBLE);
        }
        ptr.setPullToRefreshEnabled(true);//支持上拉和下拉刷新
        // Pull-down and pull-up both run onFresh, which reloads both lists from the start instead
        // of appending.
        ptr.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onFresh();
            }
        });
        ptr.setOnLoadMoreListener(new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onFresh();
            }
        });

    }

    private void initMoreTitle(boolean ismore) {
        if (ismore) {
            iv_more_img.setBackgroundResource(R.drawable.up_more);
        } else {
            iv_more_img.setBackgroundResource(R.drawable.down_more);
        }
    }

    /**
     * Collapses the followed list first, then fires two independent requests; their replies can
     * arrive in either order and each is handled on its own.
     */
    private void onFresh() {
        ismore = false;
        initMoreTitle(ismore);
        //请求我的关注列表信息
        HomeModule.getInstance().getMyAttention(new ResultHandler(MY_ATTENTION), page, myAttentionPageSize);
        //请求我感兴趣的社区信息列表
        HomeModule.getInstance().getCommunityList(new ResultHandler(INTEREST_COMMUNITY), page, communitySize);
    }

    @Override
    protected void initData() {
        // Only shows the loading dialog; the requests come from onResume, and the first reply to
        // reach successHandle dismisses it.
        ProgressDialogUtil.showLoading(getActivity());
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(getActivity());
        switch (netNum) {
            case MY_ATTENTION: //我的关注

                // Replaces the list wholesale, then posts to handler so the rows are rebuilt
                // there.
                myAttentionList = (List<CommunityBean>) obj;
                handler.sendEmptyMessage(MY_ATTENTION);
                break;
            case INTEREST_COMMUNITY: //感兴趣的社区
                attentionList = (List<CommunityBean>) obj;
                handler.sendEmptyMessage(INTEREST_COMMUNITY);
                break;
            case ATTENTION_COMMUNITY: //添加关注

                String result = (String) obj;
                // "10000" is the only result treated as success; any other string changes neither
                // list and posts no message.
                if ("10000".equals(result)) {
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                    // The new row is inserted as the top child before the bean goes to index 0,
                    // keeping view order equal to list order; ADD_COMMUNITY then trims the rows if
                    // the list is collapsed.
                    addMyAttentionItem(communityBean, 0);
                    myAttentionList.add(0, communityBean);
                    if (myAttentionList.size() != 0) {
                        rl_community.setVisibility(View.GONE);
                    }
                    handler.sendEmptyMessage(ADD_COMMUNITY);
                    if (attentionList.size() != 0) {
                        // Looks for the recommended row whose view id equals click_position, the
                        // followed bean's numeric id, removes that row and its bean, and shows the
                        // empty tip once none remain.
                        for (int i = 0; i < attentionList.size(); i++) {
                            View v = ll_community.getChildAt(i);
                            if (v.getId() == click_position) {
                                ll_community.removeView(v);
                                attentionList.remove(communityBean);
                                if (attentionList.size()==0) {
                                    tv_community_tips.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(getActivity());
        // Both indicators are stopped since either gesture may have started the request.
        ptr.onRefreshComplete();
        ptr.onLoadMoreComplete();
        super.failedHandle(obj, netNum);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; each message, including the
     * early breaks for empty lists, ends by stopping both refresh indicators and revealing
     * ll_content.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommunityBean bean;
            switch (msg.what) {
                case MY_ATTENTION:
                    // Rows are rebuilt from scratch on each reply.
                    ll_my_attention.removeAllViews();
                    if (myAttentionList.size() == 0) {
                        rl_community.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        rl_community.setVisibility(View.GONE);
                    }
                    int listsize;
                    // Example: 3 followed gives 3 rows with the toggle hidden; 7 followed gives
                    // rows 0 to 3 plus the toggle, and expanding later adds rows 4 to 6.
                    if (myAttentionList.size() < defaultsize + 1) {
                        listsize = myAttentionList.size();
                        ll_more.setVisibility(View.GONE);
                        ismore = false;
                    } else {
                        listsize = defaultsize;
                        ll_more.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < listsize; i++) {
                        bean = myAttentionList.get(i);
                        addMyAttentionItem(bean, i);
                    }
                    break;
                case INTEREST_COMMUNITY:
                    ll_community.removeAllViews();
                    if (attentionList.size() == 0) {
                        tv_community_tips.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        tv_community_tips.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < attentionList.size(); i++) {
                        bean = attentionList.get(i);
                        addCommunityItem(bean, i);
                    }
                    break;
                // Posted after the toggle flips ismore: expanding appends rows from index
                // defaultsize onward, collapsing removes every child past the first defaultsize.
                case LOAD_MORE:
                    initMoreTitle(ismore);
                    int listsizes;
                    if (ismore) {
                        listsizes = myAttentionList.size();
                        for (int i = defaultsize; i < listsizes; i++) {
                            bean = myAttentionList.get(i);
                            addMyAttentionItem(bean, i);
                        }
                    } else {
                        listsizes = defaultsize;
                        ll_my_attention.removeViews(listsizes, ll_my_attention.getChildCount() - listsizes);
                    }
                    break;
                // Posted after a follow inserted a row at the top. Collapsed with 5 followed, 5
                // rows exist, so one is removed to keep 4 and the toggle shows; expanded, all rows
                // stay and only the toggle's visibility is updated.
                case ADD_COMMUNITY:
                    if (!ismore) {

                        if (myAttentionList.size() > defaultsize) {
                            ll_more.setVisibility(View.VISIBLE);
                            ll_my_attention.removeViews(defaultsize, ll_my_attention.getChildCount() - defaultsize);
                        } else {
                            ll_more.setVisibility(View.GONE);
                        }
                    } else {

                        if (myAttentionList.size() > defaultsize) {
                            ll_more.setVisibility(View.VISIBLE);
                        } else {
                            ll_more.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
            ptr.onRefreshComplete();
            ptr.onLoadMoreComplete();
            ll_content.setVisibility(View.VISIBLE);

        }
    };


    @Override
    public void onResume() {
        // Reloads both lists each time the fragment resumes, so coming back from the detail or
        // interest screens shows the server's current lists.
        onFresh();
        super.onResume();
    }

    /**
     * Inflates one followed-community row and inserts it at position in ll_my_attention; callers
     * pass the list index, or 0 for a newly followed community.
     */
    private void addMyAttentionItem(final CommunityBean bean, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_attention_item, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
        CircleImageView iv_pic = (CircleImageView) view.findViewById(R.id.iv_pic);
        iv_pic.setIsCircle(false);
        iv_pic.setRoundRect(10);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        // The bean id must parse as an int, or parseInt throws NumberFormatException.
        view.setId(Integer.parseInt(bean.getId()));
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_BASE_PATH + bean.getPic(), iv_pic, ImageLoaderUtils.createRGBOptions(R.mipmap.community_default));
        tv_name.setText(bean.getName());


        tv_num.setText(bean.getBlog_num());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the static CommunityDetail.operate_position before opening the detail;
                // the "isattention" extra is "2" here and "1" for recommended rows.
                CommunityDetail.operate_position = -1;
                Intent intent = new Intent(context, CommunityDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putString("isattention", "2");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        ll_my_attention.addView(view, position);
    }

    /**
     * Inflates one recommended-community row with a follow button and inserts it at position in
     * ll_community.
     */
    private void addCommunityItem(final CommunityBean bean, int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.community_item, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
        CircleImageView iv_pic = (CircleImageView) view.findViewById(R.id.iv_pic);
        iv_pic.setIsCircle(false);
        iv_pic.setRoundRect(10);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_explain = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_attention = (TextView) view.findViewById(R.id.tv_attention);
        // The numeric bean id becomes the view id so a successful follow can find and remove this
        // row.
        view.setId(Integer.parseInt(bean.getId()));
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_BASE_PATH + bean.getPic(), iv_pic, ImageLoaderUtils.createRGBOptions(R.mipmap.community_default));
        tv_name.setText(bean.getName());
        // Renders follower and post counts, e.g. 12 and 30 give "12人已关注  30条帖子".
        tv_explain.setText(bean.getAttention_num() + "人已关注  " + bean.getBlog_num() + "条帖子");
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following needs a login token; without one the login screen opens and nothing is
                // recorded.
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    communityBean = bean;
                    click_position = view.getId();
                    // The bean and row id are saved before the request because the reply carries
                    // only a result string.
                    HomeModule.getInstance().attentionCommunity(new ResultHandler(ATTENTION_COMMUNITY), bean.getId(), "1");
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityDetail.operate_position = -1;
                Intent intent = new Intent(context, CommunityDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putString("isattention", "1");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        ll_community.addView(view, position);
    }


    @Override
    public void onClick(View v) {
        // The prompt row and the more-communities link share one action, and both lead to login
        // when no token is stored.
        switch (v.getId()) {
            case R.id.rl_my_attention_tips:
            case R.id.ll_more_community:
                if (!TextUtils.isEmpty(App.getInstance().getToken())) {
                    context.startActivity(new Intent(context, InterestedCommunityActivity.class));

                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.ll_load_more:
                // Flips the expand state and lets handler add or remove the extra rows.
                ismore = !ismore;
                handler.sendEmptyMessage(LOAD_MORE);
                break;
        }
    }
}
