/*
 * Shows one order, given by the "orderId" extra, and lets the buyer confirm receipt of a shipped
 * one. The detail request fills the address, product and price views. If the order carries an
 * express number, a second request loads the tracking list into WuLiuAdapter. Confirming sends
 * state 4 through fixOrderState and, on success, returns RESULT_OK to the caller and closes. All
 * three replies arrive in successHandle, told apart by the DETAIL, WU_LIU and CONFIRM tags.
 */
package hongbao.app.activity.mineActivity.myorder.orderdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.WuLiuAdapter;
import hongbao.app.bean.OrderDetailBean;
import hongbao.app.bean.WuLiuBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;

/**
 * 订单详情：收货地址、商品、物流信息；已发货的订单可以确认收货
 *
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the request tags passed to ResultHandler and read back as netNum in successHandle,
	 * so they must stay distinct.
	 */
	public static final int DETAIL = 0, WU_LIU = 1, CONFIRM = 2;
	/** 4:确认收货(订单完成) */
	public static final String FINISH_STATE = "4";
	private String orderId;
	private TextView tv_status, tv_order_num, tv_name_mobile, tv_address, tv_content, tv_pcs, tv_price;
	private CircleImageView img_icon;
	private View bt_confirm;
	private WuLiuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		setTitleImg(0, "订单详情", 0);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_name_mobile = (TextView) findViewById(R.id.tv_name_moblie);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_pcs = (TextView) findViewById(R.id.tv_pcs);
		tv_price = (TextView) findViewById(R.id.tv_price);
		img_icon = (CircleImageView) findViewById(R.id.img_icon);
		img_icon.setIsCircle(false);
		img_icon.setRoundRect(10);
		bt_confirm = findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
		adapter = new WuLiuAdapter();
		((ListView) findViewById(R.id.lv_wuliu)).setAdapter(adapter);

		orderId = getIntent().getStringExtra("orderId");
		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().getOrderDetail(new ResultHandler(DETAIL), orderId);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_confirm) {
			ProgressDialogUtil.showLoading(this);
			// The loading dialog shown here is dismissed only in the CONFIRM success branch.
			HomeModule.getInstance().fixOrderState(new ResultHandler(CONFIRM), orderId, FINISH_STATE);
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case DETAIL:
			OrderDetailBean bean = (OrderDetailBean) obj;
			setDetail(bean);
			// Tracking is requested only when an express number exists. Its reply is not covered
			// by the loading dialog, which is dismissed right after this request is sent.
			if (!TextUtils.isEmpty(bean.getExpressNumber())) {
				HomeModule.getInstance().lookWuLiu(new ResultHandler(WU_LIU),
						bean.getExpressNumber(), bean.getExpressId());
			}
			ProgressDialogUtil.dismiss(this);
			break;
		case WU_LIU:
			adapter.setList(((WuLiuBean) obj).getList());
			break;
		case CONFIRM:
			ProgressDialogUtil.dismiss(this);
			makeText("确认收货成功");
			// RESULT_OK lets a screen that started this one for a result know that the order has
			// moved to finished.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	private void setDetail(OrderDetailBean bean) {
		tv_status.setText(stateText(bean.getStatus()));
		tv_order_num.setText("订单号：" + bean.getOrderId() + "  " + bean.getAdd_time());
		tv_name_mobile.setText(bean.getName() + "  " + bean.getMobile());
		tv_address.setText(bean.getAddress());
		tv_content.setText(bean.getTitle());
		tv_pcs.setText("数量X" + bean.getQuantity());
		tv_price.setText("免运费实付：￥" + bean.getPrice());
		ImageLoader.getInstance().displayImage(NetworkConstants.API_URL1 + bean.getImg(), img_icon,
				ImageLoaderUtils.createOptions(R.drawable.product_def_icon));
		// The confirm button shows only for status "3" (shipped), so receipt can be confirmed only
		// from that state.
		bt_confirm.setVisibility("3".equals(bean.getStatus()) ? View.VISIBLE : View.GONE);
	}

	private String stateText(String status) {
		if ("1".equals(status)) {
			return "待付款";
		} else if ("2".equals(status)) {
			return "卖家正在发货";
		} else if ("3".equals(status)) {
			return "卖家已发货";
		} else if (FINISH_STATE.equals(status)) {
			return "交易完成";
		}
		// Any status outside "1" to "4", including null, yields an empty label.
		return "";
	}
}
