/*
 * Runs a shake-to-win screen. Accelerometer readings or a tap start a shake animation, and when it
 * ends a red-envelope request goes out for the current region; the replies come back as messages
 * to the handler, which opens a prize dialog or an ad screen. The region comes from a continuous
 * AMap location feed that writes city, district and address into the App singleton. getRegionId
 * polls every two seconds until an address exists, then asks the server for a region_id, which
 * successHandle stores back on App. Two flags gate shaking: shake stops startShake running twice,
 * and isRequest, with isShowRedEnvelopeDialog, stops the sensor from triggering; each shake sets
 * both flags, and the dialog button, the ad screen's result, a no-prize reply, a non-network
 * failure or onResume clears them, while a network failure keeps both set and polls until the
 * connection returns, then reruns onResume.
 */
package hongbao.app.activity.dianActivity;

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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.mode.HomeModule;
import hongbao.app.util.AnimUtils;
import hongbao.app.util.StringUtils;
import hongbao.app.util.TDevice;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.volley.NetworkError;
import hongbao.app.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 首页--红包Fragment
 */
public class ShakeFragment extends BaseFragment implements View.OnClickListener, SensorEventListener {


    private ImageView mIvShake, mIvShake2, mIvNumber1, mIvNumber2, mIvNumber3, mIvNumber4, mIvNumber5;
    private TextView mTvIntroduce, mTvRegionName;
    private TextView mTvRankingList;
    private LinearLayout shaketop;
    private LinearLayout shakebottom;
    private LinearLayout mBottom;
    private ProgressBar topprogressbar;

    private Activity aty;
    private SensorManager sensorManager;
    private Vibrator vibrator;

    /**
     * Guards startShake: while true, a new shake is ignored. It starts true, so nothing shakes
     * until onResume clears it for a logged-in user.
     */
    private boolean shake = true;
    /**
     * Blocks sensor-triggered shakes while a request is outstanding; it is cleared in the same
     * places as shake.
     */
    private boolean isRequest = true;
    /**
     * True while the prize dialog is open; onSensorChanged ignores shakes meanwhile.
     */
    private boolean isShowRedEnvelopeDialog = false;
    // 速度阈值，当摇晃速度达到这值后产生作用
    private static final int SPEED_THRESHOLD = 45;
    private static final int UPDATE_INTERVAL_TIME = 50;// 两次检测的时间间隔
    /**
     * Set once a non-empty region_id arrives; after that getRegionId does nothing.
     */
    private boolean isGetAddress = false;
    /**
     * Reading from the last sample onSensorChanged kept; it starts at zero, so the first sample's
     * delta is its full value.
     */
    private float lastX;
    private float lastY;
    private float lastZ;

    private MediaPlayer mMediaPlayer;

    /**
     * Time in ms of the last kept sample; it is zero at first, so the first interval is huge and
     * the first computed speed tiny.
     */
    private long lastUpdateTime;
    private Sensor sensor;
    private boolean isExit;

    /**
     * Message codes for handler. The GETRANDOMREDENVELOPE_* codes are read from replies to
     * HomeModule.getRandomRedEnvelope, which is handed this handler; the NORED message carries a
     * url string and the FAILED one a VolleyError.
     */
    public static final int GETADDRESS = 0;
    public static final int GETRANDOMREDENVELOPE_SUCCESS_HASRED = 1;
    public static final int GETRANDOMREDENVELOPE_SUCCESS_NORED = 2;
    public static final int GETRANDOMREDENVELOPE_FAILED = 3;
    public static final int CHECKNET = 4;
    public static final int NOSHAKE = 5;
    public static final int GETMONEYFIVE = 6;
    /**
     * Set to the latest instance in initView; getShakeFragment returns null until then.
     */
    private static ShakeFragment mShakeFragment;

    /**
     * Tags given to ResultHandler so successHandle can tell the replies apart.
     */
    private final int UserRedCount = 0;
    private final int RegionIdRedCount = 1;
    private final int RegionId = 2;

    public static ShakeFragment getShakeFragment() {
        return mShakeFragment;
    }

    /**
     * Request code for the ad screen, and also the result code onActivityResult treats as the
     * screen being closed.
     */
    public static final int BTNOK = 0;
    private String isOk = "";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETADDRESS:
                    getRegionId();
                    break;
                case GETRANDOMREDENVELOPE_SUCCESS_HASRED:
                    // A prize leaves shake and isRequest set; only the dialog's button clears
                    // them. The user count is then requested again.
                    showRedEnvelopeDialog(true);
                    playMusic("result.mp3");
                    getHongbaoNum();
                    break;
                case GETRANDOMREDENVELOPE_SUCCESS_NORED: {
                    String url = (String) msg.obj;
                    showNoRedEnvelope(url);
                    // Unlike the no-region path in startShake, shaking is re-enabled here without
                    // waiting for the ad screen's result.
                    shake = false;
                    isRequest = false;
                    break;
                }
                case GETRANDOMREDENVELOPE_FAILED: {
                    VolleyError error = (VolleyError) msg.obj;
                    // checkNet returns false for a network error, which has already scheduled the
                    // CHECKNET retry and kept the flags set.
                    if (checkNet(error)) {
                        checkError(error);
                        isRequest = false;
                        shake = false;
                    }
                    break;
                }
                case CHECKNET:
                    // 无网络时每2秒重新检测一次; a poll started by a reply that came after onPause
                    // waits for onResume.
                    if (!isResumed()) {
                        break;
                    }
                    if (!TDevice.hasInternet()) {
                        handler.sendEmptyMessageDelayed(CHECKNET, 2000);
                        break;
                    }
                    // Reruns the whole resume path, which clears the flags and redoes the region
                    // or count request.
                    onResume();
                    break;
                case NOSHAKE:
                    showNoNum();
                    break;
                default:
                    break;
            }
        }
    };

    private void showNoRedEnvelope() {
        Intent intent = new Intent(getActivity(), AdsMoGoActivity.class);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shake;
    }

    @Override
    protected void initView(View rootView) {
        aty = getActivity();
        sensorManager = (SensorManager) aty.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) aty.getSystemService(Context.VIBRATOR_SERVICE);

        mTvRegionName = (TextView) rootView.findViewById(R.id.tv_region_name);
        mIvShake = (ImageView) rootView.findViewById(R.id.iv_shake);
        mIvShake2 = (ImageView) rootView.findViewById(R.id.iv_shake2);
        mIvNumber1 = (ImageView) rootView.findViewById(R.id.iv_number_pos_1);
        mIvNumber2 = (ImageView) rootView.findViewById(R.id.iv_number_pos_2);
        mIvNumber3 = (ImageView) rootView.findViewById(R.id.iv_number_pos_3);
        mIvNumber4 = (ImageView) rootView.findViewById(R.id.iv_number_pos_4);
        mIvNumber5 = (ImageView) rootView.findViewById(R.id.iv_number_pos_5);
        mTvIntroduce = (TextView) rootView.findViewById(R.id.tv_introduce);
        mTvRankingList = (TextView) rootView.findViewById(R.id.tv_ranking_list);
        shaketop = (LinearLayout) rootView.findViewById(R.id.shake_top);
        shakebottom = (LinearLayout) rootView.findViewById(R.id.shake_bottom);
        mBottom = (LinearLayout) rootView.findViewById(R.id.bootom);
        topprogressbar = (ProgressBar) rootView.findViewById(R.id.top_progressbar);
        mTvIntroduce.setOnClickListener(this);
        mTvRankingList.setOnClickListener(this);
        // One player is reused for every sound; playMusic resets it each time.
        mMediaPlayer = new MediaPlayer();
        mIvShake.setOnClickListener(this);
        mIvShake2.setOnClickListener(this);

        // Registers this instance for getShakeFragment.
        mShakeFragment = this;
        isExit = false;
        // The location client is built and configured here but only started in onResume, and only
        // for a logged-in user.
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();

        initAmap();
    }

    private void initAmap() {
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //持续定位
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
//设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // The options take effect only through this call, so initAmap must run before
        // startLocation.
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    protected void initData() {

    }

    /**
     * Each branch matches the tag given to a ResultHandler. The UserRedCount branch casts the host
     * to MainActivity, so the fragment must live there. GetAddressRegionId passes tag
     * GETRANDOMREDENVELOPE_SUCCESS_NORED, whose value, 2, matches RegionId, the branch that reads
     * region_id.
     */
    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case UserRedCount:
                // netNum 0 is the user count from getHongbaoNum. Integer.valueOf throws for a
                // non-numeric string.
                String rednum = (String) obj;
                ((MainActivity) getActivity()).setRedNum(Integer.valueOf(rednum));

                break;
            case RegionIdRedCount:
                String hongbaonum = (String) obj;
                App.getInstance().rednum = Integer.valueOf(hongbaonum);

                break;
            case RegionId:
                JSONObject json = (JSONObject) obj;
                // An empty region_id is stored as well, leaving the spinner up and isGetAddress
                // false; the next onResume then asks again because regionId is empty.
                if (json != null) {
                    App.getInstance().regionId = json.optString("region_id");
                    if (!TextUtils.isEmpty(App.getInstance().regionId)) {
                        topprogressbar.setVisibility(View.GONE);
                        isGetAddress = true;

                        if (!TextUtils.isEmpty(App.getInstance().mcity)) {
                            mTvRegionName.setText(App.getInstance().mcity + App.getInstance().mDistrict);
                        }
                        App.getInstance().rednum = 0;
                    }
                }

                break;

        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        VolleyError error = (VolleyError) obj;
        // A network error leaves isRequest true until CHECKNET sees the network again. Other
        // errors, and any error once the fragment has left its activity, go to the base handler
        // and release it.
        if (checkNet(error)) {
            super.failedHandle(obj, netNum);
            isRequest = false;
        }
    }

    /**
     * Returns false for a network error while the fragment has an activity: it shows the failure,
     * sets shake and isRequest so no shake starts, and schedules the CHECKNET poll. Returns true
     * for any other error, or when detached, leaving the caller to handle it.
     */
    private boolean checkNet(VolleyError error) {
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


    /**
     * 切回Tab的时候，就会重新走到这个声明周期
     */
    @Override
    public void onResume() {
        super.onResume();
        // For a logged-out user the flags are left untouched; onClick and startShake send such
        // users to login instead.
        if (TextUtils.isEmpty(App.getInstance().getToken())) {
            topprogressbar.setVisibility(View.GONE);
            mTvRegionName.setVisibility(View.GONE);

        } else {
            // Location updates start only when the IM kit is available. Without it, mAddress is not
            // filled and getRegionId keeps polling.
            if (LoginSampleHelper.getInstance().getIMKit() != null) {
                mLocationClient.startLocation();
            }
            mTvRegionName.setVisibility(View.VISIBLE);
            // Clears both flags, so every resume re-enables shaking, including the one CHECKNET
            // triggers.
            isRequest = false;
            shake = false;
            if (sensorManager != null) {// 注册监听器
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensor != null) {// 第二个参数是精确度 分别有：SENSOR_DELAY_FASTEST 最灵敏，由于太灵敏会严重影响性能，一般不使用
                //SENSOR_DELAY_GAME（20,000）：游戏开发人员建议使用
                //SENSOR_DELAY_NORMAL（200,000）：对屏幕方向更改进行正常设置适合的频率。
                //SENSOR_DELAY_UI（60,000）：对于用户界面 (UI)进行优化的频率。
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }

            // Without a region the address poll starts; with one, only the user count is
            // refreshed.
            if (TextUtils.isEmpty(App.getInstance().regionId)) {
                getRegionId();
            } else {
                getHongbaoNum();
            }
            if (App.getInstance().rednum != 0) {
            }
            if (!TextUtils.isEmpty(App.getInstance().mDistrict)) {
                mTvRegionName.setText(App.getInstance().mcity + App.getInstance().mDistrict);
            }
        }
    }


    public AMapLocationClient mLocationClient = null;
    public MyAMapLocationListener mLocationListener = new MyAMapLocationListener();
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 获取红包数量
     */
    private void getHongbaoNum() {
        // The reply comes back with tag UserRedCount.
        HomeModule.getInstance().getUserRedEnvelopeCount(new ResultHandler(UserRedCount));
    }

    /**
     * Polls every 2000 ms until the location listener has filled mAddress, then makes one region
     * request; onPause cancels a pending poll.
     */
    private void getRegionId() {
        if (!isGetAddress) {
            if (!TextUtils.isEmpty(App.getInstance().mAddress)) {
                GetAddressRegionId();
            } else {
                handler.sendEmptyMessageDelayed(GETADDRESS, 2000);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The client is stopped only here, not in onPause, so location updates keep arriving while
        // the screen is paused.
        mLocationClient.stopLocation();//停止定位
        mLocationClient.onDestroy();
        super.onDestroy();
    }


    /**
     * 根据定位得到的城市和区域 请求得到regionId
     */
    private void GetAddressRegionId() {
        // These values come from the location listener; getRegionId calls this method only once
        // mAddress is non-empty.
        String city = App.getInstance().mcity;
        String county = App.getInstance().mDistrict;
        String address = App.getInstance().mAddress;
        // Strips every 市 and 地区 from the city name before sending it, so 甲市 becomes 甲.
        if (city.contains("市")) {
            city = city.replace("市", "");
        }
        if (city.contains("地区")) {
            city = city.replace("地区", "");
        }

        // Without a district, the county is cut from the address, from just after the first 市
        // through the first 县. For example, 乙省甲市丙县路 gives 丙县; with no 县 after it, it stays empty.
        if (StringUtils.isEmpty(county)) {
            // If the address has no 市, indexOf gives -1 and begin is 0, so the cut starts at the
            // beginning of the address.
            int begin = address.indexOf("市") + 1;
            int end = address.indexOf("县") + 1;
            county = address.substring(begin, Math.max(begin, end));
        }
        // The spinner is hidden again only by a non-empty region_id or by a network error.
        topprogressbar.setVisibility(View.VISIBLE);
        HomeModule.getInstance().getAddressRegionId(new ResultHandler(GETRANDOMREDENVELOPE_SUCCESS_NORED), city, county);
    }

    @Override
    public void onClick(View v) {
        // Any click from a logged-out user opens login, whichever view was clicked.
        if (TextUtils.isEmpty(App.getInstance().getToken())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            switch (v.getId()) {
                case R.id.iv_shake:
                case R.id.iv_shake2:
                    startShake();
                    break;
                case R.id.tv_introduce:
                    // 玩法介绍
                    startActivity(new Intent(aty, PlayActivity.class));
                    break;
                case R.id.tv_ranking_list:
                    // 排行榜
                    Intent intent = new Intent(aty, RankingActivity.class);
                    aty.startActivity(intent);

                    break;
            }
        }
    }

    /**
     * Called by taps and by onSensorChanged. Both flags are set before animating, so repeat shakes
     * are ignored until a reply or a screen result clears them.
     */
    public void startShake() {
        String token = App.getInstance().getToken();
        if (token != null && token.length() != 0) {
            // 执行摇一摇事件
            if (!shake) {
                shake = true;
                isRequest = true;

                Animation animTop = AnimUtils.shakeTopAnimation(0);
                Animation animBottom = AnimUtils.shakeBottomAnimation(0);
                // Only the bottom animation has a listener, so its start plays the sound and its
                // end sends the request.
                animBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        playMusic("shake.mp3");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!TextUtils.isEmpty(App.getInstance().regionId)) {
                            HomeModule.getInstance().getRandomRedEnvelope(handler, App.getInstance().regionId);
                        } else {
                            // With no region the ad screen opens without a url, and the flags stay
                            // set until onActivityResult or the next onResume clears them.
                            showNoRedEnvelope(null);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                shaketop.startAnimation(animTop);
                shakebottom.startAnimation(animBottom);
            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * 播放音效
     *
     * @param files
     */
    public void playMusic(String files) {
        // 停止
        mMediaPlayer.stop();
        // Reset returns the stopped player to its idle state so a new data source can be set. The
        // asset descriptor is closed once setDataSource has read it, and prepare runs
        // synchronously. Any failure, such as a missing asset, is only printed, so no sound plays
        // and the shake goes on.
        try {
            mMediaPlayer.reset();
            AssetManager am = App.getInstance().getAssets();
            AssetFileDescriptor fileDescriptor = am.openFd(files);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both layouts must contain positive_bt, which is looked up after the chosen layout replaces
     * the window content. The dialog can't be cancelled, so that button is its only way out and
     * the only place that clears the flags after a prize.
     */
    private void showRedEnvelopeDialog(boolean isHasRed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Fullscreen);
        final AlertDialog alert = builder.create();
        alert.show();
        alert.setCancelable(false);
        Window window = alert.getWindow();
        if (isHasRed) {
            window.setContentView(R.layout.dialog_red_envelope);
        } else {
            window.setContentView(R.layout.dialog_nored_envelope);
        }
        Button bcancel = (Button) window.findViewById(R.id.positive_bt);
        bcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                isShowRedEnvelopeDialog = false;
                shake = false;
                isRequest = false;


            }
        });
        // Set once the dialog is up; it blocks sensor-triggered shakes until the button is
        // pressed.
        isShowRedEnvelopeDialog = true;
    }


    private void showNoRedEnvelope(String url) {
        Intent intent = new Intent(getActivity(), AdsMoGoActivity.class);
        // The url extra is left out when the url is null or empty.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        // Uses request code BTNOK; the outcome arrives in onActivityResult.
        startActivityForResult(intent, BTNOK);

    }

    private void showNoNum() {
        Intent intent = new Intent(getActivity(), NoNumActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code, so any screen started for a result that
        // returns 0 clears the flags.
        if (resultCode == BTNOK) {
            isShowRedEnvelopeDialog = false;
            shake = false;
            isRequest = false;
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings closer together than UPDATE_INTERVAL_TIME are dropped, and their values do not
        // update lastX/Y/Z. The next delta is measured against the last reading that was kept.
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL_TIME)
            return;
        lastUpdateTime = currentUpdateTime;
        // 传感器信息改变时执行该方法
        float[] values = event.values;
        float x = values[0]; // x轴方向的重力加速度，向右为正
        float y = values[1]; // y轴方向的重力加速度，向前为正
        float z = values[2]; // z轴方向的重力加速度，向上为正
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The change in acceleration over the interval, scaled by 100. Deltas of 20, 10 and 5 over
        // 50 ms give sqrt(525) ≈ 22.9, then 22.9 / 50 × 100 ≈ 45.8, which passes 45. The same
        // change spread over 100 ms gives about 22.9 and is ignored.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 100;
        // 达到速度阀值时，执行效果
        if (speed >= SPEED_THRESHOLD) {
            // A sensor shake needs no request pending and no dialog open. The phone vibrates
            // before startShake, which still ignores the shake if shake is set.
            if (!isRequest && !isShowRedEnvelopeDialog) {
                vibrator.vibrate(300);// 震动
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
        // Unregistering stops sensor shakes while the screen is hidden; onResume registers the
        // listener again.
        sensorManager.unregisterListener(this);
        // The pending polls stop with the screen; onResume starts them again as needed.
        handler.removeMessages(CHECKNET);
        handler.removeMessages(GETADDRESS);
    }

    /**
     * Writes each successful fix into the App singleton, where getRegionId and GetAddressRegionId
     * read it.
     */
    public class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // A fix with a nonzero error code is ignored, and the stored values stay as they
                // were.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取定位结果来源
                    App.getInstance().mLatitude = amapLocation.getLatitude();//获取纬度
                    App.getInstance().mLongitude = amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    // Written on every fix; a non-empty value is what ends the getRegionId poll.
                    App.getInstance().mAddress = amapLocation.getAddress();
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    boolean isChange = false;

                    // equals is called on App's stored values, so mDistrict and mcity must be
                    // non-null before the first fix. The label is rewritten only when either value
                    // changed.
                    if (!App.getInstance().mDistrict.equals(amapLocation.getDistrict())) {
                        isChange = true;
                        App.getInstance().mDistrict = amapLocation.getDistrict();
                    }
                    if (!App.getInstance().mcity.equals(amapLocation.getCity())) {
                        isChange = true;
                        App.getInstance().mcity = amapLocation.getCity();//城市信息
                    }
                    if (isChange) {
                        mTvRegionName.setText(App.getInstance().mcity + App.getInstance().mDistrict);
                    }

                    amapLocation.getRoad();//街道信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码

                }

            }

        }
    }
}
