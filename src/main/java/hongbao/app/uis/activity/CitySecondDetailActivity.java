/*
 * Shows one second-hand listing, either from a bean passed in the intent (method "reView") or by
 * fetching it by id (method "detail"). Both paths end in setViewpageShow, which builds one
 * ImageView and one dot per picture and then installs the pager adapter. The fetch result comes
 * back through successHandle, which fills the text views and imagePaths from the JSON. While the
 * activity is started, a single-thread scheduler advances currentItem every three seconds off the
 * UI thread and posts to handler, which moves the pager on the main thread.
 */
package hongbao.app.uis.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.CitySecondBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.CommonUtils;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.util.SoutUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySecondDetailActivity extends BaseActivity {
	/**
	 * Read from the extras only in "detail" mode and passed to the listing request.
	 */
	public String id;
	
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int DETAIL = 3;
	CitySecondBean bean;
	private List<String> imagePaths;
	private ViewPager viewPager;
	/**
	 * Written by the scheduler thread in ScrollTask and by the page listener on the UI thread.
	 */
	private int currentItem = 0;
	private TextView tv_title, tv_price, tv_type, tv_description;
	String method = "";
	private ScheduledExecutorService scheduledExecutorService;
	private List<ImageView> images;
	private LinearLayout ll_dots;
	private Context context;
	private View detail_redPoint;
	String phone_number ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_second_detail);
		initViews();
	}


	private void initViews() {
		context = this;
		
		imagePaths = new ArrayList<String>();
		
		// Any value other than "reView" or "detail" leaves every view empty and starts no request.
		method = getIntent().getExtras().getString("method");
		tv_title = (TextView) findViewById(R.id.tv_cs_title);
		tv_price = (TextView) findViewById(R.id.tv_cs_price);
		tv_type = (TextView) findViewById(R.id.tv_cs_type);
		tv_description = (TextView) findViewById(R.id.tv_cs_describle);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		detail_redPoint =  findViewById(R.id.detail_redPoint);
		
		if ("reView".equals(method)) {
			setTitleImg(0, "预览", 0);
			bean = (CitySecondBean) getIntent().getSerializableExtra("data");
			if (bean != null) {
				tv_title.setText(bean.getTitle());
				tv_price.setText(bean.getPrice()+"元");
				// Only type codes "1" and "2" set tv_type; any other value leaves it as the layout
				// has it.
				if("1".equals(bean.getType())){
					tv_type.setText("个人");
				}else if("2".equals(bean.getType())){
					tv_type.setText("商家");
				}
				tv_description.setText(bean.getDescription());
				imagePaths = bean.getPic_list();
				phone_number = bean.getNumber();
				setViewpageShow(imagePaths);
			}
			
		} else if("detail".equals(method)){
			id = getIntent().getExtras().getString("id");
			setTitleImg(0, "详情", 0);
			initData();
			
		}
	}

private void initData() {
		
		// Tagging the reply with DETAIL routes it to the DETAIL case of successHandle.
		HomeModule.getInstance().getCitySecondDetail(new ResultHandler(DETAIL), id);
	}
	/**
	 * 设置ViewPager的属性
	 * @param list
	 */
	private void setViewpageShow(List<String> list) {
		if (list != null) {
			if(list.size()>0){
				// The red point appears only when there is at least one picture; with an empty
				// list the adapter is still set, with zero pages.
				detail_redPoint.setVisibility(View.VISIBLE);
			}
			initImgData(list);
			viewPager = (ViewPager) findViewById(R.id.vp);
			viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时调用
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
	}
	
	private void initImgData(List<String> list) {
		// Clears dots left from an earlier call so they are not duplicated.
		ll_dots.removeAllViews();
		images = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String path = list.get(i);
			if (path.startsWith("/")) {
				ImageLoader.getInstance().displayImage(
						"file://" + path,
						imageView,
						ImageLoaderUtils
								.createRGBOptions(R.drawable.default_img));
			} else {
				if (!path.startsWith("http://") && !path.startsWith("https://")) {
					path = NetworkConstants.IMG_SERVE + path;
				}
				ImageLoader.getInstance().displayImage(
						path,
						imageView,
						ImageLoaderUtils
								.createRGBOptions(R.drawable.default_img));
			}

			images.add(imageView);

			View point = new View(this);
			point.setBackgroundResource(R.drawable.white_points);
			// Each dot is 10dp square, and every dot after the first has a 10dp left margin. That
			// puts dots 20dp apart, matching the 20dp step used in onPageScrolled.
			int pointWH = CommonUtils.dp2px(this, 10);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointWH, pointWH);
			if (i != 0) {
				params.leftMargin = pointWH;
			}
			point.setLayoutParams(params);
			ll_dots.addView(point);
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone:
			if (!TextUtils.isEmpty(phone_number)) {
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone_number));
				startActivity(intent);

			} else {
				App.sendToastMessage("号码为空");
			}
			break;
		}
	}
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count comes from imagePaths while pages come from images; both are built from
			// the same list in initImgData, so their sizes match.
			return imagePaths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = images.get(position);
			// Replaces the CENTER_CROP set in initImgData.
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the ImageView stays in images and is re-added when its page
			// returns.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// At position 1 with offset 0.5, the margin is 1.5 × 20dp = 30dp, halfway between the
			// second dot (20dp) and the third (40dp).
			int redMoveX = (int) ((position + positionOffset) * CommonUtils.dp2px(
					context, 20));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detail_redPoint
					.getLayoutParams();
			params.leftMargin = redMoveX;
			detail_redPoint.setLayoutParams(params);

		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread and jumps to the index that ScrollTask last set.
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 当Activity显示出来后，每三秒钟切换一次图片显示
	 */
	@Override
	protected void onStart() {
		// A new executor is created on each start because onStop shuts the previous one down, and
		// a shut-down executor cannot take new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每三秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * 当Activity停止的时候，关闭scheduledExecutorService
	 */
	@Override
	protected void onStop() {
		// Stops auto-scrolling while the activity is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private class ScrollTask implements Runnable {

		public void run() {
			// 图片尚未加载时跳过，避免任务因异常被取消
			if (viewPager == null || imagePaths.isEmpty()) {
				return;
			}
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps around; with three pictures the index goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imagePaths.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}
	
	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case DETAIL:
			// The response must be an object whose "resultCode" object holds title, price,
			// identity, shopDesc, mobile and a picUrls array.
			String detailResult = obj.toString();
			SoutUtil.sout("---detailResult=="+detailResult);
			try {
				JSONObject json = new JSONObject(detailResult);
				JSONObject info = json.getJSONObject("resultCode");
				tv_title.setText(info.getString("title"));
				tv_price.setText(info.getString("price")+"元");
				tv_type.setText(info.getString("identity"));
				tv_description.setText(info.getString("shopDesc"));
				phone_number = info.getString("mobile");
				
				JSONArray array = info.getJSONArray("picUrls");
				for (int i = 0; i < array.length(); i++) {
					// Appends to the list that was created empty in initViews.
					imagePaths.add(array.opt(i).toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after a parse error, showing whatever pictures were added before the
			// failure.
			setViewpageShow(imagePaths);
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
	}

}
