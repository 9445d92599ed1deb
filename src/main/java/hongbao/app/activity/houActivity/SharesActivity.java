/*
 * Lays out the share targets three per row. When a cell is tapped, it posts a share to the
 * platform at the same index through the social share controller. When the post completes, a toast
 * reports success or failure.
 */
package hongbao.app.activity.houActivity;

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
import hongbao.app.adapter.RoarAdapter;

/**
 * 分享: the grid of share targets (RoarAdapter); a tap shares through the share service.
 */
public class SharesActivity extends BaseActivity {

	/** The targets in RoarAdapter's order. */
	private SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS};
	/**
	 * A single share controller serves the whole screen, and every tap reuses it for its post.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shares);
		setTitleImg(0, getString(R.string.food_share), 0);
		RecyclerView rv_share = (RecyclerView) findViewById(R.id.rv_share);
		rv_share.setLayoutManager(new GridLayoutManager(this, 3));
		RoarAdapter adapter = new RoarAdapter();
		adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
			@Override
			public void onItemClick(int position) {
				// The position indexes platforms directly, so RoarAdapter's cells must keep the
				// same order and count as the array. Otherwise a tap shares to the wrong target or
				// reads past the end of the array.
				mController.postShare(SharesActivity.this, platforms[position], new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						// Only result code 200 counts as success; any other code shows the failure
						// text.
						makeText(eCode == 200 ? "分享成功" : "分享失败");
					}
				});
			}

			@Override
			public boolean onItemLongClick(int position) {
				// Returning false leaves long presses unhandled.
				return false;
			}
		});
		rv_share.setAdapter(adapter);
	}
}
