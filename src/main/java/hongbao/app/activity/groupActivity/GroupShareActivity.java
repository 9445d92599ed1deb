/*
 * Shares an existing topic, named by the "topicId" intent extra, into communities the user picks.
 * On create it fetches the topic together with the area communities. successHandle shows the topic
 * author, text and picture, fills the region list and shows the communities of the selected
 * region. Tapping a region swaps the community list. The title's right button sends the checked
 * community ids, the topic's own community id and the typed text, and a true reply closes the
 * screen.
 */
package hongbao.app.activity.groupActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.CommunityAdapter;
import hongbao.app.adapter.RegionCommunityAdapter;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.bean.RegionCommunityBean;
import hongbao.app.bean.ShareBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.imagecache.ImageCacheManager;

import java.util.List;
import java.util.Set;

public class GroupShareActivity extends BaseActivity {
    private static final int GET_SHARE_TOPIC = 1;
    private static final int SHARE_TOPIC = 2;

    private ImageView shareIcon;
    private TextView shareName;
    private TextView shareTopic;
    private EditText shareText;
    private RegionCommunityAdapter regionCommunityAdapter;
    private CommunityAdapter communityAdapter;
    private int topicId;
    private Context context = this;
    private String communityId;

    private List<RegionCommunityBean> regionCommunityBeanList;
    /**
     * Index of the highlighted region; it starts at 0 so the first region's communities show once
     * data loads.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_share);
        setTitleContent(0, "分享", "确定");
        topicId = getIntent().getExtras().getInt("topicId");
        initView();
        initData();
    }

    private void initData() {
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getShareContent(new ResultHandler(GET_SHARE_TOPIC),topicId);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case GET_SHARE_TOPIC:
                ShareBean bean = (ShareBean) obj;
                CommunityDetailsBean topic = bean.getTopic();
                loadCommunity(bean.getAreacommunities());
                // Stored as a string for the share request; it is the community the topic itself
                // belongs to.
                communityId = topic.getCommunity_id()+"";
                shareName.setText(topic.getNickname());
                shareTopic.setText(topic.getContent());
                ImageCacheManager.CacheImage(topic.getHeadpic(), shareIcon, R.mipmap.community_default);
                break;
            case SHARE_TOPIC:
                boolean result = (Boolean) obj;
                if(result){
                    App.sendToastMessage("分享成功");
                    finish();
                } else {
                    App.sendToastMessage("分享失败，请重试");
                }
                break;
            default:
                break;
        }
        // The dialog is dismissed after every successful reply, including a share whose result is
        // false.
        ProgressDialogUtil.dismiss(this);
    }

    private void initView() {
        shareIcon = (ImageView) findViewById(R.id.share_user_img);
        shareName = (TextView) findViewById(R.id.share_user_name);
        shareTopic = (TextView) findViewById(R.id.share_user_topic);
        shareText = (EditText) findViewById(R.id.share_group_text);
        ListView lv_total_area = (ListView) findViewById(R.id.lv_total_area);
        regionCommunityAdapter = new RegionCommunityAdapter();
        lv_total_area.setAdapter(regionCommunityAdapter);
        ListView lv_interest = (ListView) findViewById(R.id.lv_interest);
        communityAdapter = new CommunityAdapter(true);
        lv_interest.setAdapter(communityAdapter);
        // Selecting a region replaces the right-hand list with that region's communities and
        // highlights the row; before data loads only the highlight changes.
        lv_total_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                if (communityAdapter != null && regionCommunityBeanList != null) {
                    communityAdapter.setList(regionCommunityBeanList.get(position).getCommunityBeans(), context);
                }
                regionCommunityAdapter.setSelectPosition(position);
                currentPosition = position;
            }
        });
    }

    /**
     * The community list is filled only when at least one region exists, using the region at
     * currentPosition, which is 0 on first load.
     */
    private void loadCommunity(List<RegionCommunityBean> obj) {
        regionCommunityAdapter.setSelectPosition(currentPosition);
        regionCommunityBeanList = obj;
        regionCommunityAdapter.setList(regionCommunityBeanList);
        if (regionCommunityBeanList != null && regionCommunityBeanList.size() > 0) {
            communityAdapter.setList(regionCommunityBeanList.get(currentPosition).getCommunityBeans(), context);
        }
    }

    @Override
    protected void rightClick() {
        // Text is trimmed and may be empty; only the community selection is required.
        String text = shareText.getText().toString().trim();
        Set<String> groupList = communityAdapter.getCheck_groupId();
        // Nothing is sent until at least one community is checked.
        if (groupList.size() == 0) {
            Toast.makeText(this, "请选择社区", Toast.LENGTH_SHORT).show();
        } else {
            // The reply comes back as SHARE_TOPIC with a Boolean result.
            HomeModule.getInstance().shareTopicMore(new ResultHandler(SHARE_TOPIC), topicId, communityId, groupList, text);
        }
    }
}
