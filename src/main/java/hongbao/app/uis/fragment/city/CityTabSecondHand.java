/*
 * Shows a paged second-hand list for one city in a pull-to-refresh list, and itself handles clicks
 * on the area, source and publish headers. The city defaults to a built-in name, becomes App's
 * mcity minus its last character in initData, and is replaced by the chooser's CITY_NAME result.
 * Requests are tagged LIST or LOAD_MORE. successHandle replaces or appends rows by that tag, and
 * failedHandle resets or steps back pageNum. onResume reloads the list once after
 * CitySecondPublishActivity has set its static isPublished flag, and it clears the flag so only
 * one reload happens.
 */
package hongbao.app.uis.fragment.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.adapter.CitySecondAdapter;
import hongbao.app.bean.CitySecondListBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.uis.activity.CityLocationChoose;
import hongbao.app.uis.activity.CitySecondDetailActivity;
import hongbao.app.uis.activity.CitySecondPublishActivity;
import hongbao.app.util.SoutUtil;

import java.util.List;

public class CityTabSecondHand extends BaseFragment implements View.OnClickListener {
    private static final int REQ_CITY = 100;
    public static final int RSP_CITY = 101;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    /**
     * LIST and LOAD_MORE are the ResultHandler tags that come back as netNum in the handlers.
     */
    public static final int LIST = 3;
    public static final int LOAD_MORE = 4;
    private PullToRefreshListView ptr;
    private ListView listView;
    private CitySecondAdapter cAdapter;
    private Context context;
    private LinearLayout ll_area, ll_huoyuan, ll_fabu;

    /**
     * One-based page index. initArea and onFresh set it to 1, and onLoad raises it before each
     * request.
     */
    int pageNum = 1;
    int pageCount = 20;
    TextView tv_area;
    /**
     * City used for requests, passed to the publish screen, and shown in tv_area through initArea.
     */
    String cityName = "西安";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_city_tab_second_hand;
    }

    @Override
    protected void initView(View view) {
        context = getContext();
        ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
        ll_huoyuan = (LinearLayout) view.findViewById(R.id.ll_huoyuan);
        ll_fabu = (LinearLayout) view.findViewById(R.id.ll_fabu);
        ll_huoyuan.setOnClickListener(this);
        ll_fabu.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        ptr = (PullToRefreshListView) view.findViewById(R.id.lv_listview);
        listView = ptr.getRefreshableView();
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // BOTH makes pull-down call onFresh and pull-up call onLoad.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        cAdapter = new CitySecondAdapter(context);
        listView.setAdapter(cAdapter);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onFresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoad();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CitySecondDetailActivity.class);
                Bundle bundle = new Bundle();
                // The id is sent as a string under the id key, together with method set to detail.
                bundle.putString("id", cAdapter.list.get(position).getId() + "");
                bundle.putString("method", "detail");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before reloading means that later resumes without a new publish do not
        // refetch.
        if (CitySecondPublishActivity.isPublished) {
            CitySecondPublishActivity.isPublished = false;
            initArea(cityName);
        }

    }

    private void initArea(String cName) {
        ProgressDialogUtil.showLoading(this);
        // The header text is set here, so every path into initArea shows the city being loaded.
        tv_area.setText(cName);
        pageNum = 1;
        HomeModule.getInstance().getCitySecondList(new ResultHandler(LIST), pageNum, pageCount, cName);
    }

    private void onLoad() {
        // Pre-increment: the request asks for the next page, and failedHandle takes it back on
        // failure.
        HomeModule.getInstance().getCitySecondList(new ResultHandler(LOAD_MORE), ++pageNum, pageCount, cityName);
    }

    private void onFresh() {
        pageNum = 1;
        // Unlike initArea, this leaves the header text alone and shows no loading dialog. The pull
        // indicator is the only feedback.
        HomeModule.getInstance().getCitySecondList(new ResultHandler(LIST), pageNum, pageCount, cityName);
    }

    @Override
    protected void initData() {
        SoutUtil.sout("---定位城市====" + App.getInstance().mcity);
        if (!TextUtils.isEmpty(App.getInstance().mcity)) {
            cityName = App.getInstance().mcity;
            // Drops the last character of mcity, so a 3-character value becomes 2 characters.
            // isEmpty keeps this away from an empty string.
            cityName = cityName.substring(0, cityName.length() - 1);
        }
        initArea(cityName);
    }


    @Override
    protected void successHandle(Object obj, int netNum) {
        // The superclass handler runs first, before the dialog is dismissed and the rows are
        // updated.
        super.successHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        // Stops the pull indicator whichever tag completed.
        ptr.onRefreshComplete();
        switch (netNum) {
            case LIST:
                cAdapter.setList((List<CitySecondListBean>) obj);
                break;
            case LOAD_MORE:
                cAdapter.addList((List<CitySecondListBean>) obj);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        ptr.onRefreshComplete();
        switch (netNum) {
            case LIST:
                // A failed first-page load puts the counter back to 1, so the next pull-up asks
                // for page 2.
                pageNum = 1;
                break;
            case LOAD_MORE:
                // Undoes the ++pageNum from onLoad. For example, if page 5 fails, pageNum returns
                // to 4.
                pageNum--;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_area:
                startActivityForResult(new Intent(getActivity(), CityLocationChoose.class), REQ_CITY);
                break;
            case R.id.ll_huoyuan:
                break;
            case R.id.ll_fabu:
                // The publish screen gets the current cityName as an extra.
                startActivity(new Intent(getActivity(), CitySecondPublishActivity.class).putExtra("cityName", cityName));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first, then ignores results with no Intent.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQ_CITY:
                // Only RSP_CITY is accepted. The chosen name is stored and initArea shows it and
                // reloads from page 1.
                if (resultCode == RSP_CITY) {
                    cityName = data.getStringExtra("CITY_NAME");
                    initArea(cityName);
                }
                break;
        }
    }
}
