/*
 * Shows one product's details: a header with image, prices, sale progress and buy buttons above a
 * list of the product's items. Each time the screen resumes, loadData requests the detail for the
 * intent's "id" through HomeModule, which reports back to handler with what 1 and a HometownBean,
 * or with what 2 on failure. initData then fills the header, enables or disables buying, and
 * installs the item adapter and the scroll listener that drives the back-to-top button. onClick
 * routes clicks to payment, login or the group page, or closes the screen when from is 1.
 */
package hongbao.app.activity.houActivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.groupActivity.CommunityDetailPicViewActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.mineActivity.myorder.payorder.PayOrderActivity;
import hongbao.app.activity.webActivity.GroupPlayActivity;
import hongbao.app.adapter.RoarDetailsAdapter;
import hongbao.app.bean.HometownBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.ImageLoaderUtils;

/**
 * 商品详情页面
 */
public class RoarDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private View header;

	private Button bt_goplay;
	private ProgressBar pb_progress;
	private TextView tv_percent;
	private ImageView productImage;
	private ImageLoader imageLoader;
	private TextView title, prePrice;
	private TextView productDescription, price, tv_oldPrice, num;

	private String url, productId, picUrl;

	private TextView groupPrice, groupNum;
	private HometownBean product;
	private boolean canTopVisible = true;
	private ImageView iv_saleEmpty;

	private LinearLayout ll_group_pay, ll_person_pay;

	private ImageView iv_to_top;
	/**
	 * When it equals 1, the buy buttons finish this activity instead of starting payment; -1 means
	 * the extra was absent.
	 */
	private int from = -1;// 从哪过来的，用来做返回用的

	/**
	 * Created on the main thread, so it can update views from the detail result; product is kept
	 * so that row clicks can pass it on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				product = (HometownBean) msg.obj;
				initData(product);
				ProgressDialogUtil.dismiss(RoarDetailsActivity.this);
				break;
			case 2:
				makeText("加载商品详情失败");
				ProgressDialogUtil.dismiss(RoarDetailsActivity.this);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roar_details);
		setTitleImg(0, "舌尖中国", 0);
		if (getIntent().hasExtra("from"))
			from = getIntent().getIntExtra("from", -1);

		initView();
	}

	private void initView() {
		iv_to_top = (ImageView) findViewById(R.id.iv_to_top);
		iv_to_top.setOnClickListener(this);

		header = getLayoutInflater().inflate(
				R.layout.roar_details_header, null);
		header.findViewById(R.id.bt_goplay).setOnClickListener(this);
		bt_goplay = (Button) header.findViewById(R.id.bt_goplay);

		pb_progress = (ProgressBar) header.findViewById(R.id.pb_progress);
		tv_percent = (TextView) header.findViewById(R.id.tv_percent);
		header.findViewById(R.id.ll_group_play).setOnClickListener(this);

		productImage = (ImageView) header.findViewById(R.id.iv_product);
		title = (TextView) header.findViewById(R.id.tv_title);
		productDescription = (TextView) header.findViewById(R.id.tv_description);
		price = (TextView) header.findViewById(R.id.tv_price);
		tv_oldPrice = (TextView) header.findViewById(R.id.tv_oldPrice);
		// Draws the original price struck through.
		tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		num = (TextView) header.findViewById(R.id.tv_num);

		iv_saleEmpty = (ImageView) header.findViewById(R.id.iv_saleEmpty);

		prePrice = (TextView) header.findViewById(R.id.tv_pre_price);
		groupPrice = (TextView) header.findViewById(R.id.tv_group_price);
		groupNum = (TextView) header.findViewById(R.id.tv_group_num);

		ll_group_pay = (LinearLayout) header.findViewById(R.id.ll_group_pay);
		ll_group_pay.setOnClickListener(this);
		ll_person_pay = (LinearLayout) header.findViewById(R.id.ll_person_pay);
		ll_person_pay.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		// Added as a non-selectable header, so it takes position 0 and the first item row is
		// position 1.
		listView.addHeaderView(header, null, false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent intent = new Intent(RoarDetailsActivity.this,
							CommunityDetailPicViewActivity.class);
					Bundle b = new Bundle();
					// The viewer gets the whole product plus the item index, e.g. the first row
					// under the header is position 1 and is sent as 0.
					b.putSerializable("hometown", product);
					// 减去列表头部
					b.putInt("position", position - 1);
					intent.putExtras(b);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the detail each time the screen comes back to the foreground,
		// including after login or payment.
		loadData();
	}

	private void loadData() {
		// Without an "id" extra nothing is requested and the header stays unfilled.
		if (getIntent().hasExtra("id")) {
			ProgressDialogUtil.showLoading(RoarDetailsActivity.this);
			String id = getIntent().getStringExtra("id");
			// 获取当前商品的详情
			HomeModule.getInstance().getProductsDetails(handler, id);
		}
	}

	private void initData(HometownBean bean) {
		if (bean != null) {
			this.url = bean.getUrl();
			this.productId = bean.getId();
			picUrl = bean.getPic();
			// A missing sale percent is stored as "0", so the label reads 已售0% and the progress
			// bar is set to 0.
			if (TextUtils.isEmpty(bean.getSale_percent())) {
				bean.setSale_percent("0");
			}
			tv_percent.setText("已售" + bean.getSale_percent() + "%");
			// A non-numeric percent only skips the progress bar update; the text label still shows
			// the raw value.
			try {
				pb_progress.setProgress(Integer.parseInt(bean.getSale_percent()));// 设置产品完成率
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			imageLoader.displayImage(NetworkConstants.IMG_BASE_PATH
					+ bean.getPic(), productImage,
					ImageLoaderUtils.createOptions(R.drawable.default_img));
			title.setText(bean.getTitle());
			productDescription.setText(bean.getContent());
			price.setText("￥ " + bean.getPref_price());
			num.setText(bean.getNum() + "");
			groupNum.setText(bean.getGroup_num() + "人团购");
			groupPrice.setText("￥" + bean.getGroup_price() + "/件");
			tv_oldPrice.setText("￥ " + bean.getPrice());
			prePrice.setText("￥" + bean.getPref_price() + "/件");
			try {
				// Buying is allowed only when status is "2" and surplus_num is not "0". Any other
				// case disables the button and both pay rows, greys the button and shows
				// iv_saleEmpty.
				if (TextUtils.equals(bean.getStatus(), "2")
						&& !TextUtils.equals(bean.getSurplus_num(), "0")) {
					bt_goplay.setEnabled(true);
					ll_person_pay.setEnabled(true);
					ll_group_pay.setEnabled(true);
					bt_goplay.setBackgroundResource(R.drawable.auth_submit_button);
					iv_saleEmpty.setVisibility(View.GONE);
				} else {
					bt_goplay.setEnabled(false);
					ll_person_pay.setEnabled(false);
					ll_group_pay.setEnabled(false);
					bt_goplay.setBackgroundResource(R.drawable.rect_gray_bg_5);
					iv_saleEmpty.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// A new adapter and scroll listener are installed on every load, replacing those from
			// the previous resume.
			RoarDetailsAdapter mAdapter = new RoarDetailsAdapter(
					bean.getItems(), this);
			listView.setAdapter(mAdapter);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The button appears once the first visible item is past index 2 and hides at
					// index 0 or 1; at exactly 2 it keeps its current state.
					if (firstVisibleItem > 2) {
						iv_to_top.setVisibility(View.VISIBLE);
						// 可视化
					}
					if (firstVisibleItem <= 1) {
						iv_to_top.setVisibility(View.GONE);
					}
				}
			});

		}
	}

	public void toLogin() {
		Intent intent = new Intent(RoarDetailsActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_to_top:
			// 点击顶部
			iv_to_top.setVisibility(View.GONE);
			if (listView != null) {
				listView.setSelectionAfterHeaderView(); // 滚动到最顶端
			}
			canTopVisible = true;
			break;

		case R.id.bt_goplay:
		case R.id.ll_person_pay:
			// bt_goplay and ll_person_pay request payment type "2", and ll_group_pay requests type
			// "1".
			if (from == 1) {
				finish();
			} else
				goPay("2");
			break;
		case R.id.ll_group_pay:
			if (from == 1) {
				finish();
			} else
				goPay("1");
			break;
		case R.id.ll_group_play:
			// url comes from the loaded detail, so this click does nothing until the detail has
			// arrived.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(RoarDetailsActivity.this,
						GroupPlayActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			break;
		}
	}

	private void goPay(String type) {
		// Needs a login token; otherwise the user is sent to LoginActivity. The payment screen
		// receives the product picture path as productUrl.
		if (App.getInstance().getToken() == null
				|| TextUtils.isEmpty(App.getInstance().getToken())) {
			toLogin();
			App.getInstance().getUid();
			return;
		}
		Intent intent = new Intent(RoarDetailsActivity.this,
				PayOrderActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("productUrl", picUrl);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swaps the content for null_view and requests a garbage collection after the base
		// teardown.
		setContentView(R.layout.null_view);
		System.gc();
	}

}
