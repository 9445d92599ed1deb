/*
 * Shows a two-pane picker: a list of regions, and beside it the communities of the selected
 * region, where tapping a community opens CommunityDetail. HomeModule.getRegionCommunity loads all
 * the data through a ResultHandler tagged GET_TOTAL_DATA, and successHandle routes each response
 * by its tag. The community adapter is given a handler tagged ADD_ATTENTION, so any result it
 * delivers with that tag reaches the same successHandle, where a "10000" result reloads the whole
 * list. currentPosition is state shared by the region click, the reload and the community click.
 */
package hongbao.app.activity.groupActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.CommunityAdapter;
import hongbao.app.adapter.RegionCommunityAdapter;
import hongbao.app.bean.CommunityBean;
import hongbao.app.bean.RegionCommunityBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;

import java.util.List;

/**
 * 选择社区界面
 */
public class InterestedCommunityActivity extends BaseActivity {
    /**
     * Request tags given to each ResultHandler; successHandle switches on them to tell a
     * region-list response from a follow response.
     */
    private static final int GET_TOTAL_DATA = 0;
    private static final int ADD_ATTENTION = 1;
    private ListView lv_total_area;//区域
    private ListView lv_interest;//社区

    private CommunityAdapter communityAdapter;
    private RegionCommunityAdapter regionCommunityAdapter;

    private List<RegionCommunityBean> regionCommunityBeanList;

    private Context context = this;
    /**
     * Index into regionCommunityBeanList of the highlighted region; it is not reset on reload, so
     * after a follow the same region stays selected.
     */
    private int currentPosition = 0;//标记当前选中区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interested_community);
        setTitleImg(0, "社区", 0);
        initView();
        initData();
    }

    private void initView() {
        lv_total_area = (ListView) findViewById(R.id.lv_total_area);
        lv_interest = (ListView) findViewById(R.id.lv_interest);
        regionCommunityAdapter = new RegionCommunityAdapter();
        lv_total_area.setAdapter(regionCommunityAdapter);
        lv_interest = (ListView) findViewById(R.id.lv_interest);
        // Handing the adapter a handler tagged ADD_ATTENTION routes its results into the
        // ADD_ATTENTION branch of successHandle below.
        communityAdapter = new CommunityAdapter(new ResultHandler(ADD_ATTENTION));
        lv_interest.setAdapter(communityAdapter);
        setAllListViewListener();
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case GET_TOTAL_DATA:
                setRegionCommunityDefault((List<RegionCommunityBean>) obj);
                break;
            case ADD_ATTENTION:
                // Only the exact string "10000" counts as success; any other value leaves the
                // lists as they are but still closes the dialog.
                if ("10000".equals(obj.toString())) {
                    App.sendToastMessage("关注成功");
                    // Refetches every region, so the community list reflects the new follow while
                    // currentPosition keeps the same region shown.
                    initData();
                }
                break;
        }
        // Runs after either branch and for any other tag, pairing with the showLoading in
        // initData.
        ProgressDialogUtil.dismiss(this);
    }

    /**
     * 请求所有可关注的区域和小区
     */
    private void initData() {
        // The dialog stays up until successHandle dismisses it.
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getRegionCommunity(new ResultHandler(GET_TOTAL_DATA));
    }

    /**
     * 设置对待选择的区域和社区的默认值
     */
    private void setRegionCommunityDefault(List<RegionCommunityBean> obj) {
        // Reapplies the stored selection, so a reload after a follow keeps the earlier region
        // highlighted.
        regionCommunityAdapter.setSelectPosition(currentPosition);
        regionCommunityBeanList = obj;
        regionCommunityAdapter.setList(regionCommunityBeanList);
        // On a null or empty list the community pane keeps its previous contents; the guard also
        // stops get(currentPosition) on an empty list.
        if (regionCommunityBeanList != null && regionCommunityBeanList.size() > 0) {
            communityAdapter.setList(regionCommunityBeanList.get(currentPosition).getCommunityBeans(), context);
        }
    }

    private void setAllListViewListener() {
        lv_total_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so the community click handler looks up rows in this region.
                currentPosition = position;
                // Before the first response arrives the list is null, so a region tap only moves
                // the highlight.
                if (communityAdapter != null && regionCommunityBeanList != null) {
                    communityAdapter.setList(regionCommunityBeanList.get(position).getCommunityBeans(), context);
                }
                regionCommunityAdapter.setSelectPosition(position);
                currentPosition = position;
            }
        });

        lv_interest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets CommunityDetail's static operate_position to -1 before the detail screen is
                // started.
                CommunityDetail.operate_position = -1;
                // The tapped row is read from the region last chosen (currentPosition), not from
                // the adapter.
                CommunityBean bean = regionCommunityBeanList.get(currentPosition).getCommunityBeans().get(position);
                Intent intent = new Intent(context, CommunityDetail.class);
                Bundle b = new Bundle();
                b.putSerializable("bean", bean);
                // Passed as the string "1", not a boolean.
                b.putString("isattention", "1");
                intent.putExtras(b);
                startActivity(intent);

            }
        });
    }
}
