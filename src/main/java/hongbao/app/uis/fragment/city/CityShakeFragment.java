/*
 * Runs a shake-to-win screen: location, region lookup, a shake started by the accelerometer or a
 * tap, and the result screens. The AMap client writes coordinates, address, city and district into
 * the App singleton. onResume starts the client, registers the accelerometer, and then either
 * polls getRegionId until an address exists or asks for counts. A shake plays an animation and a
 * sound, then passes the handler to getRandomRedEnvelope; the handler's GETRANDOMREDENVELOPE cases
 * open a dialog or an ad page. The shake, isRequest and isShowRedEnvelopeDialog flags block a new
 * shake until the last result is dismissed, and network failures start a 2 s CHECKNET poll that
 * reruns onResume.
 */
package hongbao.app.uis.fragment.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.dianActivity.AdsMoGoActivity;
import hongbao.app.activity.dianActivity.NoNumActivity;
import hongbao.app.activity.dianActivity.PlayActivity;
import hongbao.app.activity.dianActivity.RankingActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.mode.HomeModule;
import hongbao.app.uis.activitys.city.CityDiscountActivity;
import hongbao.app.util.StringUtils;
import hongbao.app.util.TDevice;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.volley.NetworkError;
import hongbao.app.volley.VolleyError;
import hongbao.app.widget.autofitTextView.AutofitTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CityShakeFragment extends BaseFragment implements View.OnClickListener,SensorEventListener{
	private MediaPlayer mMediaPlayer;
	private Vibrator vibrator;
	/**
	 * While true, startShake does nothing. It starts true, so no shake runs until onResume with a
	 * token clears it, and it is set again for each shake and its request.
	 */
	private boolean shake = true;
	/**
	 * While true, the accelerometer path ignores movement; it is raised and cleared together with
	 * shake.
	 */
	private boolean isRequest = true;
	private FragmentManager fragmentManager;
	private ProgressBar topprogressbar;
	private AutofitTextView tv_today_num;// 获取今天的红包个数 中心
	/**
	 * Set while the win dialog is open, so the sensor cannot start another shake behind it.
	 */
	private boolean isShowRedEnvelopeDialog = false;
	private TextView mTvRegionName;
	private ImageView img_shake;
	/**
	 * Becomes true once the server returns a non-empty region_id; from then on getRegionId does
	 * nothing.
	 */
	private boolean isGetAddress = false;
	/**
	 * Holds the last instance whose initView ran, so getShakeFragment returns null before that.
	 */
	private static CityShakeFragment mShakeFragment;
	private boolean isExit;

	/* 剧震 */
	private static final int SPEED_THRESHOLD = 45;// 触发事件设置速度阈值
	/**
	 * In milliseconds; sensor events closer than this to the last accepted one are dropped.
	 */
	private static final int UPDATE_INTERVAL_TIME = 50;// 两次更新时间监测间隔
	private SensorManager sensorManager;// 感应器管理者
	private Sensor sensor;// 实例化感应器对象
	private float lastX;// 记录最后一次记录的x坐标
	private float lastY;// 记录最后一次记录的y坐标
	private float lastZ;// 记录最后一次记录的z坐标
	private long lastUpdateTime;// 记录最后一次监测事件的间隔时间

	/**
	 * Compared with the resultCode from the ad page. 0 is also Activity.RESULT_CANCELED, so
	 * leaving that page with back counts as OK.
	 */
	public static final int BTNOK = 0;
	/**
	 * A msg.what code, while BTNOK is compared with a resultCode, so sharing the value 0 does not
	 * mix them.
	 */
	public static final int GETADDRESS = 0;
	/**
	 * Message codes handled in the handler below, which is the handler passed to
	 * getRandomRedEnvelope.
	 */
	public static final int GETRANDOMREDENVELOPE_SUCCESS_HASRED = 1; // 摇一摇获取随机红包
																	// 有红包
	public static final int GETRANDOMREDENVELOPE_SUCCESS_NORED = 2; // 摇一摇获取随机红包
																	// 没红包
	public static final int GETRANDOMREDENVELOPE_FAILED = 3; // 摇一摇获取随机红包 失败

	/*start shake msg*/
	public static final int CHECKNET= 4;
	/**
	 * Handled by opening NoNumActivity through showNoNum.
	 */
	public static final int NOSHAKE = 5;


	public static final int GETMONEYFIVE = 6;

	private Activity aty;

	/**
	 * Tags given to ResultHandler and matched again in successHandle to tell the three requests
	 * apart.
	 */
	private final int UserRedCount = 0; // 用户可领总个数

	private final int RegionIdRedCount = 1; // 商圈的红包个数
	private final int RegionId = 2; // 得到regionId
	public static CityShakeFragment getShakeFragment(){
		return mShakeFragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tab_city1;
	}

	@Override
	protected void initView(View rootView) {
		aty = getActivity();
		sensorManager = (SensorManager) aty.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) aty.getSystemService(Context.VIBRATOR_SERVICE);

		mTvRegionName = (TextView) rootView.findViewById(R.id.tv_region_name);
		tv_today_num = (AutofitTextView) rootView.findViewById(R.id.tv_today_num);

		img_shake = (ImageView) rootView.findViewById(R.id.img_shake);
		img_shake.setOnClickListener(this);

		fragmentManager = getFragmentManager();

		rootView.findViewById(R.id.tv_today_discount).setOnClickListener(this);
		rootView.findViewById(R.id.tv_introduce).setOnClickListener(this);
		rootView.findViewById(R.id.tv_ranking_list).setOnClickListener(this);
		topprogressbar = (ProgressBar) rootView.findViewById(R.id.top_progressbar);
		mMediaPlayer = new MediaPlayer();
		mShakeFragment = this;
		isExit = false;
		initLocation();
	}


	public  AMapLocationClient mLocationClient = null;


	public  MyAMapLocationListener mLocationListener = new MyAMapLocationListener();


	public  AMapLocationClientOption mLocationOption = null;

	/**
	 * Builds the client and attaches the listener but does not start it; onResume calls
	 * startLocation and onDestroy stops it.
	 */
	private void initLocation() {

		mLocationClient = new AMapLocationClient(getActivity());

		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);

		mLocationOption = new AMapLocationClientOption();
		initAmap();
	}

	/**
	 * Asks for continuous high-accuracy fixes every 2000 ms, with an address, active Wi-Fi scans
	 * and mock locations refused. Updates keep coming until stopLocation.
	 */
	private void initAmap() {

		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		mLocationOption.setNeedAddress(true);

		mLocationOption.setOnceLocation(false);

		mLocationOption.setWifiActiveScan(true);

		mLocationOption.setMockEnable(false);

		mLocationOption.setInterval(2000);

		mLocationClient.setLocationOption(mLocationOption);

	}

	public class MyAMapLocationListener implements AMapLocationListener{

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Only error code 0 counts as a fix; null results and other codes leave the App fields
			// as they were.
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					amapLocation.getLocationType();//获取当前定位结果来源
					App.getInstance().mLatitude = amapLocation.getLatitude();//获取纬度
					App.getInstance().mLongitude = amapLocation.getLongitude();//获取经度
					amapLocation.getAccuracy();//获取精度信息
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date(amapLocation.getTime());
					df.format(date);//定位时间
					// getRegionId waits for this address before it calls GetAddressRegionId.
					App.getInstance().mAddress = amapLocation.getAddress();//地址
					amapLocation.getCountry();//国家信息
					amapLocation.getProvince();//省信息
					// The region label is rewritten only when the city or the district differs
					// from the stored value, for example on moving into another district of the
					// same city.
					boolean isChange = false;
					if (!App.getInstance().mDistrict.equals(amapLocation.getDistrict())){
						isChange = true;
						App.getInstance().mDistrict = amapLocation.getDistrict();
					}
					if (!App.getInstance().mcity.equals(amapLocation.getCity())){
						isChange = true;
						App.getInstance().mcity = amapLocation.getCity();
					}
					if (isChange){
						mTvRegionName.setText(App.getInstance().mcity + App.getInstance().mDistrict);
					}

					amapLocation.getRoad();//街道信息
					amapLocation.getCityCode();//城市编码
					amapLocation.getAdCode();//地区编码


				}
			}
		}
	}


	@Override
	protected void initData() {

	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		// The type of obj depends on the tag: a String count for the two count requests and a
		// JSONObject for RegionId.
		switch (netNum) {
		case UserRedCount:// 获取当天可领取红包总数
			String rednum = (String) obj;
			tv_today_num.setText(rednum);
			break;
		case RegionIdRedCount:// 获取当前商圈的可领取红包总数
			String hongbaonum = (String) obj;
			// The regional count must parse as an integer; Integer.valueOf throws
			// NumberFormatException on any other text.
			App.getInstance().rednum = Integer.valueOf(hongbaonum);
			break;
		case RegionId:// 根据当地地址得到商圈的regionId
			JSONObject json = (JSONObject) obj;
			if (json != null) {
				App.getInstance().regionId = json.optString("region_id");

				// An empty region_id leaves isGetAddress false and the progress bar visible.
				if (!TextUtils.isEmpty(App.getInstance().regionId)) {
					topprogressbar.setVisibility(View.GONE);
					isGetAddress = true;
					if (!TextUtils.isEmpty(App.getInstance().mcity)){
						mTvRegionName.setText(App.getInstance().mcity +
								App.getInstance().mDistrict);
					}
					App.getInstance().rednum = 0;
				}
			}
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		VolleyError e = (VolleyError) obj;
		// checkNet handles NetworkError itself and returns false. Only other errors, and any error
		// once the fragment has left its activity, reach the base handler.
		if (checkNet(e)) {
			super.failedHandle(obj, netNum);
			isRequest = false;
		}
	}

	private boolean checkNet(VolleyError error) {
		// Only network errors are handled here, and only while attached. Setting shake and
		// isRequest blocks shaking until the CHECKNET poll finds a connection and reruns onResume,
		// which clears both flags.
		if (error instanceof NetworkError && getActivity() != null) {
			mTvRegionName.setText("定位失败");
			topprogressbar.setVisibility(View.GONE);

			makeText(getString(R.string.net_error_msg));
			shake = true;
			isRequest = true;
			handler.sendEmptyMessageDelayed(CHECKNET, 2000);
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		String token = App.getInstance().getToken();
		if (TextUtils.isEmpty(token)) {
			topprogressbar.setVisibility(View.GONE);
			mTvRegionName.setVisibility(View.GONE);
		} else {
			if (LoginSampleHelper.getInstance().getIMKit() != null) {
				// Location starts only when LoginSampleHelper has an IM kit; otherwise getRegionId
				// keeps polling unless mAddress was filled earlier.
				mLocationClient.startLocation();
			}

			mTvRegionName.setVisibility(View.VISIBLE);
			isRequest = false;
			shake = false;

			if (sensorManager != null) {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}

			// 注册事件监听
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
			// With no regionId the lookup runs first; with one, only the count is refreshed.
			if (TextUtils.isEmpty(App.getInstance().regionId)) {
				getRegionId();
			} else {
				getHongbaoNum();
			}

			if (App.getInstance().rednum != 0) {
			}
			if (!TextUtils.isEmpty(App.getInstance().mDistrict)){
				mTvRegionName.setText(App.getInstance().mcity +
						App.getInstance().mDistrict);
			}
			if (App.getInstance().getToken() != null) {
				// 获取当天可领个数
				HomeModule.getInstance().getUserRedEnvelopeCount(new ResultHandler(UserRedCount));
			}
		}

	}

	/**
	 * Sends the same day-count request as onResume, tagged UserRedCount, so successHandle writes
	 * the result into tv_today_num.
	 */
	private void getHongbaoNum() {

		// 获取当天可领个数
		HomeModule.getInstance().getUserRedEnvelopeCount(new ResultHandler(UserRedCount));

	}


	/**
	 * Retries every 2 s through GETADDRESS until the location callback fills mAddress. Does nothing
	 * once a regionId has been accepted.
	 */
	private void getRegionId() {
		if (!isGetAddress) {
			if (!TextUtils.isEmpty(App.getInstance().mAddress)) {
				GetAddressRegionId();
			} else {
				// GETADDRESS brings the handler back to this method.
				handler.sendEmptyMessageDelayed(GETADDRESS, 2000);
			}
		}

	}

    @Override
    public void onDestroy() {
        // Stops updates before releasing the client, and super.onDestroy runs last.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * Reads city, district and address from App as the location callback left them. The progress
     * bar shown below stays until successHandle hides it for a non-empty region_id.
     */
    private void GetAddressRegionId() {

		String city = App.getInstance().mcity;// city
		String county = App.getInstance().mDistrict;// county
		String address = App.getInstance().mAddress;

		// replace drops every 市 in the name, so "B市" becomes "B"; 地区 is stripped the same way.
		if (city.contains("市")) {
			city = city.replace("市", "");
		}

		if (city.contains("地区")) {
			city = city.replace("地区", "");
		}

		// Falls back to the address text after the first 市, up to and including the first 县. For
		// example, "A省B市C县D路" gives "C县"; with no 县 after it, the county stays empty.
		if (StringUtils.isEmpty(county)) {

			int begin = address.indexOf("市") + 1;
			int end = address.indexOf("县") + 1;

			// With no 市, begin is 0 and the text from the start up to the first 县 is used. If 县
			// comes before 市 or is absent, Math.max turns the range into an empty one instead of a
			// negative one.
			county = address.substring(begin, Math.max(begin, end));
		}

		topprogressbar.setVisibility(View.VISIBLE);

		HomeModule.getInstance().getAddressRegionId(new ResultHandler(RegionId), city, county);

	}

	@Override
	public void onClick(View v) {
		String token = App.getInstance().getToken();
		if (TextUtils.isEmpty(token)) {
			startActivity(new Intent(getActivity(),LoginActivity.class));
		} else {
			switch (v.getId()) {
			case R.id.img_shake:
				// A tap shakes only once a regionId exists; the sensor path reaches startShake
				// without this check.
				if (!TextUtils.isEmpty(App.getInstance().regionId)) {
					startShake();
				}else {
					Toast.makeText(getActivity(),"请等待定位成功",Toast.LENGTH_LONG).show();
				}


				break;
			case R.id.tv_today_discount://红包折扣列表
				startActivity(new Intent(getActivity(), CityDiscountActivity.class));
				break;
			case R.id.tv_introduce://玩法介绍
				startActivity(new Intent(aty, PlayActivity.class));
				break;
			case R.id.tv_ranking_list://排行榜
				Intent intent = new Intent(aty, RankingActivity.class);
				aty.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Replaces into R.id.frameLayout through the manager that holds this fragment.
	 */
	public void replaceTab(Fragment fragment) {
		fragmentManager.beginTransaction().replace(R.id.frameLayout, fragment).commit();
	}

	/**
	 * The shake guard turns overlapping calls into no-ops. The first call sets shake and
	 * isRequest, and only the result handling resets them. The sound starts with the animation,
	 * and the request waits for it to end.
	 */
	public void startShake() {
		String token = App.getInstance().getToken();
		if (token == null || token.length() == 0) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			if (shake == false) {
				shake = true;
				isRequest = true;
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.main_shake);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						playMusic("shake.mp3");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (!TextUtils.isEmpty(App.getInstance().regionId)) {
							HomeModule.getInstance().getRandomRedEnvelope(handler, App.getInstance().regionId);
						} else {
							// With no region, the ad page opens without a url, and the flags stay
							// set until onActivityResult.
							showNoRedEnvelope(null);
						}
					}
				});

				img_shake.startAnimation(animation);
			}
		}
	}


	/**
	 * stop and reset return the shared player to idle so that it can take a new source, so a new
	 * sound cuts off the one playing. Any failure, such as a missing asset, is printed and no
	 * sound plays.
	 */
	public void playMusic(String fileName) {

		mMediaPlayer.stop();
		try {
			mMediaPlayer.reset();
			AssetManager am = App.getInstance().getAssets();
			//获取音频文件的AssetFileDescriptor对象
			AssetFileDescriptor fileDescriptor = am.openFd(fileName);
			//使用MediaPlayer加载指定的声音文件。
			mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor()
					, fileDescriptor.getStartOffset()
					, fileDescriptor.getLength());
			// The descriptor can be closed once setDataSource has taken it.
			fileDescriptor.close();
			//准备声音
			mMediaPlayer.prepare();
			//播放
			mMediaPlayer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showRedEnvelopeDialog(boolean isHasRed) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Fullscreen);

		final AlertDialog alert = builder.create();
		// The layout is set on the window after show(), and setCancelable(false) leaves
		// positive_bt as the way to close the dialog.
		alert.show();
		alert.setCancelable(false);
		Window window = alert.getWindow();
		if (isHasRed) {
			window.setContentView(R.layout.dialog_red_envelope);
		} else {
			window.setContentView(R.layout.dialog_nored_envelope);
		}

		Button bcancel = (Button) window.findViewById(R.id.positive_bt);
		// Clearing the three flags here is what lets shaking start again after a win.
		bcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alert.dismiss();
				isShowRedEnvelopeDialog = false;
				shake = false;
				isRequest = false;
			}
		});
		isShowRedEnvelopeDialog = true;

	}

	private void showNoRedEnvelope(String url) {

		Intent intent = new Intent(getActivity(), AdsMoGoActivity.class);
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("url", url);
		}
		// Request code 0; the outcome arrives in onActivityResult.
		startActivityForResult(intent, 0);

	}

	private void showNoNum() {

		Intent intent = new Intent(getActivity(), NoNumActivity.class);

		startActivity(intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == BTNOK) {
			isShowRedEnvelopeDialog = false;
			shake = false;
			isRequest = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();// 获取当前系统时间.
		// lastUpdateTime starts at 0, so the first event gives a huge interval and a speed near
		// zero, and it sets the baseline.
		long timeInterval = currentUpdateTime - lastUpdateTime;// 获取当前时间与上次更新时间间隔
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;// 时间低于阈值直接返回
		}
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// Deltas of (12, 16, 0) over 50 ms give 20 / 50 * 100 = 40, below 45. Deltas of (15, 20,
		// 0) give 25 / 50 * 100 = 50, which triggers.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100;
		if (speed >= SPEED_THRESHOLD) {

			// 震动
			if (!isRequest && !isShowRedEnvelopeDialog) {
				vibrator.vibrate(300l);
				startShake();
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onPause() {
		super.onPause();

		// Location updates are not stopped here; they go on until onDestroy.
		sensorManager.unregisterListener(this);
		// The network and address polls stop here; onResume starts them again.
		handler.removeMessages(CHECKNET);
		handler.removeMessages(GETADDRESS);
	}

	/**
	 * Takes both the random-envelope results and the internal GETADDRESS and CHECKNET polls on one
	 * queue.
	 */
	private Handler handler = new Handler() {
		private String isOk="";
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETMONEYFIVE:
				isOk = (String)msg.obj;
				System.out.println("1263"+ isOk);
				break;
			case GETADDRESS:
				getRegionId();
				break;
			case GETRANDOMREDENVELOPE_SUCCESS_HASRED:
				// After a win, the flags stay set until the dialog button clears them, and the day
				// count is refreshed.
				showRedEnvelopeDialog(true);
				playMusic("result.mp3");
				getHongbaoNum();
				break;
			case GETRANDOMREDENVELOPE_SUCCESS_NORED:
				String url = (String) msg.obj;
				showNoRedEnvelope(url);
				// Refreshes the regional count into App.rednum and clears both flags while the ad
				// page is still open.
				HomeModule.getInstance().getRedEnvelopeCountByRegionId(new ResultHandler(RegionIdRedCount),
						App.getInstance().regionId);
				shake = false;
				isRequest = false;
				break;
			case GETRANDOMREDENVELOPE_FAILED:
				VolleyError e = (VolleyError) msg.obj;
				// Network errors are left to checkNet's retry and keep shaking blocked; other
				// errors go to checkError, and both flags are cleared.
				if (checkNet(e)) {
					checkError(e);
					isRequest = false;
					shake = false;
				}
				break;
			case CHECKNET:
				// A poll started by a reply that came after onPause waits for onResume.
				if (!isResumed()) {
					break;
				}
				// Polls every 2000 ms until TDevice reports a connection, then reruns onResume to
				// restart location, the sensor and the lookups.
				if (!TDevice.hasInternet()) {
					handler.sendEmptyMessageDelayed(CHECKNET, 2000);
				} else {
					onResume();
				}
				break;
			case NOSHAKE:
				showNoNum();
				break;
			}
		}
	};
}
