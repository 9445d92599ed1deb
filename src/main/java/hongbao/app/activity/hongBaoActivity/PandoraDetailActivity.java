/*
 * Shows the detail page for one red envelope passed in the intent extra "red". It requests the
 * detail record, then fills in the store info and the picture list, loads the record's url into a
 * WebView that can call back through a "mobile" bridge, and plays the envelope's music. Fifteen
 * seconds after start it credits the envelope money once, but only if the user has not left and
 * the record has loaded. Tapping the egg plays a hammer sound and requests a prize, which is shown
 * only after both the sound and the reply have finished. Each network call carries one of the int
 * codes below, and successHandle and failedHandle switch on those codes.
 */
package hongbao.app.activity.hongBaoActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseFragmentActivity;
import hongbao.app.bean.AdvertisingPic;
import hongbao.app.bean.GiftBean;
import hongbao.app.bean.PandoraDetailBean;
import hongbao.app.bean.RedEnvelope;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.GiftDialog;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.volley.Response;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.ImageRequest;
import hongbao.app.widget.AvatarView;

import java.io.IOException;
import java.util.List;

public class PandoraDetailActivity extends BaseFragmentActivity implements OnClickListener {

	private TextView storeName, contactNum, addressDetail, advertContent, tv_money, btn_get_gift, tv_all_content, tv_hint;
	private LinearLayout ll_pics;
	private AvatarView storeLogo;
	private RedEnvelope red;
	/**
	 * Both stay 0.0 when the envelope has no coordinates or they fail to parse, and goHere treats
	 * 0.0/0.0 as an unknown address.
	 */
	private double lat = 0.0, lon = 0.0;
	/**
	 * Tracks whether background music is on: rightClick toggles it, and onPause/onRestart only
	 * pause or resume when it is true.
	 */
	private boolean isMusic = true;
	private TextView right;
	public PandoraDetailBean pandoraDetail;
	public GiftBean giftBean;
	private GiftDialog dialog;
	/**
	 * Request codes passed to ResultHandler and matched in successHandle and failedHandle;
	 * successHandle has no ADDMONEY case, so a credit reply changes nothing on screen.
	 */
	public static final int COLLECT = 0;
	public static final int PANDORADETAIL = 1;
	private static final int GETGIFT = 2;
	private static final int APPLYSIGNUP = 3;
	private static final int ADDMONEY = 4;

	/**
	 * mediaPlayer holds the looping background track, mPlayGift the hammer sound, mPlayGift1 the
	 * prize sound and mPlayFudan the egg-drop sound.
	 */
	private MediaPlayer mediaPlayer, mPlayGift, mPlayGift1, mPlayFudan;
	private AudioManager mAudioManager;

	private WebView web;
	private View fl_web;
	public RelativeLayout rv_get_gift, rv_more, rv_egg, rv_egg_gift;
	private ImageView giftHintimg, egg, close_egg;
	private EditText et_egg_phone, et_egg_name;
	/**
	 * Counts finished egg-drop animations; once it reaches 3, showEgg hides the egg panel instead
	 * of animating again.
	 */
	private int eggNum;
	private PandoraEggFragment fragment;
	private Button add_money;

	/**
	 * Every message value, including the 0 that setData sends after 20 seconds, falls through
	 * without any action.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}
		}
	};

	private SoundPool soundPool;
	private int soundid;
	/**
	 * back() clears this so the delayed credit in getPackageMoney does nothing after the user
	 * leaves through the title button.
	 */
	private boolean canMoney = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pandora_detail);
		// Must be read before initContent, which calls red.getId() to request the detail.
		red = (RedEnvelope) getIntent().getSerializableExtra("red");
		initContent();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sets the music stream to absolute index 8; flags 0 means no volume UI is shown.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		mediaPlayer = new MediaPlayer();
		mPlayGift = new MediaPlayer();
		mPlayGift1 = new MediaPlayer();
		mPlayFudan = new MediaPlayer();
		setTitleRightImg(getString(R.string.close), getString(R.string.pandora_detail), R.drawable.music_start);
		right = (TextView) findViewById(R.id.tv_title_right);
		findViewById(R.id.tv_title_left).setOnClickListener(this);
		initLatAndLon();
		add_money = (Button) findViewById(R.id.add_money);
		add_money.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				add_money.setVisibility(View.GONE);
			}
		});
		
		// The pool can play up to 4 streams at once; soundid is played when showMoney's fade-in
		// ends.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundid = soundPool.load(this, R.raw.get, 1);
		getPackageMoney();
	}
	
	/**
	 * Runs once, 15000 ms after onCreate, and is not retried. It needs canMoney still true, the
	 * detail loaded, envelope status "0" and money other than "0". For money "5" it shows "+5",
	 * plays get.mp3 and calls addMoney. get.mp3 plays on the background player, so it replaces the
	 * looping track.
	 */
	private void getPackageMoney() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (canMoney && pandoraDetail != null) {
					if (TextUtils.equals(red.getStatus(),"0")) {
						if (!TextUtils.equals(pandoraDetail.money, "0")) {
							add_money.setVisibility(View.VISIBLE);
							add_money.setText("+"+pandoraDetail.money);
							try {
								playGiftMusic(mediaPlayer,"get.mp3");
							} catch (Exception e) {
								e.printStackTrace();
							}
							addMoney();
						}
					}
				}
			}
		}, 15000);//15秒之后领取红包金额
	}
	
	/**
	 * Needs pandoraDetail to be non-null; getPackageMoney only calls it after checking that.
	 */
	public void addMoney() {
		HomeModule.getInstance().addMoney2RedPacket(new ResultHandler(ADDMONEY), pandoraDetail.aid, red.getId());
	}

	/***
	 * 报名接口
	 */
	private void join() {
		String phone = et_egg_phone.getText().toString().trim();
		String name = et_egg_name.getText().toString().trim();
		if (phone == null || TextUtils.isEmpty(phone)) {
			makeText("请输入您的手机号");
			return;
		}
		if (name == null || TextUtils.isEmpty(name)) {
			makeText("请输入您的姓名");
			return;
		}
		if (phone.length() != 11) {
			makeText("您的手机号格式不正确");
			return;
		}

		HomeModule.getInstance().getJoin(new ResultHandler(APPLYSIGNUP), pandoraDetail.mid, pandoraDetail.aid, phone, name);
	}

	/**
	 * Binds the views, turns on JavaScript in the WebView, puts PandoraEggFragment into
	 * rv_egg_gift, then shows the loading dialog and requests the detail for this envelope.
	 */
	private void initContent() {
		et_egg_phone = (EditText) findViewById(R.id.et_egg_phone);
		et_egg_name = (EditText) findViewById(R.id.et_egg_name);
		findViewById(R.id.bt_egg_commit).setOnClickListener(this);
		eggNum = 0;
		storeLogo = (AvatarView) findViewById(R.id.store_header);
		storeLogo.setIsCircle(false);
		storeLogo.setRoundRect(10);
		storeName = (TextView) findViewById(R.id.tv_store_name);
		contactNum = (TextView) findViewById(R.id.tv_contact_num);
		addressDetail = (TextView) findViewById(R.id.tv_address_detail);
		advertContent = (TextView) findViewById(R.id.tv_advert_content);
		tv_all_content = (TextView) findViewById(R.id.tv_all_content);
		tv_all_content.setOnClickListener(this);
		rv_more = (RelativeLayout) findViewById(R.id.rv_more);// 查看更多商品详情
		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		rv_egg = (RelativeLayout) findViewById(R.id.rv_egg);// 开奖
		egg = (ImageView) findViewById(R.id.egg);
		close_egg = (ImageView) findViewById(R.id.close_egg);
		close_egg.setOnClickListener(this);
		egg.setOnClickListener(this);
		rv_get_gift = (RelativeLayout) findViewById(R.id.rv_get_gift);
		rv_egg_gift = (RelativeLayout) findViewById(R.id.rv_egg_gift);
		giftHintimg = (ImageView) findViewById(R.id.iv_gift_hintimg);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_get_gift = (TextView) findViewById(R.id.btn_get_gift);
		setTextViewTypeface(tv_hint);
		setTextViewTypeface(tv_money);
		setTextViewTypeface(btn_get_gift);
		btn_get_gift.setOnClickListener(this);

		fl_web = findViewById(R.id.fl_web);
		web = (WebView) findViewById(R.id.wv_jindan);
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(false);
		// Exposes this activity to page scripts as "mobile", so a page can call mobile.closeJD();
		// on newer platforms only methods marked @JavascriptInterface are reachable.
		web.addJavascriptInterface(this, "mobile");
		web.setWebViewClient(new WebViewClientHolder());
		web.requestFocus();
		web.clearCache(true);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new PandoraEggFragment();
		// showGift later passes prize data to this same fragment instance.
		transaction.replace(R.id.rv_egg_gift, fragment);
		transaction.commit();
		// Dismissed in setData when the detail arrives, or in failedHandle when checkError returns
		// true.
		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().getPandoraDetail(new ResultHandler(PANDORADETAIL), red.getId());

		tv_money = (TextView) findViewById(R.id.tv_money);
	}

	/**
	 * 0 gives the no-prize text; any other value gives the cash text built from giftBean.sdhcash.
	 * It is called with isGetPresent 0 or presentType 2.
	 */
	private void setGiftType(int type) {
		if (type == 0) {// 没中奖
			giftHintimg.setBackgroundResource(R.drawable.no_gift);
			tv_hint.setText("不要灰心哦");
			tv_money.setTextColor(Color.parseColor("#000000"));
			tv_money.setText("洗洗手再来");
			btn_get_gift.setText("好吧");
		} else {// 红包
			giftHintimg.setBackgroundResource(R.drawable.money_gift);
			tv_hint.setText("这厢有礼了");
			tv_money.setTextColor(Color.parseColor("#ff6600"));
			tv_money.setText("+ " + giftBean.sdhcash + " 元");
			btn_get_gift.setText("笑纳");
		}
	}

	/**
	 * Loads the font from assets again on every call, three times in initContent.
	 */
	private void setTextViewTypeface(TextView text) {
		Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/huakangwawa.TTF");
		text.setTypeface(fontFace);
	}

	/**
	 * 显示彩蛋界面
	 */
	public void showEgg() {
		if (eggNum == 3) {
			rv_egg.setVisibility(View.GONE);
			return;
		}
		egg.setVisibility(View.VISIBLE);
		rv_egg.setVisibility(View.VISIBLE);
		rv_get_gift.setVisibility(View.GONE);
		close_egg.setVisibility(View.GONE);
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, App.windowHeight * 3 / 4, Animation.ABSOLUTE, 0.0f);
		animation.setDuration(3000);// 设置动画持续时间
		egg.setAnimation(animation);
		animation.startNow();
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// onClick ignores egg taps while this sound plays, so the egg can't be hit while
				// it falls.
				playGiftMusic(mPlayFudan, "fudan3.wav");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				eggNum++;
				close_egg.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 播放音效
	 * @param mediaPlayer, files
	 */
	public void playGiftMusic(MediaPlayer mediaPlayer, String files) {
		mediaPlayer.stop();
		try {
			mediaPlayer.reset();
			AssetManager am = App.getInstance().getAssets();
			AssetFileDescriptor fileDescriptor = am.openFd(files);
			// 取得歌曲文件的起始位移和大小
			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			// The player keeps its own reference after setDataSource returns, so the descriptor
			// can be closed here.
			fileDescriptor.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * prepare() on a network URL blocks, so initMusic runs on a new thread; nothing starts when
	 * the URL is null or empty.
	 */
	private void startMusic() {
		if (red != null && red.getMusicUrl() != null && !TextUtils.isEmpty(red.getMusicUrl())) {
			new Thread() {
				public void run() {
					initMusic(red.getMusicUrl());
				}
			}.start();
		}
	}

	private void initLatAndLon() {
		if (red != null && red.getLatitude() != null && red.getLongitude() != null) {
			try {
				lat = Double.parseDouble(red.getLatitude());
				lon = Double.parseDouble(red.getLongitude());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resumes the background track only if music is on; a start on a player that is not ready
	 * throws IllegalStateException, which is caught.
	 */
	protected void onRestart() {
		super.onRestart();
		if (isMusic) {
			if (!mediaPlayer.isPlaying()) {
				try {
					mediaPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	};

	protected void onPause() {
		super.onPause();
		if (isMusic) {
			if (mediaPlayer.isPlaying()) {
				try {
					mediaPlayer.pause();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Flips the music flag, sets the title icon to match and pauses or resumes the background
	 * player.
	 */
	protected void rightClick() {
		if (isMusic) {
			setRightImg(R.drawable.music_pause, right);
			isMusic = false;
			mediaPlayer.pause();
		} else {
			setRightImg(R.drawable.music_start, right);
			isMusic = true;
			mediaPlayer.start();

		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case COLLECT:
			makeText("收藏成功");
			ProgressDialogUtil.dismiss(this);
			break;
		case PANDORADETAIL:
			// A null result leaves the page empty and the loading dialog open.
			pandoraDetail = (PandoraDetailBean) obj;
			if (pandoraDetail != null) {
				loadingWebView(pandoraDetail.url);
				setData();
			}
			break;
		case GETGIFT:
			// getGift clears giftBean before sending the request, so a non-null value tells the
			// hammer sound's completion listener that the reply has arrived.
			giftBean = (GiftBean) obj;
			// 锤子声已放完时直接显示结果，否则等它放完
			if (mPlayGift != null && !mPlayGift.isPlaying()) {
				showGift();
			}
			break;
		case APPLYSIGNUP:
			makeText("报名成功");
			break;
		}
	}

	/**
	 * Fills the store fields and the picture list, then dismisses the loading dialog and starts
	 * the background music.
	 */
	private void setData() {
		if (pandoraDetail != null) {
			storeName.setText(pandoraDetail.title);
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + pandoraDetail.storePic, storeLogo, ImageLoaderUtils.createOptions(R.drawable.headnormal));// 动态载入商家头像
			contactNum.setText(pandoraDetail.tel);
			addressDetail.setText(pandoraDetail.address);
			advertContent.setText(pandoraDetail.content);
			try {
				// An OutOfMemoryError while adding the pictures is caught, so the rest of the page
				// still loads.
				initPicsView(ll_pics, pandoraDetail.advertisingPics);
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ("".equals(pandoraDetail.link) || "http://".equals(pandoraDetail.link)) {
				rv_more.setVisibility(View.GONE);
			} else {
				rv_more.setVisibility(View.VISIBLE);
			}
			ProgressDialogUtil.dismiss(this);
			startMusic();
			handler.sendEmptyMessageDelayed(0, 20000);
		}
	}

	/**
	 * Each picture gets an inflated row with its caption, and its image loads through a Volley
	 * request. The target width is the window width minus 20 dp. Passing 0, 0 as max sizes decodes
	 * at full size, and RGB_565 uses 2 bytes per pixel.
	 */
	private void initPicsView(LinearLayout parent, List<AdvertisingPic> picsUrl) {
    
		if (picsUrl != null && picsUrl.size() != 0) {
            final	int width = App.getInstance().windowWidth- CommonUtils.dp2px(App.getInstance().getApplicationContext(), 20);
			for (int i = 0; i < picsUrl.size(); i++) {
				View view = LayoutInflater.from(PandoraDetailActivity.this).inflate(R.layout.pandora_detail_item, null);
				final ImageView imgview = (ImageView) view.findViewById(R.id.img_pics);
				TextView content=(TextView)view.findViewById(R.id.content);
				content.setText(picsUrl.get(i).content);
				// 创建一个ImageRquest
			        ImageRequest imageRequest = new ImageRequest(NetworkConstants.API_URL1 + picsUrl.get(i).pic, new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							float bw = response.getWidth();
							float bh = response.getHeight();
							// Both branches give width / bw, so every image is scaled to exactly
							// the target width with its aspect kept: a 500x300 bitmap with width
							// 700 gets scale 1.4 and height 420.
							float scale = bw > width ? width / bw : width / bw;
							float vh = scale * bh;
							LayoutParams ps = imgview.getLayoutParams();
							ps.width = width;
							ps.height = (int) vh;
							imgview.setLayoutParams(ps);
							imgview.setScaleType(ImageView.ScaleType.FIT_XY);
							imgview.setImageBitmap(response);
						}
					}, 0, 0, Config.RGB_565, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the row shows a placeholder centred inside the view.
							imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							imgview.setImageResource(R.drawable.onloading_img);
						}
					});
				// 将创建好的ImageRequest添加到RequestQueue中
					App.getInstance().getRequestQueue().add(imageRequest);
				// Rows are added in list order at once; each callback holds its own imgview, so
				// images can arrive in any order.
				parent.addView(view);
			}
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		if (checkError((VolleyError) obj)) {
			ProgressDialogUtil.dismiss(this);
		} else {
			switch (netNum) {
			case COLLECT:
				makeText("您已收藏过了");
				ProgressDialogUtil.dismiss(this);
				break;
			case PANDORADETAIL:
				checkError((VolleyError) obj);
				break;
			case GETGIFT:
				checkError((VolleyError) obj);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all_content:// 点击查看更多
			allText();
			break;
		case R.id.rv_more:// 查看更多详情
			if (pandoraDetail != null) {
				moreDetail(pandoraDetail.link);
			}
			break;
		case R.id.bt_egg_commit:
			join();
			break;
		case R.id.close_egg:// 关闭彩蛋
			rv_egg.setVisibility(View.GONE);
			break;
		case R.id.egg:// 彩蛋
			// Taps are ignored while the drop sound plays.
			if (mPlayFudan.isPlaying()) {
				
			}else{
				getGift();//点击砸蛋
			}
			break;
		case R.id.btn_get_gift:// 彩蛋结果
			showEgg();
			break;
		case R.id.rb_phone:// 打电话
			callPhone(red);
			break;
		case R.id.rb_egg:// 收藏
			collect(red);
			break;
		case R.id.rb_here:// 到这里去
			goHere(red);
			break;
		case R.id.tv_title_left:
			back();
			break;
		}
	}

	/**
	 * Resets giftBean, starts the hammer sound and sends the prize request, and whichever of the
	 * two finishes last shows the result. If the reply comes while the sound plays, successHandle
	 * skips it and this listener shows it. If the sound ends first, the listener sees null and
	 * successHandle shows it.
	 */
	private void getGift() {
		giftBean = null;
		playGiftMusic(mPlayGift, "chuizi.wav");
		HomeModule.getInstance().getGift(new ResultHandler(GETGIFT), pandoraDetail.uid, pandoraDetail.aid);
		mPlayGift.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (giftBean != null) {
					showGift();
				}
			}
		});
	}

	/**
	 * isGetPresent 0 means no prize. Otherwise presentType 1 opens the fragment's form, 2 shows
	 * cash and 3 opens the fragment's address view. Any other type only hides the egg and shows
	 * the empty panel.
	 */
	private void showGift() {
		rv_get_gift.setVisibility(View.VISIBLE);
		egg.setVisibility(View.GONE);
		if (giftBean.isGetPresent == 0) {// 不中奖
			setGiftType(giftBean.isGetPresent);
			playGiftMusic(mPlayGift1, "yihan.wav");
		} else if (giftBean.presentType == 1) {// 填写资料，领取红包
			rv_egg_gift.setVisibility(View.VISIBLE);
			playGiftMusic(mPlayGift1, "jingxi.wav");
			fragment.setGiftData(giftBean, pandoraDetail, red.getId());
		} else if (giftBean.presentType == 2) {// 红包
			setGiftType(giftBean.presentType);
			playGiftMusic(mPlayGift1, "yingbi.wav");
		} else if (giftBean.presentType == 3) {// 中奖信息，收货地址
			rv_egg_gift.setVisibility(View.VISIBLE);
			playGiftMusic(mPlayGift1, "jingxi.wav");
			fragment.setData(giftBean, pandoraDetail, red.getId());
		}
	}
	
	/**
	 * 点击查看更多
	 */
	private void allText() {
		if ("收起".equals(tv_all_content.getText().toString())) {
			advertContent.setMaxLines(3);
			advertContent.requestLayout();
			tv_all_content.setText("全部");
		} else {
			advertContent.setMaxLines(Integer.MAX_VALUE);
			advertContent.requestLayout();
			tv_all_content.setText("收起");
		}
	}

	/**
	 * Does nothing for a null or empty link.
	 */
	private void moreDetail(String mlink) {
		if (mlink != null && !TextUtils.isEmpty(mlink)) {
			Intent intent = new Intent(this, PandoraDetailMoreActivity.class);
			intent.putExtra("url", mlink);
			startActivity(intent);
		}
	}

	/**
	 * && binds tighter than ||, so the coordinate check fails only when both are 0.0: lat 0.0 with
	 * lon 116.4 still navigates.
	 */
	private void goHere(RedEnvelope red) {
		if (red == null || lat == 0.0 && lon == 0.0 || red.getAddress() == null || TextUtils.isEmpty(red.getAddress())) {
			makeText("该商家地址不详");
			return;
		}
		Intent navIntent = new Intent(this, GPSNaviActivity.class);
		navIntent.putExtra("latitude", lat);
		navIntent.putExtra("longitude", lon);
		startActivity(navIntent);
	}

	/**
	 * Needs both the advertising id and the envelope id; the loading dialog shown here is
	 * dismissed in the COLLECT branches.
	 */
	private void collect(RedEnvelope red) {
		if (red == null || red.getAdvertisingId() == null || TextUtils.isEmpty(red.getAdvertisingId()) || red.getId() == null || TextUtils.isEmpty(red.getId())) {
			makeText("收藏失败");
			return;
		}
		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().addMyCollect(new ResultHandler(COLLECT), red.getAdvertisingId(), red.getId());
	}

	/**
	 * Shows the number in a confirm dialog; ACTION_CALL dials at once and needs the CALL_PHONE
	 * permission.
	 */
	private void callPhone(final RedEnvelope red) {
		if (red == null || red.getMobile() == null || TextUtils.isEmpty(red.getMobile())) {
			return;
		}
		new DialogCommon(this).setMessage(red.getMobile()).setTitle("服务电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
			@Override
			public void okClick(DialogCommon dialogCommon) {
				if (red != null) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + red.getMobile()));
					startActivity(intent);
				}
				dialogCommon.dismiss();
			}

			@Override
			public void cancelClick(DialogCommon dialogCommon) {
				dialogCommon.dismiss();
			}
		}).show();
	}

	protected void back() {
		// Cleared before finish so the pending 15-second credit finds it false and does nothing.
		canMoney = false;
		finish();
	}

	/**
	 * Runs on the worker thread started by startMusic, creates the player if it has been released
	 * and loops the remote track; all exceptions are printed and dropped.
	 */
	private void initMusic(String musicUrl) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(musicUrl);
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mPlayGift != null) {
			mPlayGift.release();
			mPlayGift = null;
		}
		if (mPlayGift1 != null) {
			mPlayGift1.release();
			mPlayGift1 = null;
		}
		System.gc();
	}

	/**
	 * 以下为webView加载金蛋
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void configWebview() {
		fl_web.setVisibility(View.VISIBLE);
	}

	/**
	 * Returning false makes the WebView load clicked links itself rather than passing them to
	 * another app.
	 */
	private class WebViewClientHolder extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		};

		public void onPageFinished(WebView view, String url) {
		}

		@SuppressLint("NewApi")
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	}

	private void loadingWebView(String url) {
		if (url != null && !TextUtils.isEmpty(url)) {
			web.loadUrl(url);
		}
	}

	@JavascriptInterface
	public void closeJD() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				fl_web.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 显示领取红包成功动画图片
	 */
	private void showMoney(final View view) {
		view.setVisibility(View.VISIBLE);
		Animation showAnim = new AlphaAnimation(0f, 1f);
		showAnim.setDuration(500);
		showAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				soundPool.play(soundid, 1, 1, 0, 0, 1);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dismissMoney(view);
					}
				}, 5000);
			}
		});
		view.startAnimation(showAnim);
	}
	
	/**
	 * 领取红包成功动画图片消失
	 */
	private void dismissMoney(final View view) {
		Animation dismissAnim =new AlphaAnimation(1f,0f);
		dismissAnim.setDuration(500);
		dismissAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			} 
		});
		view.startAnimation(dismissAnim);
	}
	


}
