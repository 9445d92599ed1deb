/*
 * Shows a paged job list for one city in a pull-to-refresh list, and tapping a row opens a detail
 * screen for that entry's id. The city starts from a built-in default, is replaced in initView by
 * App's mcity minus its last character, and can be changed through a chooser activity whose result
 * reloads from page 1. Every request carries a ResultHandler tagged GET_JOB_LIST or LOAD_MORE_JOB.
 * successHandle uses that tag to replace or append the adapter's rows, and failedHandle uses it to
 * roll back the page counter. pageNum and cName are shared by the refresh listeners, initArea and
 * the result callbacks.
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
import hongbao.app.adapter.JobListAdapter;
import hongbao.app.bean.CompanyJobBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.uis.activity.CityLocationChoose;
import hongbao.app.uis.activity.FindJobDetailActivity;

import java.util.ArrayList;

public class CityTabFindJob extends BaseFragment {

    private View root;

    private final static String TAG = "CityTabFindJob";
    private Context context;
    private TextView cityName, today_rent, send;
    private PullToRefreshListView ptr;
    private ListView listView;
    private JobListAdapter adapter;

    LinearLayout ll_cityName, ll_sendRent;

    /**
     * One-based page index sent to getJobList. Pull-down and initArea reset it to 1, and pull-up
     * raises it by one.
     */
    private int pageNum = 1;
    /**
     * Page size sent with every list request.
     */
    private int pageCount = 20;
    /**
     * City sent with every request and shown in cityName. This default holds only while App's
     * mcity is empty and no city has been chosen.
     */
    private String cName = "西安";
    /**
     * Request code for the city chooser. The chooser must answer with RSP_CITY for its choice to
     * be used.
     */
    private static final int REQ_CITY = 100;
    private static final int RSP_CITY = 101;
    /**
     * These values also come back as netNum in successHandle and failedHandle: GET_JOB_LIST
     * replaces the list, LOAD_MORE_JOB appends to it.
     */
    private static final int GET_JOB_LIST = 0x00;
    private static final int LOAD_MORE_JOB = 0x01;

    private void initView() {
        context = getContext();
        cityName = (TextView) root.findViewById(R.id.city_name);
        today_rent = (TextView) root.findViewById(R.id.today_rent);
        send = (TextView) root.findViewById(R.id.rent_send);

        ll_cityName = (LinearLayout) root.findViewById(R.id.ll_area);
        ll_sendRent = (LinearLayout) root.findViewById(R.id.ll_fabu);

        ptr = (PullToRefreshListView) root.findViewById(R.id.job_refresh_pull);
        listView = ptr.getRefreshableView();
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // BOTH enables pulling down and pulling up, so both callbacks of the OnRefreshListener2
        // below can fire.
        ptr.setMode(PullToRefreshBase.Mode.BOTH);

        // This tab hides the publish entry.
        ll_sendRent.setVisibility(View.GONE);
        today_rent.setText("今日职位");

        if (!TextUtils.isEmpty(App.getInstance().mcity)) {
            cName = App.getInstance().mcity;
            // Drops the last character, so a 3-character mcity becomes 2 characters. The isEmpty
            // check keeps substring(0, -1) from running on an empty value.
            cName = cName.substring(0, cName.length() - 1);
        }
        cityName.setText(cName);

        ll_cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), CityLocationChoose.class);
                startActivityForResult(it, REQ_CITY);
            }
        });
        adapter = new JobListAdapter(context);
        listView.setAdapter(adapter);
        //下拉刷新和上拉加载更多
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                // Tagging the request GET_JOB_LIST makes successHandle replace the rows instead of
                // appending them.
                HomeModule.getInstance().getJobList(new ResultHandler(GET_JOB_LIST), pageNum, pageCount, cName);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. failedHandle steps it back so the same
                // page is asked for again.
                pageNum++;
                HomeModule.getInstance().getJobList(new ResultHandler(LOAD_MORE_JOB), pageNum, pageCount, cName);
            }
        });
        //item 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent it = new Intent(getContext(), FindJobDetailActivity.class);
                // The company id is read from the adapter's list at the tapped position and passed
                // on as the companyId extra.
                int cmpId = adapter.list.get(position).getId();
                it.putExtra("companyId", cmpId);
                startActivity(it);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_city_tab_find_job;
    }

    @Override
    protected void initView(View view) {
        root = view;
        initView();
    }

    @Override
    public void initData() {
        initArea(cName);
    }

    private void initArea(String cName) {
        // Only this path shows the loading dialog. Pull refreshes rely on the list's own
        // indicator, and both handlers dismiss the dialog either way.
        ProgressDialogUtil.showLoading(this);
        pageNum = 1;
        HomeModule.getInstance().getJobList(new ResultHandler(GET_JOB_LIST), pageNum, pageCount, cName);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(this);
        ArrayList<CompanyJobBean> list = (ArrayList<CompanyJobBean>) obj;
        // Ends the pull indicator for either tag before the rows change.
        ptr.onRefreshComplete();
        // A netNum matching neither tag leaves the adapter unchanged.
        switch (netNum) {
            case GET_JOB_LIST:
                adapter.setList(list);
                break;
            case LOAD_MORE_JOB:
                adapter.addList(list);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(this);
        if (netNum == LOAD_MORE_JOB) {
            // Undoes the increment from pull-up. For example, if page 3 fails, pageNum returns to
            // 2 and the next pull-up asks for page 3 again.
            pageNum--;
        }
        ptr.onRefreshComplete();
        super.failedHandle(obj, netNum);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser that returns no Intent, for instance after a back press, changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQ_CITY:
                // Only RSP_CITY is accepted. The new name comes from the CITY_NAME extra, is
                // shown, and initArea reloads from page 1.
                if (resultCode == RSP_CITY) {
                    cName = data.getStringExtra("CITY_NAME");
                    cityName.setText(cName);
                    initArea(cName);
                }
                break;
        }
    }
}
