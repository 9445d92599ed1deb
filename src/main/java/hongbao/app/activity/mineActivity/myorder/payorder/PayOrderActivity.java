/*
 * Drives a checkout screen that loads order details, lets the user pick or add an address and a
 * payment method, then pays in up to three network steps. With a product id and type from the
 * intent, a PAY_ORDER request fills the product, address and wallet-balance views. On pay, a new
 * order is created (ORDER_NUM) unless an order id was passed in, and then a PAY request returns
 * either an Alipay string, a WeChat JSON payload or a direct wallet success. Results come back
 * through successHandle and failedHandle keyed by the request tag, and the Alipay result returns
 * on the main thread via mHandler.
 */
package hongbao.app.activity.mineActivity.myorder.payorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.houActivity.RoarDetailsActivity;
import hongbao.app.activity.mineActivity.myaddress.ModifyAddressActivity;
import hongbao.app.activity.mineActivity.myaddress.MyAddressActivity;
import hongbao.app.activity.mineActivity.myorder.groupdetail.MyGroupDetailActivity;
import hongbao.app.activity.webActivity.GroupPlayActivity;
import hongbao.app.alipay.PayResult;
import hongbao.app.bean.AddressBean;
import hongbao.app.bean.CreatedOrderBean;
import hongbao.app.bean.PayOrderBean;
import hongbao.app.bean.ProductBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;
import hongbao.app.wxapi.WXPayInfoBean;
import hongbao.app.wxapi.WXPayUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:确认订单页面，页面流程 0.如果orderid 不为空，则到步骤2 1.点击【立即支付】、填写订单、获得订单号
 *                  2.订单号后，点击【前往支付】，得到支付串。 3.前往支付
 */
public class PayOrderActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Values of Message.what that handleSwitch uses to tell an Alipay result from a check result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Request codes for startActivityForResult: adding a new address versus picking one from the
	 * address list.
	 */
	private static final int TO_MYADDRESSACTIVITY = 0;
	private static final int TO_SELECT_ADDRESS = 1;
	private View rl_address, rl_alipay, rl_wxPay, rl_sdh;
	private TextView tv_add_address, tv_name_mobile, tv_address, tv_content,
			tv_pcs, tv_price, tv_sdh_pay;
	private ImageView img_company;
	private CircleImageView img_icon;
	private CheckBox cb_sdh_pay, cb_alipay, cb_wx_pay;
	/**
	 * Order data from the PAY_ORDER response; it stays null until that request succeeds, and pay()
	 * does nothing before then.
	 */
	private PayOrderBean bean;
	/**
	 * When set, the order already exists and paying skips order creation and goes straight to
	 * pay2Step.
	 */
	private String orderId;
	/**
	 * Chosen payment code, set in goPay and read later by payMode and failedHandle: "01" wallet
	 * change, "02" WeChat, "03" Alipay.
	 */
	private String productId = "", type = "", payType = "";
	/**
	 * Tags passed to ResultHandler so successHandle and failedHandle can tell the three network
	 * calls apart.
	 */
	public static final int PAY_ORDER = 0, ORDER_NUM = 1, PAY = 2;
	public static final int PAY_ORDER_FROM = 1;
	// 支付完成后跳转群购详情时使用
	private String groupId;
	/**
	 * Static so it can be set from outside this instance; a value of 1 seen in onResume sends the
	 * user to group detail and closes this screen, and is reset to -1 so it fires once.
	 */
	public static int wxFlag = -1;
	private String productDetailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_layout);
		setTitleImg(0, "支付订单", 0);
		initViews();
		initData();
	}

	/**
	 * Reads the intent extras; the order-info request is sent only when both productId and type
	 * are non-empty.
	 */
	private void initData() {
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		type = intent.getStringExtra("type");
		groupId = intent.getStringExtra("groupId");
		orderId = intent.getStringExtra("orderId");
		productDetailUrl=intent.getStringExtra("productUrl");
		if (productId != null && !TextUtils.isEmpty(productId) && type != null
				&& !TextUtils.isEmpty(type)) {
			ProgressDialogUtil.showLoading(this);
			HomeModule.getInstance().payOrder(
					new ResultHandler(PayOrderActivity.PAY_ORDER), productId,
					type);
		}
		if(productDetailUrl!=null
				&&!TextUtils.isEmpty(productDetailUrl)){
			// The stored product image path is relative, so the API base URL is put in front of
			// it.
			ImageLoader.getInstance().displayImage(
					NetworkConstants.API_URL1
					+productDetailUrl,
					img_icon,
					ImageLoaderUtils
							.createRGBOptions(R.drawable.product_def_icon));
		}
	}

	private void initViews() {

		rl_address = findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		img_company = (ImageView) findViewById(R.id.img_company);
		tv_name_mobile = (TextView) findViewById(R.id.tv_name_moblie);// 姓名电话
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
		tv_add_address.setOnClickListener(this);
		img_icon = (CircleImageView) findViewById(R.id.img_icon);
		img_icon.setIsCircle(false);
		img_icon.setRoundRect(10);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_pcs = (TextView) findViewById(R.id.tv_pcs);
		tv_price = (TextView) findViewById(R.id.tv_price);
		cb_sdh_pay = (CheckBox) findViewById(R.id.cb_sdh_pay);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
		tv_sdh_pay = (TextView) findViewById(R.id.tv_sdh_pay);
		rl_alipay = findViewById(R.id.rl_alipay);
		rl_wxPay = findViewById(R.id.rl_wxPay);
		rl_sdh = findViewById(R.id.rl_sdh);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on resume because WeChat payment completes outside this activity and control
		// returns here afterwards.
		if (wxFlag == 1) {
			wxFlag = -1;
			toGroupDetail();
			finish();
		}
	}

	private void toGroupDetail() {
		// Only group purchases (type "1") with a real group id (not "0") open the group detail
		// page; otherwise the caller just finishes.
		if (type != null && TextUtils.equals(type, 1 + "")
				&& groupId != null && !TextUtils.equals(groupId, "0")) {
			Intent intent = new Intent(this, MyGroupDetailActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_product:
			if (productId != null && !TextUtils.isEmpty(productId)) {
				Intent intent = new Intent(this, RoarDetailsActivity.class);
				intent.putExtra("id", productId);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
			break;
		case R.id.rl_address:
			// The address can only be changed before an order exists, since the order was created
			// with its address.
			if (orderId == null || TextUtils.isEmpty(orderId)) {
				Intent intent = new Intent(this, MyAddressActivity.class);
				intent.putExtra("from", 1);
				startActivityForResult(intent, TO_SELECT_ADDRESS);
			}
			break;
		case R.id.tv_add_address:

			Intent addIntent = new Intent(this, ModifyAddressActivity.class);
			addIntent.putExtra("from", 1);
			startActivityForResult(addIntent, TO_MYADDRESSACTIVITY);
			break;
		case R.id.cb_alipay:
			// Makes WeChat and Alipay act as a single choice; the wallet checkbox is driven by
			// showPayMode instead.
			clearChecked();
			cb_alipay.setChecked(true);

			break;
		case R.id.cb_wx_pay:
			clearChecked();
			cb_wx_pay.setChecked(true);
			break;
		case R.id.bt_pay:

			// An empty code from goPay means no method was checked.
			if (TextUtils.isEmpty(goPay())) {
				makeText("请您选择支付方式");
			}
			break;
		case R.id.rl_play:
			if (bean != null && bean.getUrl() != null
					&& !TextUtils.isEmpty(bean.getUrl())) {

				Intent playIntent = new Intent(this, GroupPlayActivity.class);
				playIntent.putExtra("url", bean.getUrl());
				startActivity(playIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks WeChat, then Alipay, then wallet, so if several boxes are checked the first in that
	 * order wins; payType is set before startPay because later callbacks read it.
	 */
	private String goPay() {
		String flag = "";

		if (cb_wx_pay.isChecked()) {
			payType = "02";
			startPay();
			flag = payType;
		} else if (cb_alipay.isChecked()) {
			payType = "03";
			startPay();
			flag = payType;
		} else if (cb_sdh_pay.isChecked()) {
			payType = "01";
			startPay();
			flag = payType;
		} else {
			payType = "";
			flag = payType;
		}

		return flag;
	}

	/**
	 * Reuses an existing order if there is one; otherwise pay() creates the order first and its
	 * success handler continues with pay2Step.
	 */
	private void startPay() {
		if (orderId != null && !TextUtils.isEmpty(orderId)) {

			pay2Step(orderId);
		} else {
			pay();
		}
	}

	/**
	 * @Descripton 比较订单金额与自己的零钱
	 * @return true 零钱不足，使用其他支付方式 false 可以零钱支付
	 */
	private boolean judgeMoney() {
		// If any value fails to parse, both stay or fall back to 0.0 where unset, e.g. an
		// unparsable price gives 0 <= money, so wallet payment is offered.
		double price = 0.0, money = 0.0;
		try {
			if (type.equals(1 + "")) {
				price = Double.parseDouble(bean.getProduct().getGroup_price());
			} else {
				price = Double.parseDouble(bean.getProduct().getPref_price());
			}
			money = Double.parseDouble(bean.getMember().getMoney());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Example: price 12.50 and money 10.00 gives true, so showPayMode hides the wallet and
		// shows WeChat and Alipay.
		return !(money >= price);
	}

	private void wxPay(WXPayInfoBean info) {
		WXPayUtils wxP = new WXPayUtils(info, this);
		// Payment is started only if the WeChat app is installed and supports the API; otherwise
		// the user gets a toast and nothing is sent.
		if (wxP.getMsgApi().isWXAppInstalled()
				&& wxP.getMsgApi().isWXAppSupportAPI()) {
			wxP.wxPay();
		} else {
			makeText("您还没有安装微信");
		}
	}

	private void alipay(String info) {

		// Backslashes are stripped from the server's string before it is handed to PayTask.
		final String info1 = info.replace("\\", "");
		final String payInfo = info1;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayOrderActivity.this);
				String result = alipay.pay(payInfo);

				// The blocking pay call returns on a worker thread, so the result is posted to
				// mHandler to be handled on the main thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case PayOrderActivity.PAY_ORDER:
			bean = (PayOrderBean) obj;
			setNetContent(bean);

			ProgressDialogUtil.dismiss(this);
			break;
		case PayOrderActivity.ORDER_NUM:
			CreatedOrderBean createdOrderBean = (CreatedOrderBean) obj;
			// Both ids are saved so a retry reuses this order and toGroupDetail can find the
			// group.
			groupId = createdOrderBean.getGroupId();
			orderId = createdOrderBean.getOrderId();
			pay2Step(createdOrderBean.getOrderId());
			break;
		case PayOrderActivity.PAY:
			payMode(obj);
			ProgressDialogUtil.dismiss(this);
			break;
		default:
			break;
		}
	}

	/**
	 * @Descripton 支付的步骤二
	 */
	private void pay2Step(String orderId) {
		// Sends the payment request with the current payType; its success response is turned into
		// the payment action by payMode.
		if (orderId != null && !orderId.isEmpty()) {
			HomeModule.getInstance().pay(
					new BaseActivity.ResultHandler(PayOrderActivity.PAY),
					payType, orderId);
		}
	}

	/**
	 * @Descripton 支付模式处理
	 */
	private void payMode(Object obj) {
		// The PAY response is an Alipay order string, a WeChat JSON string, or for wallet payment
		// needs no client step and is treated as finished.
		if (TextUtils.equals(payType, "03")) {// 支付宝
			alipay((String) obj);
		} else if (TextUtils.equals(payType, "02")) {// 微信
			wxPay(wxJsonParse((String) obj));
		} else if (TextUtils.equals(payType, "01")) {// 零钱
			makeText("支付成功");
			toGroupDetail();
			finish();
		}
	}

	/**
	 * @Descripton 设置网络数据
	 */
	private void setNetContent(PayOrderBean bean) {
		if (bean != null) {
			setAddress(bean.getAddress());
			setProduct(bean); // 商品设置
			tv_sdh_pay.setText("我的零钱" + bean.getMember().getMoney() + "元");
			// Decides which payment rows show after the balance text is filled in.
			showPayMode(judgeMoney());
		}
	}

	private void clearChecked() {
		cb_wx_pay.setChecked(false);
		cb_alipay.setChecked(false);
	}

	/**
	 * @Descripton 地址设置
	 * @param adrs
	 */
	private void setAddress(AddressBean adrs) {
		// An id of "0" is handled the same as no address and shows the add-address prompt.
		if (adrs == null || TextUtils.equals(adrs.getId(), "0")) {
			tv_add_address.setVisibility(View.VISIBLE);
			rl_address.setVisibility(View.GONE);
		} else {
			tv_add_address.setVisibility(View.GONE);
			rl_address.setVisibility(View.VISIBLE);
			img_company
					.setImageResource(TextUtils.equals(adrs.getType(), 0 + "") ? R.drawable.personal_1
							: R.drawable.company);
			tv_name_mobile.setText(adrs.getName() + adrs.getMobile());
			tv_address.setText(adrs.getRegionName());

		}
	}

	/**
	 * @Descripton 设置商品信息
	 * @param bean
	 */
	private void setProduct(PayOrderBean bean) {
		String price;
		ProductBean productBean = bean.getProduct();
		tv_content.setText(productBean.getTitle());
		tv_pcs.setText("数量：" + bean.getNumber());

		// Type "1" shows the group price and every other type shows the preferential price,
		// matching judgeMoney and getSumPrice.
		if (type.equals(1 + "")) {
			price = "￥" + productBean.getGroup_price();

		} else {
			price = "￥" + productBean.getPref_price();
		}

		String content = price + "/件";
		setProductPrice(content, price);
	}

	/**
	 * @Descripton 商品 价格设置
	 */
	private void setProductPrice(String text, String price) {
		SpannableString styledText = new SpannableString(text);
		// The span starts at 1 to skip the currency sign and ends at price.length(), so "/件" keeps
		// the default style; e.g. "￥12.50/件" styles "12.50".
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.order_detail_style_1), 1, price.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_price.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {

		// A failure toast is shown only for wallet payment; for ORDER_NUM and PAY the dialog is
		// dismissed and the base class still handles the failure.
		switch (netNum) {
		case PayOrderActivity.PAY_ORDER:
			ProgressDialogUtil.dismiss(this);
			break;
		case PayOrderActivity.ORDER_NUM:
		case PayOrderActivity.PAY:
			if (TextUtils.equals(payType, "01")) {
				makeText("支付失败");
			}
			ProgressDialogUtil.dismiss(this);
			break;
		default:
			break;
		}
		super.failedHandle(obj, netNum);
	}

	/**
	 * @Descripton 根据标记，选择支付的模式，零钱 还是 其他
	 */
	private void showPayMode(boolean flag) {
		// Shows wallet or WeChat/Alipay, never both; when the wallet is shown its checkbox is
		// pre-checked so goPay picks it without a click.
		rl_wxPay.setVisibility(flag ? View.VISIBLE : View.GONE);
		rl_alipay.setVisibility(flag ? View.VISIBLE : View.GONE);
		rl_sdh.setVisibility(!flag ? View.VISIBLE : View.GONE);
		cb_sdh_pay.setChecked(!flag);
	}

	/**
	 * @Descripton 支付切换判断
	 */
	private void handleSwitch(Message msg) {
		// Runs on the main thread from mHandler, so it can show toasts and finish the activity.
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				makeText("支付成功");
				toGroupDetail();
				finish();
			} else {
				// "8000"代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					makeText("支付结果确认中");

				} else {
					// 其他值判断为支付失败
					makeText("支付失败");
				}
			}
			break;
		}
		case SDK_CHECK_FLAG: {
			makeText("检查结果为：" + msg.obj);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == TO_MYADDRESSACTIVITY && resultCode == RESULT_OK) {
			initAddress(data);
		} else if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
			// A status of 0 or less from the address list means no usable address, so the address
			// is cleared and the add prompt is shown again.
			int status = data.getIntExtra("status", 0);
			if (status > 0) {
				AddressBean bean = (AddressBean) data.getSerializableExtra("address");
				if (bean == null) {
					return;
				}
				initAddress(data);
			} else {
				// Clearing the address here also makes pay() ask the user to add one.
				this.bean.setAddress(null);
				setAddress(null);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Keeps the bean and the screen in step, since pay() reads the address id from the bean.
	 */
	private void initAddress(Intent data) {
		AddressBean addressBean = (AddressBean) data
				.getSerializableExtra("address");
		bean.setAddress(addressBean);
		setAddress(addressBean);
	}

	@Override
	protected void back() {
		// Reports RESULT_OK to the caller whenever the user backs out.
		setResult(RESULT_OK);
		super.back();
	}

	/**
	 * Creates the order only when order data is loaded, a real address is set, a total can be
	 * computed and the type maps to a purchase code.
	 */
	private void pay() {
		if (bean != null) {
			if (bean.getAddress() != null && bean.getAddress().getId() != null
					&& !TextUtils.equals(bean.getAddress().getId(), "0")) {
				String orderSumPrice = getSumPrice();
				if (!TextUtils.isEmpty(orderSumPrice)) {
					// Non-group purchases carry no groupId extra, so "0" is sent instead.
					if (groupId == null) {
						groupId = 0 + "";
					}
					if (!buyType().equals("")) {
						ProgressDialogUtil.showLoading(this);
						HomeModule.getInstance().createdOrderNum(
								new ResultHandler(PayOrderActivity.ORDER_NUM),
								bean.getAddress().getId(), orderSumPrice,
								groupId, bean.getProduct().getId(),
								bean.getNumber(), "", buyType());
					}
				}
			} else {
				makeText("请添加地址");
			}
		}
	}

	private String getSumPrice() {
		String sum = "";
		// Total is quantity times unit price, formatted to two decimals; e.g. 3 × 9.9 gives
		// "29.70". Types other than "1" or "2", or a parse error, leave it empty and stop pay().
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
		try {
			if (type != null && type.equals(1 + "")) {
				double d_sum = Integer.parseInt(bean.getNumber())
						* Double.parseDouble(bean.getProduct().getGroup_price());
				sum = df.format(d_sum);
			} else if (type != null && type.equals(2 + "")) {
				double d_sum = Integer.parseInt(bean.getNumber())
						* Double.parseDouble(bean.getProduct().getPref_price());
				sum = df.format(d_sum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * @Descripton 根据类型，得到 参数型type
	 */
	private String buyType() {
		// Maps the page type to the order API's code: "1" gives "0", "2" gives "1", any other
		// non-null type gives "2", and null gives "".
		String resutl = "";

		if (type != null && type.equals(1 + "")) {
			resutl = 0 + "";
		} else if (type != null && type.equals(2 + "")) {
			resutl = 1 + "";
		} else if (type != null) {
			resutl = 2 + "";
		}
		return resutl;
	}

	/**
	 * @Descripton 微信JSON数据解析
	 */
	private WXPayInfoBean wxJsonParse(String resutl) {
		// Copies the server's WeChat payment fields into the bean used by WXPayUtils; if the JSON
		// cannot be parsed, null is returned.
		WXPayInfoBean bean = null;
		try {
			JSONObject json = new JSONObject(resutl);
			bean = new WXPayInfoBean();
			bean.setAppid(json.getString("appid"));
			bean.setNoncestr(json.getString("noncestr"));
			bean.setPartnerid(json.getString("partnerid"));
			bean.setTimestamp(json.getString("timestamp"));
			bean.setPackageValue(json.getString("package"));
			bean.setSign(json.getString("sign"));
			bean.setPrepayid(json.getString("prepayid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Created with the no-argument constructor during construction, so it is bound to the main
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			handleSwitch(msg);
		};
	};

}
