/*
 * Shows the share targets in a three-column grid and handles a tap by position. Position 0 sends
 * the topic id to GroupShareActivity and closes this screen. Any other position n posts through
 * the share controller to platforms[n - 1]. onCreate reads bean from the intent once. The click
 * listener reads it later, and only the community target checks it for null.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.BaseRecyclerAdapter;
import hongbao.app.adapter.SharesTwoAdapter;
import hongbao.app.bean.CommunityDetailsBean;

/**
 * Share sheet of a topic (extra "bean", a CommunityDetailsBean; the web page gives "communityUrl",
 * "otherUrl" and "title" instead). The first target shares the topic into communities
 * (GroupShareActivity), the others go through the share service.
 */
public class SharesTwoActivity extends BaseActivity {

    /** The targets after the community one, in SharesTwoAdapter's order. */
    private SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ, SHARE_MEDIA.SMS};
    /**
     * Obtained under a fixed descriptor string; every target except the first shares through this
     * controller in onItemClick.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private CommunityDetailsBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shares_tow);
        setTitleImg(0, "分享", 0);
        // This is null when the starter sent no "bean" extra; only position 0 needs it.
        bean = (CommunityDetailsBean) getIntent().getSerializableExtra("bean");
        RecyclerView rv_share = (RecyclerView) findViewById(R.id.rv_share);
        // Three columns, so the six targets fill two rows.
        rv_share.setLayoutManager(new GridLayoutManager(this, 3));
        SharesTwoAdapter adapter = new SharesTwoAdapter();
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    // Only a topic can go into communities; the web page's share has none.
                    if (bean == null) {
                        makeText("分享失败");
                        return;
                    }
                    Intent intent = new Intent(SharesTwoActivity.this, GroupShareActivity.class);
                    intent.putExtra("topicId", bean.getId());
                    startActivity(intent);
                    // This screen closes once the community share starts, so returning from
                    // GroupShareActivity skips the sheet.
                    finish();
                    return;
                }
                // Grid position n maps to platforms[n - 1]: for example, position 3 posts to
                // platforms[2], SINA, and position 5 to SMS.
                mController.postShare(SharesTwoActivity.this, platforms[position - 1], new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // Only code 200 is reported as success; every other code shows the failure
                        // text. onStart does nothing.
                        makeText(eCode == 200 ? "分享成功" : "分享失败");
                    }
                });
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        rv_share.setAdapter(adapter);
    }
}
