/*
 * Shows a paged list of rental houses for one city in a pull-to-refresh list, with entry points to
 * a city chooser and a publish screen. The city starts from a built-in default, becomes App's
 * mcity minus its last character when mcity is set, and is replaced by the chooser's CITY_NAME
 * result. Each request to HomeModule carries a ResultHandler tagged GET_RENT_HOUSE or
 * LOAD_MORE_RENT. successHandle replaces or appends the adapter rows by that tag, and failedHandle
 * steps pageNum back after a failed load-more. Tapping a row opens the detail screen with the
 * house id and a DETAIL type.
 */
package hongbao.app.uis.fragment.city;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.adapter.RentHouseAdapter;
import hongbao.app.bean.RentHouseBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.uis.activity.CityLocationChoose;
import hongbao.app.uis.activity.RentHouseDetailActivity;
import hongbao.app.uis.activity.SendRentInfoActivity;

import java.util.ArrayList;

public class CityTabRentHouse extends BaseFragment {

    private View root;

    private static final String TAG = "CityTabRentHouse";
    Context context;
    private TextView cityName, sendRent;
    private ListView listView;
    private PullToRefreshListView ptr;
    private RentHouseAdapter adapter;

    LinearLayout ll_cityName, ll_sendRent;

    /**
     * One-based page index. initArea and pull-down reset it to 1, and pull-up raises it by one.
     */
    int pageNum = 1;
    /**
     * Page size sent with every request.
     */
    int pageCount = 20;
    /**
     * City used for requests and shown in cityName.
     */
    private String cName = "西安";

    /**
     * Request code for the city chooser. RSP_CITY is the result code that must come back for the
     * choice to be applied.
     */
    private static final int REQ_CITY = 100;
    private static final int RSP_CITY = 101;

    private static final int GET_RENT_HOUSE = 0x00;
    private static final int LOAD_MORE_RENT = 0x01;

    private void initView() {
        context = getContext();
        cityName = (TextView) root.findViewById(R.id.city_name);
        sendRent = (TextView) root.findViewById(R.id.rent_send);
        ll_cityName = (LinearLayout) root.findViewById(R.id.ll_area);
        ll_sendRent = (LinearLayout) root.findViewById(R.id.ll_fabu);
        ptr = (PullToRefreshListView) root.findViewById(R.id.rent_refresh_pull);
        listView = ptr.getRefreshableView();
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // BOTH lets the list fire both pull-down and pull-up callbacks.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);

        if (!TextUtils.isEmpty(App.getInstance().mcity)) {
            cName = App.getInstance().mcity;
            // Drops the last character of mcity, so a 3-character value becomes 2 characters. The
            // isEmpty guard keeps substring from getting -1 on an empty value.
            cName = cName.substring(0, cName.length() - 1);
        }

        ll_cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), CityLocationChoose.class);
                startActivityForResult(it, REQ_CITY);
            }
        });

        ll_sendRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publish screen without a result. Newly published houses show only
                // after a refresh.
                Intent it = new Intent(getContext(), SendRentInfoActivity.class);
                startActivity(it);
            }
        });

//房屋出租
        listView = ptr.getRefreshableView();
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        ptr.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new RentHouseAdapter(context);
        listView.setAdapter(adapter);
        //下拉刷新和上拉加载更多
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                // GET_RENT_HOUSE tells successHandle to replace the current rows.
                HomeModule.getInstance().getRentHouseList(new ResultHandler(GET_RENT_HOUSE), pageNum, pageCount, cName);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. failedHandle decrements it on failure so the
                // same page is retried.
                pageNum++;
                HomeModule.getInstance().getRentHouseList(new ResultHandler(LOAD_MORE_RENT), pageNum, pageCount, cName);
            }
        });
        //item 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent rDetail = new Intent(getContext(), RentHouseDetailActivity.class);
                // The house id comes from the adapter's list at the tapped position. It is sent as
                // houseId along with a type extra of DETAIL.
                int id = adapter.list.get(position).getId();
                rDetail.putExtra("houseId", id);
                rDetail.putExtra("type", "DETAIL");
                startActivity(rDetail);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_city_tab_rent_house;
    }

    @Override
    protected void initView(View view) {
        root = view;
        initView();
    }


    @Override
    public void initData() {
        // Repeats the mcity trimming from initView, so cName reflects the current mcity when data
        // loads.
        if (!TextUtils.isEmpty(App.getInstance().mcity)) {
            cName = App.getInstance().mcity;
            cName = cName.substring(0, cName.length() - 1);
        }
        initArea(cName);
    }

    private void initArea(String cName) {
        ProgressDialogUtil.showLoading(this);
        // Sets the shown city here, so both the first load and a chooser result update the header.
        cityName.setText(cName);
        pageNum = 1;
        HomeModule.getInstance().getRentHouseList(new ResultHandler(GET_RENT_HOUSE), pageNum, pageCount, cName);
    }


    @Override
    protected void successHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(this);
        ArrayList<RentHouseBean> houseList = (ArrayList<RentHouseBean>) obj;
        // Ends the pull indicator before the rows change.
        ptr.onRefreshComplete();
        // GET_RENT_HOUSE replaces the rows and LOAD_MORE_RENT appends them. Any other netNum
        // leaves the adapter as is.
        switch (netNum) {
            case GET_RENT_HOUSE:
                adapter.setList(houseList);
                break;
            case LOAD_MORE_RENT:
                adapter.addList(houseList);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(this);
        if (netNum == LOAD_MORE_RENT) {
            // Reverses the increment made before a load-more. For example, if page 4 fails,
            // pageNum drops back to 3.
            pageNum--;
        }
        ptr.onRefreshComplete();
        super.failedHandle(obj, netNum);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, such as when the chooser is backed out of, leaves the city unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQ_CITY:
                // Only RSP_CITY is accepted. The chosen name then reloads the list from page 1.
                if (resultCode == RSP_CITY) {
                    cName = data.getStringExtra("CITY_NAME");
                    cityName.setText(cName);
                    initArea(cName);
                }
                break;
        }
    }
}
