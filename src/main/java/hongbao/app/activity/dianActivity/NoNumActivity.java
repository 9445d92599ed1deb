/*
 * Shows a screen telling the user they have no attempts left, with an animated image and two
 * buttons: one opens a rules web page and the other closes the screen. It also holds helpers for
 * three interstitial ad SDKs, and each one sets RESULT_CANCELED and finishes the activity when its
 * ad is dismissed. setupMMU creates the controller that the shared handler later shows. Ad-click
 * callbacks post delayed messages to that handler so the ad can appear again. Separate helpers
 * build a full-screen window overlay for a GiftAdsLayout, and onDestroy releases the media player
 * and removes that overlay.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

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
import hongbao.app.activity.webActivity.WebActivity;
import hongbao.app.util.SoutUtil;
import hongbao.app.widget.DesktopLayout;
import hongbao.app.widget.GiftAdsLayout;

public class NoNumActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_continue, bt_leave;
	private ImageView iv_image1;
	private AnimationDrawable iv_image1Background;
	private Button add_money;
	private DesktopLayout mDesktopLayout;
	private String url;
	private MediaPlayer mMediaPlayer;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayout;
	private GiftAdsLayout giftLayout;
	private boolean isShow, isHasGift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_num);
		setTitleNames("", "没有次数", "");
		mMediaPlayer = new MediaPlayer();
		initViews();
	}

	private void initViews() {
		bt_continue = (Button) findViewById(R.id.bt_continue);
		bt_leave = (Button) findViewById(R.id.bt_leave);
		bt_continue.setOnClickListener(this);
		bt_leave.setOnClickListener(this);
		iv_image1 = (ImageView) findViewById(R.id.iv_img);

		// The ImageView's background must be an AnimationDrawable in the layout, or this cast
		// throws; start() begins the frame animation as soon as the views are bound.
		iv_image1Background = (AnimationDrawable) iv_image1.getBackground();
		iv_image1Background.start();

		add_money = (Button) findViewById(R.id.add_money);
		add_money.setOnClickListener(this);
	}

	private MMUSDK mmuSDK;
	private InsertProperties properties;

	/**
	 * Initialises the SDK and attaches insert properties that are masked, not click-through,
	 * manually refreshed and billed per view, then requests ad data. If the SDK returns no
	 * controller, mController stays null, and the handler checks for that before showing.
	 */
	private void setupMMU(ViewGroup nat, String slotId) {
		mmuSDK = MMUSDKFactory.getMMUSDK();
		mmuSDK.init(getApplication());

		properties = new InsertProperties(NoNumActivity.this, slotId);
		properties.setShowMask(true); // 显示遮罩
		properties.setCanThrough(false);
		properties.setManualRefresh(true); // 手动刷新
		properties.setAcct(MmuProperties.ACCT.VIEW); // 计费策略，计算展示
		properties.setMMUInterstitialListener(adsMogoListener);
		mmuSDK.attach(properties);

		mController = properties.getController();
		if (mController != null) {
			// 开始数据请求
			mController.loadAd();
		}
	}

	private InsertController<?> mController;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK gets the first chance to consume the result; only results it does not handle
		// reach the base class. mmuSDK is assigned only in setupMMU.
		if (!mmuSDK.accountServiceHandleResult(requestCode, resultCode, data, this)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 定义InterstitialAD 类的实例：
	InterstitialAD iad;

	/**
	 * Lazily creates one InterstitialAD and reuses it on later calls; showAD depends on this,
	 * because its listener calls iad directly after getIAD has set it.
	 */
	private InterstitialAD getIAD() {
		if (iad == null) {
			iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
		}
		return iad;
	}

	private void showBaiduAD() {
		// 广告位ID
		String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
		// 创建广告
		final InterstitialAd interAd = new InterstitialAd(NoNumActivity.this, adPlaceId);
		// The ad is shown as soon as it is ready, and dismissing it cancels and closes this
		// screen. A click while isHasGift is true posts message 0 five seconds later, which may
		// show the MMU ad.
		interAd.setListener(new InterstitialAdListener() {

			// 广告展示成功
			@Override
			public void onAdPresent() {

			}

			// 广告关闭
			@Override
			public void onAdDismissed() {
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onAdFailed(String arg0) {

			}

			@Override
			public void onAdReady() {
				interAd.showAd(NoNumActivity.this);
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				if (isHasGift) {
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		});
		// 请求广告数据
		interAd.loadAd();
	}

	/**
	 * When no ad is available, onNoAD finishes the screen at once without calling setResult; on a
	 * close, the result is set to RESULT_CANCELED first.
	 */
	private void showAD() {
		getIAD().setADListener(new AbstractInterstitialADListener() {
			@Override
			public void onNoAD(int errorCode) {
				finish();
			}

			@Override
			public void onADReceive() {
				// 收到广告后即展示
				iad.show();
			}

			@Override
			public void onADClicked() {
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
		// Clearing isShow means any pending message 0 falls through to showing the ad, because
		// case 0 stops only when isShow and isHasGift are both true. If the overlay was never
		// added, or mWindowManager was never created, removeView throws and the exception is only
		// printed.
		isShow = false;
		setResult(RESULT_CANCELED);
		super.onDestroy();
		mMediaPlayer.release();
		try {
			mWindowManager.removeView(giftLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	}

	private void createDesktopLayout() {
		giftLayout = new GiftAdsLayout(this);
		// A null or empty url leaves the overlay's image unset.
		if (url != null && !TextUtils.isEmpty(url)) {
			giftLayout.setImgUrl(url);
		}
	}

	/**
	 * @category 创建WindowManager对象
	 */
	private void createWindowManager() {
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mLayout = new WindowManager.LayoutParams();
		// System alert windows draw above other apps and need the overlay permission at runtime.
		mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// Not touch-modal and not focusable, so touches outside the overlay and key input go to
		// the windows behind it. FLAG_LAYOUT_NO_LIMITS lets the overlay extend past the screen
		// insets.
		mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mLayout.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		mLayout.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		mLayout.format = PixelFormat.RGBA_8888;
		mLayout.gravity = Gravity.CENTER;
		mLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
		mLayout.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	/**
	 * 在桌面上显示广告
	 */
	private void showDesk() {
		// createDesktopLayout and createWindowManager must run first, since they set giftLayout,
		// mWindowManager and mLayout. Clearing isHasGift stops later ad clicks from scheduling
		// another show.
		isHasGift = false;
		giftLayout.setDesktopLayout(mWindowManager);
		mWindowManager.addView(giftLayout, mLayout);
	}

	public void playMusic(String files) {
		// files is an asset path. The single player is stopped and reset before each new source so
		// it can be reused across calls. Any failure, such as a missing asset, is only printed and
		// the sound does not play.
		mMediaPlayer.stop();
		try {
			mMediaPlayer.reset();// 把各项参数恢复到初始状态
			AssetManager am = App.getInstance().getAssets();
			AssetFileDescriptor fileDescriptor = am.openFd(files);
			mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
			mMediaPlayer.prepare(); // 进行缓冲
			mMediaPlayer.start(); // 开始播放
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from ad clicks and falls through to case 1 unless isShow and
			// isHasGift are both true. Message 1 comes from onInitFinish. Both end by showing the
			// MMU controller's ad if a controller exists.
			switch (msg.what) {
			case 0:
				if (isShow && isHasGift) {
					break;
				}
				// 否则继续执行 case 1，显示广告
			case 1:
				if (mController != null) {
					SoutUtil.sout("显示广告");
					mController.show(true);
				}
				break;
			default:
				break;
			}
		}
	};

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
			SoutUtil.sout("插屏广告被点击");
		}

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
			SoutUtil.sout(url);
			// A click schedules another show only while isHasGift is true and url is non-empty,
			// and it waits ten seconds rather than the five used by the other two SDKs.
			if (isHasGift && !TextUtils.isEmpty(url)) {
				handler.sendEmptyMessageDelayed(0, 10000);
			}

			SoutUtil.sout("插屏广告被点击，只记录一次");

		}

		@Override
		public void onInitFinish() {
			// Waits two seconds after the SDK finishes initialising, then sends message 1, which
			// shows the ad without checking isShow or isHasGift.
			handler.sendEmptyMessageDelayed(1, 2000);
			SoutUtil.sout("插屏广告初始化完成");

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_continue:
			// webUrl is put as the int 5, so it is stored as an int extra rather than a string.
			startActivity(new Intent(NoNumActivity.this, WebActivity.class).putExtra("title", "规则").putExtra("webUrl", 5));
			break;
		case R.id.bt_leave:
			finish();
			break;
		}
	}

}
