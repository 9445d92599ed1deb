/*
 * Lets the user view and edit their profile: nickname, avatar, sex and region, plus a strip of
 * personal community pictures and a logout button. onCreate fills the views from the stored
 * UserPrivacy record. Sub-screens for sex, region and photo report back through onActivityResult,
 * which updates the shared fields read at submit time. Pressing "完成" runs submitUpdate: a chosen
 * photo is compressed off the main thread and uploaded, and the upload's completion posts to
 * handler; with no photo, handler is posted at once. handler sends the update, and successHandle
 * saves the returned fields and closes the screen.
 */
package hongbao.app.activity.mineActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.api.AppManager;
import hongbao.app.bean.RegionBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.mode.UserModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.ui.SelectPhotoDialog;
import hongbao.app.util.CommonUtils;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.util.KeyboardUtil;
import hongbao.app.util.SoutUtil;
import hongbao.app.util.StringUtils;
import hongbao.app.util.Util;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.widget.AvatarView;

import org.json.JSONObject;

public class UserInforActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Codes 1, 2 and 6 tag network requests through ResultHandler and are matched in
	 * successHandle. Codes 3 and 4 are request codes for sub-activities. onActivityResult treats
	 * codes 0, 1 and 2 as the photo crop, camera and gallery flows, so SEXCHECK and SELECTCITY
	 * must not reuse those values.
	 */
	public final static int LOGOUT = 1;
	public final static int UPDATE = 2;
	public final static int SEXCHECK = 3;
	public final static int SELECTCITY = 4;
	public final static int USER = 5;
	public final static int PERSONAL_COMMUNITY = 6;
	/**
	 * Handed to the photo dialog before it is shown, as the folder for its photo files.
	 */
	private final static String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Portrait/";
	private String oldNickName;// 原始nickname
	private UserPrivacy userPrivacy;
	private AvatarView ivAvatar;
	private SelectPhotoDialog dialog;
	private Bitmap portraitBitmap;
	private EditText nickName;
	/**
	 * Set in submitUpdate and read later by handler, which may run only after an asynchronous
	 * upload.
	 */
	private String nowNickName;// 从edittext中获取的即将修改的Nickname
	/**
	 * Stays "" unless an upload completes with a URL, so an update sent without a new photo
	 * carries an empty head picture.
	 */
	private String headPic = "";
	private String imgPic = "";
	private TextView account;// 账号ID
	private UserPrivacyModule module;
	private Button logout;
	private TextView iv_user_sex;
	private RelativeLayout iv_check_sex;
	private RelativeLayout addressSelect;
	private TextView iv_place;
	/**
	 * Seeded from the stored profile in initData and replaced by AddressActivity results; all
	 * three are sent with every update.
	 */
	private RegionBean nation = new RegionBean();;
	private RegionBean city = new RegionBean();;
	private RegionBean country = new RegionBean();;
	/********************* 地址 ****************************/
	private String province, cityName, district;
	private RelativeLayout fragment_my_community;
	LinearLayout ll_personal_community;
	String uid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfor);
		setTitleNames("取消", "设置", "完成");
		initView();
		initData();
		KeyboardUtil.openKeyboard(nickName, this);
	}

	@Override
	protected void rightClick() {
		submitUpdate();
	}

	private void initView() {
		fragment_my_community = (RelativeLayout) findViewById(R.id.fragment_my_community);
		fragment_my_community.setOnClickListener(this);
		iv_check_sex = (RelativeLayout) findViewById(R.id.iv_check_sex);
		iv_check_sex.setOnClickListener(this);
		iv_user_sex = (TextView) findViewById(R.id.iv_user_sex);
		iv_place = (TextView) findViewById(R.id.iv_place);
		ll_personal_community = (LinearLayout) findViewById(R.id.ll_personal_community);
		ivAvatar = (AvatarView) findViewById(R.id.iv_avatar);
		ivAvatar.setIsCircle(false);
		ivAvatar.setRoundRect(10);
		nickName = (EditText) findViewById(R.id.et_nickname);
		account = (TextView) findViewById(R.id.tv_account);
		logout = (Button) findViewById(R.id.btn_logout);
		dialog = new SelectPhotoDialog(this);
		addressSelect = (RelativeLayout) findViewById(R.id.address_select);
		addressSelect.setOnClickListener(this);
	}

	private void initData() {
		module = new UserPrivacyModule(new Handler());
		userPrivacy = module.Load();
		imgPic=userPrivacy.getPortrait();
		SoutUtil.sout("---userHeaderPic=="+imgPic);
		// Relative portrait paths get the image server prefix: "p/a.jpg" becomes IMG_SERVE +
		// "p/a.jpg", while a value starting with "http" is shown unchanged.
		if(!userPrivacy.getPortrait().startsWith("http")){
			imgPic=NetworkConstants.IMG_SERVE+imgPic;
		}
		ImageLoader.getInstance().displayImage(imgPic, ivAvatar,
				ImageLoaderUtils.createOptions(R.drawable.mine_header_def_small_icon));
		nickName.setText(userPrivacy.getNickName());// 昵称
		oldNickName = nickName.getText().toString().trim();
		// Puts the cursor after the last character so typing appends to the existing nickname.
		nickName.setSelection(nickName.getText().length());
		account.setText(userPrivacy.getAccountId());// 账号
		logout.setVisibility(View.VISIBLE);
		logout.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		nation.setRegionName(userPrivacy.getProvince());
		nation.setRegionId(userPrivacy.getProvinceId());
		city.setRegionName(userPrivacy.getCity());
		city.setRegionId(userPrivacy.getCityId());
		country.setRegionName(userPrivacy.getCountry());
		country.setRegionId(userPrivacy.getCountryId());
		// "1" shows 男 and "2" shows 女; an unset sex shows nothing and is sent back as "0".
		if (userPrivacy.getSex().equals("1")) {
			iv_user_sex.setText("男");
		} else if (userPrivacy.getSex().equals("2")) {
			iv_user_sex.setText("女");
		}
		// The three region names are joined with no separator.
		iv_place.setText(userPrivacy.getProvince() + userPrivacy.getCity() + userPrivacy.getCountry());
		
		UserPrivacyModule privacy = new UserPrivacyModule(new Handler());
		uid=privacy.Load().getId();
		// The reply arrives in successHandle under PERSONAL_COMMUNITY and fills
		// ll_personal_community.
		UserModule.getInstance().getPersonalCommunityPic(new ResultHandler(PERSONAL_COMMUNITY), uid);// 个人社区图片列表
	}

	@Override
	protected void leftClick() {
		KeyboardUtil.closeKeyboard(nickName, this);
		super.leftClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:// 退出
			// The logout request is fired without waiting for its result; the screen tears down
			// the session right away.
			UserModule.getInstance().logout(new ResultHandler(LOGOUT));
			String type = userPrivacy.getType();
			module.execute(258);
			// Type "1" skips third-party sign-out. Other types go to oauthlogin, where a
			// non-numeric type makes Integer.valueOf throw, and that exception is only logged
			// here.
			if (!"1".equals(type)) {
				try {
					oauthlogin(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LoginSampleHelper.getInstance().loginOut_Sample();
			LoginSampleHelper.getInstance().setIMKit(null);
			// Every open activity is finished before the login screen starts, so back navigation
			// cannot return to the signed-in screens.
			AppManager.getAppManager().finishAllActivity();
			KeyboardUtil.closeKeyboard(nickName, this);
			this.startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.iv_avatar:// 头像点击
			showSelectPhotoDialog();
			break;
		case R.id.iv_check_sex:// 性别点击
			startActivityForResult(new Intent(this, SexCheckActivity.class), SEXCHECK);
			break;
		case R.id.address_select:// 地址点击
			startActivityForResult(new Intent(this, AddressActivity.class), SELECTCITY);
			break;
		case R.id.fragment_my_community:// 个人社区
			startActivity(new Intent(UserInforActivity.this, CommunityActivity.class).putExtra("nickName", userPrivacy.getNickName()).putExtra("img", userPrivacy.getPortrait()).putExtra("uid", uid).putExtra("communityType", "1"));
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the stored login type to a provider sign-out: 2 is WeChat, 3 the Alibaba login service,
	 * 4 QQ and 5 Sina. Any other number does nothing.
	 */
	public void oauthlogin(String type) {
		switch (Integer.valueOf(type)) {
		case 2:
			UMSocialService wxController = UMServiceFactory.getUMSocialService("com.umeng.share");
			wxController.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
			break;
		case 3:
			LoginService loginService = AlibabaSDK.getService(LoginService.class);
			loginService.logout(this, null);
			break;
		case 4:
			UMSocialService qqController = UMServiceFactory.getUMSocialService("com.umeng.share");
			qqController.deleteOauth(this, SHARE_MEDIA.QQ, null);
			break;
		case 5:
			UMSocialService sinaController = UMServiceFactory.getUMSocialService("com.umeng.share");
			sinaController.deleteOauth(this, SHARE_MEDIA.SINA, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择拍照或者相册
	 */
	private void showSelectPhotoDialog() {
		dialog.setActivity(this);
		// The save path is set on each call, before show.
		dialog.setFile_savepath(FILE_SAVEPATH);
		dialog.show();
	}

	private void showNewPhoto() {

		// The cropped photo is read at 200×200. A null result leaves the current avatar and the
		// isUpdateAvatar flag unchanged.
		portraitBitmap = dialog.getPhotoBitmap(200, 200);

		if (portraitBitmap != null) {
			isUpdateAvatar = true;
			ivAvatar.setImageBitmap(portraitBitmap);
		}
	}

	private void submitUpdate() {
		// Trimmed first, so a nickname of only spaces counts as empty and is rejected.
		nowNickName = nickName.getText().toString().trim();
		if (StringUtils.isEmpty(nowNickName)) {
			App.sendToastMessage("昵称不能为空");
		} else {
			// The waiting dialog is dismissed by a failed upload, by failedHandle, or by a
			// successful UPDATE reply.
			ProgressDialogUtil.showWaiting(this, "提交中...");
			{
				// An empty path means no photo was chosen, and the update is sent without
				// uploading.
				final String val = dialog.getPhotoPath();
				if (!TextUtils.isEmpty(val)) {
					// Keeps only the last path segment as the upload name: "/a/b/p.jpg" gives
					// "p.jpg".
					final String picname = val.substring(val.lastIndexOf("/") + 1);
					// Decoding and compressing run on the shared executor to keep the main thread
					// free.
					Util.SERVICE.submit(new Runnable() {
						public void run() {
							// Scales the file to 200×200 and compresses it at quality 80.
							byte[] bytes = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);

							if (bytes != null) {

								// Progress and outcome come back only through listener; the
								// profile update waits for onUploadComplete.
								mediaService.upload(bytes, picname, "sdhimg", App.getInstance().option(picname), listener);

							} else {
								// An unreadable photo ends like a failed upload.
								runOnUiThread(new Runnable() {
									public void run() {
										listener.onUploadFailed(null, null);
									}
								});
							}
						}

					});
				} else {
					// The message carries no data; handler reads everything from fields and views.
					handler.sendEmptyMessage(0);
				}
			}

		}
	}

	MediaService mediaService = AlibabaSDK.getService(MediaService.class);
	/**
	 * One listener serves every upload from this screen.
	 */
	UploadListener listener = new UploadListener() {

		@Override
		public void onUploading(UploadTask uploadTask) {

		}

		@Override
		public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
			ProgressDialogUtil.dismiss(UserInforActivity.this);
			makeText("头像上传失败");
		}

		@Override
		public void onUploadComplete(UploadTask uploadTask) {
			// Only a non-empty result URL goes on to send the profile update.
			headPic = uploadTask.getResult().url;
			if (!TextUtils.isEmpty(headPic)) {
				handler.sendEmptyMessage(0);
			}

		}

		@Override
		public void onUploadCancelled(UploadTask uploadTask) {
		}
	};
	/**
	 * Created with the activity on the main thread, so handleMessage can read views safely even
	 * when posted from an upload callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Turns the displayed sex back into a code: 男 gives "1", 女 gives "2", and anything
			// else, including an empty label, gives "0".
			String sex = iv_user_sex.getText().toString();
			if ("男".equals(sex)) {
				sex = "1";
			} else if ("女".equals(sex)) {
				sex = "2";
			} else {
				sex = "0";
			}

			// The region beans are passed in the order city, country, nation.
			HomeModule.getInstance().updateUserInformation(new ResultHandler(UPDATE), nowNickName, headPic, sex, city,
					country, nation);
		};
	};

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case UPDATE:
			try {
				ProgressDialogUtil.dismiss(this);
				KeyboardUtil.closeKeyboard(nickName, this);
				JSONObject object = (JSONObject) obj;
				// optString returns "" for a missing key, so any field absent from the reply is
				// saved as an empty string.
				String nickName = object.optString("nickname");
				String pic = object.optString("headPic");
				String sex = object.optString("sex");
				String city = object.optString("city");
				String cityId = object.optString("cityId");
				String country = object.optString("country");
				String countryId = object.optString("countryId");
				String province = object.optString("province");
				String provinceId = object.optString("provinceId");
				String bind = object.optString("bind");
				// A new local module shadows the field and persists the server's values as the
				// stored profile.
				UserPrivacyModule module = new UserPrivacyModule(new Handler());
				module.saveUpdate(nickName, pic, sex, city, cityId, country, countryId, province, provinceId, bind);
				// The screen closes only after the save succeeds. A cast or save error shows a
				// toast and keeps it open.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				makeText("数据格式错误");
			}
			break;
		case PERSONAL_COMMUNITY://个人社区
			// Old tiles are cleared first, so a repeated reply does not duplicate pictures.
			ll_personal_community.removeAllViews();
			SoutUtil.sout("---个人社区图片列表===" + obj.toString());
			if(!TextUtils.isEmpty(obj.toString())){
				// The reply is a comma-separated list: "a.jpg,b.jpg" yields two tiles, each
				// prefixed with IMG_BASE_PATH.
				String [] pics=obj.toString().split(",");
				for(int i=0;i<pics.length;i++){
					View view=LayoutInflater.from(UserInforActivity.this).inflate(R.layout.pics_item, null);
					ImageView imgview=(ImageView)view.findViewById(R.id.img_pics);
					// Four square tiles per row. For a 1080 px container where 40dp is 120 px,
					// each tile is (1080 − 120) / 4 = 240 px.
					int width = (ll_personal_community.getWidth() - CommonUtils.dp2px(
							App.getInstance().getApplicationContext(), 40)) / 4;// 减去40dp边距后四等分
					int height = width;
					SoutUtil.sout("---width==" + width);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
					// The 20 left margin is in pixels, not dp.
					lp.setMargins(20, 0, 0, 0);
					imgview.setLayoutParams(lp);
					imgview.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(NetworkConstants.IMG_BASE_PATH+pics[i], imgview, ImageLoaderUtils.createOptions(R.drawable.community_default));
					ll_personal_community.addView(view);
				}
			}
			
			break;
		}

	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		// The dialog is dismissed before the base class handles the failure, so a failed request
		// never leaves the spinner up.
		ProgressDialogUtil.dismiss(this);
		super.failedHandle(obj, netNum);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

		// Cancelled or failed results are ignored, including a cancelled crop, which keeps the old
		// avatar.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The photo flow runs camera or gallery, then crop, then showNewPhoto.
			case 0:// 裁剪头像返回
				showNewPhoto();
				break;
			case 1:// 拍照返回
				dialog.startActionCrop(dialog.getOrigUri());
				break;
			case 2:// 相册获取照片返回
				dialog.startActionCrop(imageReturnIntent.getData());
				break;
			case SEXCHECK:
				iv_user_sex.setText(imageReturnIntent.getStringExtra("sex"));
				break;
			case SELECTCITY:
				// A missing extra keeps the previous region bean, so a partial pick updates only
				// the levels that were returned.
				if (imageReturnIntent.getSerializableExtra("nation") != null) {
					nation = (RegionBean) imageReturnIntent.getSerializableExtra("nation");
				}
				if (imageReturnIntent.getSerializableExtra("city") != null) {
					city = (RegionBean) imageReturnIntent.getSerializableExtra("city");
				}
				if (imageReturnIntent.getSerializableExtra("country") != null) {
					country = (RegionBean) imageReturnIntent.getSerializableExtra("country");
				}
				province = nation.getRegionName();
				cityName = city.getRegionName();
				district = country.getRegionName();
				// Null or empty names become "" so the label never shows "null".
				province = (TextUtils.isEmpty(province)) ? "" : province;
				cityName = (TextUtils.isEmpty(cityName)) ? "" : cityName;
				district = (TextUtils.isEmpty(district)) ? "" : district;
				iv_place.setText(province + cityName + district);
				break;
			}
		}

	}

	/**
	 * Set to true in showNewPhoto once a cropped photo is displayed.
	 */
	private boolean isUpdateAvatar = false;// 头像是否有改动

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
