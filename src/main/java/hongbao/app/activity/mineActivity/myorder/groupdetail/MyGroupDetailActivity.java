/*
 * Shows one group-buy: the product picture and title, the group size with its price, and a status
 * text. The data is fetched once by the "groupId" extra through successGroup and rendered in
 * successHandle.
 */
package hongbao.app.activity.mineActivity.myorder.groupdetail;

import android.os.Bundle;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.GroupSucBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;

/**
 * 团详情：团购的商品、人数、团购价和组团状态
 *
 */
public class MyGroupDetailActivity extends BaseActivity {
	public static final int DETAIL = 0;
	private CircleImageView img_icon;
	private TextView tv_content, tv_groupNum, tv_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group_detail_layout);
		setTitleImg(0, "团详情", 0);
		img_icon = (CircleImageView) findViewById(R.id.img_icon);
		img_icon.setIsCircle(false);
		img_icon.setRoundRect(10);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_groupNum = (TextView) findViewById(R.id.tv_groupNum);
		tv_status = (TextView) findViewById(R.id.tv_status);
		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().successGroup(new ResultHandler(DETAIL),
				getIntent().getStringExtra("groupId"));
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		if (netNum == DETAIL) {
			GroupSucBean bean = (GroupSucBean) obj;
			tv_content.setText(bean.getTitle());
			// For example, a group_num of 3 and a group_price of 9.9 give "3人团 ￥9.9".
			tv_groupNum.setText(bean.getGroup_num() + "人团 ￥" + bean.getGroup_price());
			ImageLoader.getInstance().displayImage(NetworkConstants.API_URL1 + bean.getPic(), img_icon,
					ImageLoaderUtils.createOptions(R.drawable.product_def_icon));
			// Only states "2", "1" and "-2" get a label. Any other state leaves tv_status with
			// whatever text the layout gives it.
			if ("2".equals(bean.getState())) {
				tv_status.setText("团购成功");
			} else if ("1".equals(bean.getState())) {
				tv_status.setText("正在开团");
			} else if ("-2".equals(bean.getState())) {
				tv_status.setText("组团失败");
			}
			ProgressDialogUtil.dismiss(this);
		}
	}
}
