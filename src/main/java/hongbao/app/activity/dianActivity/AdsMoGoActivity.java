/*
 * Shows an ad-gated reward screen. Tapping continue asks the server through HomeModule.getOk
 * whether this visit earns an ad. A reply of "0" fetches a coin amount and shows it two seconds
 * later on the add_money button with a sound. A reply of "1" sets up an MMU interstitial plus a
 * GDT or Baidu interstitial picked at random, and prepares a full-screen overlay window. An ad
 * click builds a GiftAdsLayout and queues handler message 0, which adds the overlay once and plays
 * get.mp3; message 1, queued when MMU init finishes, shows the MMU ad.
 */
package hongbao.app.activity.dianActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnenor.listener.MMUInterstitialListener;
import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.InsertController;
import com.telnenor.mobile.sdk.config.InsertProperties;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.mode.HomeModule;
import hongbao.app.util.SoutUtil;
import hongbao.app.volley.VolleyError;
import hongbao.app.widget.DesktopLayout;
import hongbao.app.widget.GiftAdsLayout;

import java.util.Random;

/**
 * 广告
 */
public class AdsMoGoActivity extends BaseActivity implements OnClickListener {

	/**
	 * 插屏广告回调处理
	 */
	MMUInterstitialListener adsMogoListener = new MMUInterstitialListener() {

		@Override
		public void onShowInterstitialScreen() {
			SoutUtil.sout("插屏广告展示在屏幕上");
		}

		@Override
		public boolean onInterstitialStaleDated() {
			return false;
		}

		@Override
		public void onInterstitialRealClickAd() {
			createDesktopLayout();
			SoutUtil.sout("插屏广告被点击");
		}

		// Closing the MMU ad ends the screen with RESULT_CANCELED, the same result the GDT and
		// Baidu close callbacks return.
		@Override
		public void onInterstitialCloseAd(boolean isAutomaticClosing) {
			setResult(RESULT_CANCELED);
			finish();
			SoutUtil.sout("插屏广告被关闭");
		}

		@Override
		public boolean onInterstitialClickCloseButton() {
			return false;
		}

		@Override
		public void onInterstitialClickAd() {
			createDesktopLayout();
			SoutUtil.sout(url);
			// createDesktopLayout has already queued one message 0; this queues a second when a
			// gift is pending and url is set, and showDesk clearing isHasGift keeps the overlay
			// from being added twice.
			if (isHasGift && !TextUtils.isEmpty(url)) {
				handler.sendEmptyMessageDelayed(0, 5000);
			}
			SoutUtil.sout("插屏广告被点击，只记录一次");
		}

		@Override
		public void onInitFinish() {
			// 初始化完成后延时显示广告
			handler.sendEmptyMessageDelayed(1, 5000);
			SoutUtil.sout("插屏广告初始化完成");
		}
	};
	InterstitialAD iad;
	/**
	 * Handler message codes: SUCCESS (0) carries a money string and triggers the gift overlay, and
	 * FAILED (1) shows the MMU interstitial. NOIOSYES is the request number that routes the getOk
	 * reply back to successHandle.
	 */
	private final int SUCCESS = 0;
	private final int FAILED = 1;
	private static final int NOIOSYES = 2;
	private Bundle data;
	private Button bt_continue, bt_leave, bt_continue1;
	private ImageView iv_image1;
	private AnimationDrawable iv_image1Background;
	/**
	 * Raw reply from getOk; only "0" and "1" are acted on, and any other value leaves the screen
	 * unchanged.
	 */
	private String isOk = "";
	/**
	 * isShow and isHasGift become true only in the "1" branch of successHandle, after which
	 * createWindowManager sets mWindowManager and mLayout, so message 0 can reach showDesk only
	 * once those exist.
	 */
	private boolean isShow;
	private DesktopLayout mDesktopLayout;
	private WindowManager mWindowManager;
	// WindowManager.LayoutParams
	private LayoutParams mLayout;
	private boolean isHasGift;
	private String url;
	private Button add_money;
	private String money;
	private InsertProperties properties;
	private InsertController<?> mController;
	private MMUSDK mmuSDK;
	private MediaPlayer mMediaPlayer;
	/**
	 * A new instance is built by each ad click in createDesktopLayout; whichever one is current
	 * when message 0 fires is added to the window and later removed in onDestroy.
	 */
	private GiftAdsLayout giftLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads_mogo);
		setTitleNames("", "广告信息", "");
		mMediaPlayer = new MediaPlayer();
		initViews();
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case NOIOSYES:
			isOk = (String) obj;
			// The reply "0" makes getPacketMoney answer on this activity's handler, whose message
			// 0 stores the amount in money for getPackageMoney to read.
			if ("0".equals(isOk)) {
				HomeModule.getInstance().getPacketMoney(handler, "", 0, 1);
				getPackageMoney();
			} else if ("1".equals(isOk)) {
				System.out.println("1263123456789" + isOk);
				isShow = true;
				isHasGift = true;
				RelativeLayout nat = (RelativeLayout) this.findViewById(R.id.nat);
				setupMMU(nat, "YOUR_MMU_SLOT_ID");
				// nextInt(2) yields 0 or 1 with equal odds: 1 picks the GDT interstitial and 0 the
				// Baidu one. The MMU interstitial set up just above runs alongside either.
				int nextInt = new Random().nextInt(2);
				if (nextInt == 1) {
					showAD();
				} else {
					showBaiduAD();
				}
				createWindowManager();
				url = getIntent().getStringExtra("url");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		bt_continue = (Button) this.findViewById(R.id.bt_continue);
		bt_leave = (Button) this.findViewById(R.id.bt_leave);
		bt_continue1 = (Button) this.findViewById(R.id.bt_continue1);
		bt_continue.setOnClickListener(this);
		bt_leave.setOnClickListener(this);
		iv_image1 = (ImageView) this.findViewById(R.id.iv_img);
		// The ImageView background must be an AnimationDrawable from the layout or the cast
		// throws; start() runs its frames while the screen is open.
		iv_image1Background = (AnimationDrawable) iv_image1.getBackground();
		iv_image1Background.start();
		add_money = (Button) this.findViewById(R.id.add_money);
		add_money.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏币数
				add_money.setVisibility(View.GONE);
				finish();
			}
		});
	}

	/**
	 * Configures an MMU interstitial with a mask, no touch pass-through and manual refresh, wires
	 * adsMogoListener, and loads an ad when attach yields a controller. Nothing is shown here;
	 * onInitFinish queues message 1 for that.
	 */
	private void setupMMU(ViewGroup nat, String slotId) {
		mmuSDK = MMUSDKFactory.getMMUSDK();
		mmuSDK.init(getApplication());
		properties = new InsertProperties(this, slotId);
		properties.setShowMask(true);
		properties.setCanThrough(false);
		properties.setManualRefresh(true);
		properties.setAcct(MmuProperties.ACCT.VIEW);
		properties.setMMUInterstitialListener(adsMogoListener);
		mmuSDK.attach(properties);
		mController = properties.getController();
		if (null != mController) {
			mController.loadAd();
		}
	}

	/**
	 * Lets the MMU account service consume the result first; only results it does not handle reach
	 * BaseActivity.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mmuSDK.accountServiceHandleResult(requestCode, resultCode, data,
				this)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 获取广点通广告
	 */
	private InterstitialAD getIAD() {
		// Created once and reused, so each showAD call binds a new listener to the same GDT ad
		// object.
		if (iad == null) {
			iad = new InterstitialAD(this, "YOUR_GDT_APP_ID",
					"YOUR_GDT_POS_ID");
		}
		return iad;
	}

	/***
	 * 百度广告
	 */
	private void showBaiduAD() {
		final String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
		// A new Baidu ad object per call. It shows itself as soon as onAdReady fires, and a failed
		// load leaves the screen as it is.
		final InterstitialAd interAd = new InterstitialAd(this, adPlaceId);
		interAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				interAd.showAd(AdsMoGoActivity.this);
			}

			@Override
			public void onAdPresent() {
			}

			@Override
			public void onAdFailed(String arg0) {
			}

			@Override
			public void onAdDismissed() {
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				createDesktopLayout();
				if (isHasGift) {
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		});

		interAd.loadAd();

	}

	/**
	 * Loads the GDT interstitial and shows it on receipt. When no ad is available the activity
	 * finishes, and closing the ad finishes it with RESULT_CANCELED.
	 */
	private void showAD() {
		getIAD().setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int arg0) {
				finish();
			}

			@Override
			public void onADReceive() {
				iad.show();
			}

			@Override
			public void onADClicked() {
				createDesktopLayout();
				
				if (isHasGift) {
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}

			@Override
			public void onADClosed() {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		iad.loadAD();
	}

	@Override
	protected void onDestroy() {
		// Clearing isShow stops a still-pending message 0 from adding the overlay after destroy, and
		// a pending message 1 is dropped so the MMU ad is not shown for a finished screen.
		isShow = false;
		handler.removeMessages(1);
		setResult(RESULT_CANCELED);
		super.onDestroy();
		mMediaPlayer.release();
		try {
			// giftLayout is attached only once showDesk has run and may still be null; the catch
			// absorbs any exception from removing a layout that was never added.
			mWindowManager.removeView(giftLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

	}
	
	private void createDesktopLayout() {
		giftLayout = new GiftAdsLayout(this);
		// Queues message 0 whether or not a gift is pending; the handler checks isShow and
		// isHasGift, so messages after the first gift do nothing.
		handler.sendEmptyMessageDelayed(0, 5000);
		if (url != null && !TextUtils.isEmpty(url)) {
			giftLayout.setImgUrl(url);
		}
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message passes through here first. Message 0 overwrites money with its obj,
			// which is null for the empty messages the ad clicks send. Any other code passes its
			// obj to checkError as a VolleyError before the switch acts on it.
			if (msg.what == SUCCESS) {
				money = (String) msg.obj;
			} else {
				checkError((VolleyError) msg.obj);
			}
			switch (msg.what) {
			case SUCCESS:
				if (isShow && isHasGift) {
					showDesk();
				}
				break;
			case FAILED:
				if(mController!=null){
					SoutUtil.sout("显示广告");
					mController.show(true);
				}
				break;
			}

		};
	};

	/**
	 * 创建layoutParams
	 */
	private void createWindowManager() {
		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mLayout = new LayoutParams();
		// TYPE_SYSTEM_ALERT places the overlay above other windows. The flags let outside touches
		// pass through, keep key focus away from it and let it extend past the screen limits;
		// MATCH_PARENT and RGBA_8888 make it a full-screen layer with alpha.
		mLayout.type = LayoutParams.TYPE_SYSTEM_ALERT;
		mLayout.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mLayout.flags = (mLayout.flags | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mLayout.flags = mLayout.flags | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		mLayout.format = PixelFormat.RGBA_8888;
		mLayout.gravity = Gravity.CENTER;
		mLayout.width = LayoutParams.MATCH_PARENT;
		mLayout.height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * 显示悬浮窗
	 */
	private void showDesk() {
		// 只赠送一次
		isHasGift = false;
		// 给layout添加监听，方便关闭弹出框
		giftLayout.setDesktopLayout(mWindowManager);
		// Needs mWindowManager and mLayout from createWindowManager; the isShow check in the
		// handler ensures that has run.
		mWindowManager.addView(giftLayout, mLayout);
		// 播放一次音乐
		playMusic("get.mp3");
	}

	/**
	 * 领取红包时播放声音
	 * 
	 * @param files
	 */
	public void playMusic(String files) {
		// stop and reset return the shared player to idle so a new source can be set on each call.
		// The asset is opened by descriptor with its start offset and length, and the descriptor
		// is closed right after setDataSource. prepare is synchronous, so start follows directly;
		// any failure, such as a missing asset, is only printed.
		mMediaPlayer.stop();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_continue:
			// bt_continue1, which has no click listener here, replaces the button so the getOk
			// request is sent once; the reply reaches successHandle as NOIOSYES.
			bt_continue.setVisibility(View.GONE);
			bt_continue1.setVisibility(View.VISIBLE);
			HomeModule.getInstance().getOk(new ResultHandler(NOIOSYES));
			break;

		case R.id.bt_leave:
			finish();
			break;
		}
	}

	/**
	 * 获取红包币数
	 */
	private void getPackageMoney() {
		// The 2 s delay gives getPacketMoney time to deliver message 0, which sets money, before it
		// is read.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 获取红包成功
				if (money != null && !TextUtils.equals(money, "0") && !"null".equals(money)) {
					add_money.setVisibility(View.VISIBLE);
					add_money.setText("+" + money);
					try {
						playMusic("get.mp3");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, 2000);
	}
}
