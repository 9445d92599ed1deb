/*
 * Shows a banner ViewPager with dot indicators above a pull-to-refresh product list, loading both
 * through HomeModule requests whose ResultHandler carries one of the request codes
 * GET_VIEWPAGER_DATA, GET_LIST_DATA or ADD_HOMETOWN_DATA, and successHandle and failedHandle
 * switch on those same codes. Pulling down resets the list to page 1 and reloads both the banners
 * and the list, while pulling up appends the next page. From onStart to onStop a single-thread
 * executor runs ScrollTask every 3 seconds, which advances viewPageNum and posts a message so that
 * MyHandler moves the ViewPager. A ToggleButton switches between the list area and a separate
 * button that opens a trade detail page.
 */
package hongbao.app.activity.houActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.houActivity.ToggleButton.OnToggleStateChangeListener;
import hongbao.app.activity.houActivity.ToggleButton.ToggleState;
import hongbao.app.activity.webActivity.HomeTownViewPagerWeb;
import hongbao.app.adapter.HometownAdapter;
import hongbao.app.bean.HometownBean;
import hongbao.app.bean.HometownViewPagerBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshScrollView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.util.ConnectionUtils;
import hongbao.app.util.ImageLoaderUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 家乡
 */
public class RoarFragment extends BaseFragment implements OnClickListener {

    /**
     * 家乡ListView
     */
    private ListView lv_hometown;
    /**
     * 家乡listView页码
     */
    private int hometownPageNum = 1;
    /**
     * listView页大小 20
     */
    private int pageSize = 20;
    /**
     * 家乡listView数据源列表
     */
    private List<HometownBean> hometownLists;

    /**
     * 家乡ListView容器
     */
    private LinearLayout ll_hometown;
    /**
     * 切换显示列表效果按钮
     */
    private ToggleButton toggleButton;

    //获取首页轮播条数据
    private static final int GET_VIEWPAGER_DATA = 0;
    //获取首页正常列表数据
    private static final int GET_LIST_DATA = 1;
    //获取首页添加列表数据
    private static final int ADD_HOMETOWN_DATA = 2;

    /**
     *无数值数据提示TextView
     */
    private TextView tv_empty;

    /**
     * ImageView回到顶部
     */
    private ImageView iv_to_top;

    /**
     * 首页轮询所有的ImageView
     */
    private List<ImageView> images;
    /**
     * ImageView容器
     */
    private LinearLayout ll_detail_points;
    /**
     * ImageView容器后显示当前点的红色View
     */
    private View detail_redPoint;

    /**
     * ViewPager列表
     */
    private List<HometownViewPagerBean> viewPagerBeans;

    /**
     * 下拉刷新的scrollView
     */
    private PullToRefreshScrollView ptr;

    /**
     * 定时器发送handler消息
     */
    private final int SEND_CHANGE_VIEWPAGER_MESSAGE = 0;

    /**
     * ViewPager定时到达背景
     */
    private ViewPager vp_guide_bg;

    /**
     * 轮换的定时器
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 当前ViewPager显示第几个图
     */
    private int viewPageNum = 0;

    /**
     * 自定义handler用内存唯弱引用传递小心出现问题
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
    }

    /**
     * 用内存唯弱引用传递handler消息
     */
    private class MyHandler extends Handler {
        /**
         * Holds the fragment only weakly; handleMessage reads the outer fields directly.
         */
        WeakReference<RoarFragment> mFragment;

        MyHandler(RoarFragment fragment) {
            this.mFragment = new WeakReference<RoarFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Receives the message posted by ScrollTask and applies the index here, so the
            // executor thread never touches the ViewPager; the modulo keeps the index inside the
            // current image count.
            switch (msg.what) {
                case SEND_CHANGE_VIEWPAGER_MESSAGE:
                    vp_guide_bg.setCurrentItem(viewPageNum % images.size());
                    break;
            }
        }
    }

    /**
     * Auto-advance step, run every 3 seconds by the executor started in onStart. It does nothing
     * until a non-empty banner list has arrived.
     */
    private class ScrollTask implements Runnable {

        /**
         * Locks on the fragment so that the read and the update of viewPageNum happen as one step
         * on the executor thread.
         */
        public void run() {
            synchronized (RoarFragment.this) {
                if (viewPagerBeans != null && !viewPagerBeans.isEmpty()) {
                    // Wraps around: with 4 banners, index 3 becomes (3 + 1) % 4 = 0, so the pager
                    // returns to the first image.
                    viewPageNum = (viewPageNum + 1) % viewPagerBeans.size();
                    myHandler.sendEmptyMessage(SEND_CHANGE_VIEWPAGER_MESSAGE);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_roar;
    }

    @Override
    protected void initView(View rootView) {
        iv_to_top = (ImageView) findViewById(R.id.iv_to_top);
        iv_to_top.setOnClickListener(this);
        // The pull-to-refresh scroll view and the ListView inside it use different ids; refresh
        // gestures come from ptr, and row clicks and scroll events come from lv_hometown.
        ptr = (PullToRefreshScrollView) findViewById(R.id.lv_hometown);
        lv_hometown = (ListView) findViewById(R.id.alv_products);
        adapter = new HometownAdapter(getActivity());
        lv_hometown.setAdapter(adapter);
        lv_hometown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes hometownLists directly; if that list is null or shorter
                // than the position, the exception is caught and printed and no detail screen
                // opens.
                try {
                    Intent intent = new Intent(getActivity(), RoarDetailsActivity.class);
                    intent.putExtra(HOMETOWN_ID, hometownLists.get(position).getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //下拉刷新条
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            /**
             * 下拉刷新
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                onRefresh();
            }

            /**
             * 上拉加载更多
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                onLoad();
            }
        });
        ll_hometown = (LinearLayout) findViewById(R.id.ll_hometown);
        iv_empty_youxian = (Button) findViewById(R.id.iv_empty_youxian);

        // The toggle starts Closed, which is the state that shows the list; each branch of the
        // listener resets the slide image and state to match the new side.
        toggleButton = (ToggleButton) rootView.findViewById(R.id.toggle_button);
        toggleButton.setToggleBackgroundResource(R.drawable.iv_1);// 设置按钮背景图片
        toggleButton.setSlideImage(R.drawable.iv_2);
        toggleButton.setToggleState(ToggleState.Close);

        toggleButton.setOnToggleStateChangeListener(new OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(ToggleState toggleState) {
                // Closed shows the list and pull view, hides the button, and shows the empty text
                // only when no items are loaded; Open hides the list, pull view and empty text and
                // shows the button.
                if (toggleState == ToggleState.Close) {
                    ptr.setVisibility(View.VISIBLE);
                    toggleButton.setSlideImage(R.drawable.iv_2);// 设置按钮图片
                    toggleButton.setToggleState(ToggleState.Close);
                    ll_hometown.setVisibility(View.VISIBLE);
                    iv_empty_youxian.setVisibility(View.GONE);
                    if (null == hometownLists || hometownLists.size() == 0) {
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } else if (toggleState == ToggleState.Open) {
                    toggleButton.setSlideImage(R.drawable.iv_3);
                    toggleButton.setToggleState(ToggleState.Open);
                    ll_hometown.setVisibility(View.GONE);
                    iv_empty_youxian.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);// 正常无数据文本
                    ptr.setVisibility(View.GONE);
                }
            }
        });
        ll_detail_points = (LinearLayout) findViewById(R.id.ll_detail_points);
        detail_redPoint = findViewById(R.id.detail_redPoint);


        button_xuanpin = (Button) findViewById(R.id.button_xuanpin);
        button_xuanpin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the trade service's item detail page for a fixed item id; the TaokeParams
                // built here is not passed to show, which receives null instead.
                TradeService tradeService = AlibabaSDK.getService(TradeService.class);
                ItemDetailPage itemDetailPage = new ItemDetailPage("11037", null);
                TaokeParams taokeParams = new TaokeParams();

                taokeParams.pid = null;
                tradeService.show(itemDetailPage , null,getActivity(), null, new TradeProcessCallback() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // On failure the toast shows the error code and message together; a
                        // successful payment shows a short toast.
                        Toast.makeText(getContext(), "失败 "+errorCode+msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPaySuccess(TradeResult tradeResult)
                    {
                        Toast.makeText(getContext(), "成功", Toast.LENGTH_SHORT).show();

                    }
                });

            }
        });

        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_hometown.setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The thresholds form a gap: the button appears once the first visible row is past
                // 4 and hides at 2 or below, so rows 3 and 4 leave it as it was.
                if (firstVisibleItem > 4) {
                    iv_to_top.setVisibility(View.VISIBLE);
                }
                if (firstVisibleItem <= 2) {
                    iv_to_top.setVisibility(View.GONE);

                }
            }
        });

    }
    private Button iv_empty_youxian;
    private Button button_xuanpin;

    /**
     * 首页listView 添加数据
     */
    public void onLoad() {
        // The page number is advanced before the request; failedHandle steps it back if this load
        // fails.
        HomeModule.getInstance().getProductsLists(new ResultHandler(ADD_HOMETOWN_DATA),
                ++hometownPageNum, pageSize);
    }

    /**
     * 请求家乡listView数据
     */
    public void onRefresh() {
        // A refresh always restarts at page 1, so a later onLoad asks for page 2.
        hometownPageNum = 1;
        HomeModule.getInstance().getProductsLists(new ResultHandler(GET_LIST_DATA),
                hometownPageNum, pageSize);
        HomeModule.getInstance().getHometownViewPagerData(new ResultHandler(GET_VIEWPAGER_DATA));
    }

    /**
     * 初始化Ximageview数据和数目
     */
    private void initImgData(List<HometownViewPagerBean> list) {
        //第一步 清除所有的点
        ll_detail_points.removeAllViews();
        //第二步 加载所有的点
        images = new ArrayList<ImageView>();
        // Builds one ImageView and one dot per banner, in the same order as the list, so the index
        // of an image, a dot and a bean all match.
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + list.get(i).getPicUrl(),
                    imageView, ImageLoaderUtils.createRGBOptions(R.drawable.default_img));
            images.add(imageView);
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.white_points);
            // Each dot is 10dp and every dot after the first has a 10dp left margin, so the dots
            // sit 20dp apart; onPageScrolled uses this same 20dp step.
            int dotSize = CommonUtils.dp2px(getActivity(), 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i != 0) {
                params.leftMargin = dotSize;
            }
            view.setLayoutParams(params);
            ll_detail_points.addView(view);
        }
    }

    /**
     * ViewPager适配器Holder
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts the ImageViews from initImgData, so images must be built before this adapter
            // is attached.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Returns the prebuilt ImageView for this position rather than a new one, and switches
            // its scale type to FIT_XY, replacing the CENTER_CROP set in initImgData.
            ImageView imageView = images.get(position);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner with an empty page URL does nothing when tapped; otherwise its URL
                    // goes to the web screen as the "url" extra.
                    if (!TextUtils.isEmpty(viewPagerBeans.get(position).getPageUrl())) {
                        Intent intent = new Intent(getActivity(), HomeTownViewPagerWeb.class);
                        intent.putExtra("url", viewPagerBeans.get(position).getPageUrl());
                        startActivity(intent);
                    }
                }
            });
            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * ViewPager改动改动对应的点
     */
    class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the red dot by 20dp per page, so it follows the finger: at position 1 with
            // offset 0.5 it sits 1.5 × 20dp = 30dp from the left.
            int redMoveX = (int) ((position + positionOffset) * CommonUtils
                    .dp2px(getActivity(), 20));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detail_redPoint.getLayoutParams();
            params.leftMargin = redMoveX;
            detail_redPoint.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the timer index with manual swipes, so the next auto step continues from the
            // page the user chose.
            viewPageNum = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //商品首页回顶
            case R.id.iv_to_top:
                iv_to_top.setVisibility(View.GONE);
                // The button is hidden in every case, but the list only jumps to the top when it
                // holds items.
                if (null != lv_hometown && null != hometownLists && hometownLists.size() > 0) {
                    lv_hometown.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads both the banners and page 1 of
        // the list.
        initUpData();
    }

    /**
     * 在展示页面的时候 初始化数据
     */
    private void initUpData() {
        // When offline, the red dot is hidden and only pull-down is allowed, so a refresh can
        // retry but no further pages are requested.
        if (!ConnectionUtils.isNetWorkConnected(getActivity())) {
            detail_redPoint.setVisibility(View.GONE);
            ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            // Shows the loading dialog before both requests; successHandle and failedHandle each
            // dismiss it, whichever answer arrives.
            ProgressDialogUtil.showLoading(getActivity());
            HomeModule.getInstance().getHometownViewPagerData(new ResultHandler(GET_VIEWPAGER_DATA));
            hometownPageNum = 1;
            HomeModule.getInstance().getProductsLists(new ResultHandler(GET_LIST_DATA),
                    hometownPageNum,
                    pageSize);
        }
    }

    /**
     * Dispatches each result on the request code it was started with and dismisses the loading
     * dialog first.
     */
    protected void successHandle(Object message, int successNum) {
        ProgressDialogUtil.dismiss(getActivity());
        switch (successNum) {
            case GET_VIEWPAGER_DATA:
                setViewpagerShow((List<HometownViewPagerBean>) message);
                break;
            case GET_LIST_DATA:
                // A full reload empties the current items first; an empty response therefore
                // leaves the list cleared and shows the empty text.
                if (null != hometownLists) {
                    hometownLists.clear();
                }
                setHometownList((List<HometownBean>) message);
                ptr.onRefreshComplete();
                break;
            case ADD_HOMETOWN_DATA:
                ptr.onRefreshComplete();
                List<HometownBean> list = (List<HometownBean>) message;
                // An empty or null next page is ignored, so the list and page number stay as they
                // are.
                if (null != list && list.size() != 0) {
                    if (null == hometownLists) {
                        hometownLists = new ArrayList<HometownBean>();
                    }
                    hometownLists.addAll(list);
                    if (hometownLists.size() != 0) {
                        tv_empty.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    protected void initData() {

    }
    @Override
    protected void rightClick() {
        // The right-hand title action opens SharesActivity.
        startActivity(new Intent(getContext(), SharesActivity.class));
    }

    protected void failedHandle(Object errorInfo, int failedNum) {
        super.failedHandle(errorInfo, failedNum);
        switch (failedNum) {
            case ADD_HOMETOWN_DATA:
                // Undoes the increment that onLoad made before its request, so the next pull-up
                // asks for the same page again; the check keeps the number from dropping below 1.
                if (hometownPageNum > 1) {
                    hometownPageNum--;
                }
                break;
            default:
                break;
        }
        ProgressDialogUtil.dismiss(getActivity());
        // Any failure hides the red dot, limits the pull view to pull-down, and ends the refresh
        // animation.
        detail_redPoint.setVisibility(View.GONE);
        ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptr.onRefreshComplete();
    }

    /**
     * 处理网络返回的商品ViewPager数据
     */
    private void setViewpagerShow(List<HometownViewPagerBean> list) {
        // A null banner list changes nothing; an empty one still builds an adapter, with a count
        // of zero.
        if (null != list ) {
            if (list.size() > 0) {
                detail_redPoint.setVisibility(View.VISIBLE);
            }
            // initImgData must run before the adapter is created, because getCount and
            // instantiateItem read images; viewPagerBeans is then set so that banner clicks can
            // look up page URLs by the same index.
            initImgData(list);
            viewPagerBeans = list;
            vp_guide_bg = (ViewPager) findViewById(R.id.vp_detail_topimg);
            vp_guide_bg.setAdapter(new MyPagerAdapter());
            vp_guide_bg.setOnPageChangeListener(new MyOnPageChangeListener());
        }
    }

    /**
     * 家乡listView适配器
     */
    private HometownAdapter adapter;

    /**
     * 处理网络返回的商品列表数据
     */
    private void setHometownList(List<HometownBean> list) {
        // A non-empty first page enables both pull directions, which turns on loading more; an
        // empty one limits the view to pull-down only.
        if (null != list && list.size() != 0) {
            ptr.setMode(PullToRefreshBase.Mode.BOTH);
            tv_empty.setVisibility(View.GONE);
            if (null == hometownLists) {
                hometownLists = new ArrayList<HometownBean>();
            }
            hometownLists.clear();
            hometownLists.addAll(list);
            adapter.setList(hometownLists);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            ptr.onRefreshComplete();
            ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    private TimerTask getViewPagerTimerTask() {
        return new TimerTask() {
            public void run() {
                viewPageNum++;
                myHandler.sendEmptyMessage(GET_VIEWPAGER_DATA);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // A new executor is created on each start, because the one shut down in onStop cannot
        // accept tasks again; the first step comes 3 seconds after start.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 3, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops further auto-advance steps while the fragment is not visible.
        scheduledExecutorService.shutdown();
        super.onStop();
    }


    /**
     * Extra key under which a list item's id is passed to RoarDetailsActivity.
     */
    public static final String HOMETOWN_ID = "id";

}
