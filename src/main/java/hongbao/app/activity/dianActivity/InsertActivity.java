/*
 * Drives one MMU interstitial slot by hand. onCreate attaches the SDK with manual refresh and
 * keeps its controller, and four buttons call loadAd, show, cancel and close on it. When the SDK
 * reports that init has finished, the listener shows the ad at once; the other callbacks only log.
 * The buttons and onInitFinish do nothing while the controller is null.
 */
package hongbao.app.activity.dianActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.telnenor.listener.MMUInterstitialListener;
import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.InsertController;
import com.telnenor.mobile.sdk.config.InsertProperties;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.MmuProperties;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.util.SoutUtil;

public class InsertActivity extends BaseActivity {

	private MMUSDK mmuSDK;

	private InsertController<?> mController;

	private InsertProperties properties;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.interstitial);
		setTitle("插屏");

		ViewGroup nat = (ViewGroup) this.findViewById(R.id.nat);

		// adsMogoListener is a field initializer, so it is already set when onCreate passes it to
		// setupMMU, even though it is declared further down.
		setupMMU(nat, "YOUR_MMU_SLOT_ID");
		Button btShow = (Button) this.findViewById(R.id.interstitialShow);
		Button btLoad = (Button) this.findViewById(R.id.interstitialLoad);
		btLoad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mController != null) {
					mController.loadAd();
				}
			}
		});
		btShow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mController != null) {
					mController.show(true);
				}

			}
		});
		Button btCancel = (Button) this.findViewById(R.id.interstitialCancel);
		btCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mController != null) {
					mController.cancel();
				}
			}
		});
		Button btClose = (Button) this.findViewById(R.id.interstitialClose);
		btClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mController != null) {
					mController.close();
				}
			}
		});
	}

	/**
	 * Unlike the reward screen, this setup issues no loadAd; an ad is requested only when the Load
	 * button calls it.
	 */
	private void setupMMU(ViewGroup nat, String slotId) {
		mmuSDK = MMUSDKFactory.getMMUSDK();
		mmuSDK.init(getApplication());

		properties = new InsertProperties(this, slotId);
		properties.setShowMask(true);
		properties.setCanThrough(false);
		// 设置手动刷新
		properties.setManualRefresh(true);
		// 阿里妈妈会员账号信息判断，用于开发者集成阿里妈妈账户服务
		properties.setAcct(MmuProperties.ACCT.VIEW);
		// 设置回调
		properties.setMMUInterstitialListener(adsMogoListener);

		// 附加SDK对象和广告属性
		mmuSDK.attach(properties);
		// The controller may be null, so every later use of mController checks for that first.
		mController = properties.getController();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 阿里妈妈会员服务信息处理，未被处理时交给父类
		if (!mmuSDK.accountServiceHandleResult(requestCode, resultCode, data,
				this)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 广告播放结果回调处理
	 */
	MMUInterstitialListener adsMogoListener = new MMUInterstitialListener() {

		@Override
		public void onShowInterstitialScreen() {
			// 插屏广告展示在屏幕上
			SoutUtil.sout("插屏广告展示在屏幕上");
		}

		@Override
		public boolean onInterstitialStaleDated() {
			return false;
		}

		@Override
		public void onInterstitialRealClickAd() {
			// 插屏广告被点击
			SoutUtil.sout("插屏广告被点击");
		}

		@Override
		public void onInterstitialCloseAd(boolean automaticClosing) {
			// 插屏广告被关闭
			SoutUtil.sout("插屏广告被关闭");
		}

		@Override
		public boolean onInterstitialClickCloseButton() {
			return false;
		}

		@Override
		public void onInterstitialClickAd() {
			// 插屏广告被点击
			SoutUtil.sout("插屏广告被点击，只记录一次");
		}

		@Override
		public void onInitFinish() {

			// Shows the interstitial as soon as init completes, with no delay and without waiting
			// for the Show button.
			if (mController != null) {
				mController.show(true);
			}
			SoutUtil.sout("插屏广告初始化完成");
		}
	};

}
