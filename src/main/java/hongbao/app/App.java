package hongbao.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hongbao.app.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.util.openim.LoginSampleHelper;

/**
 * The application: shared state (screen size, location, the signed-in user's token, which is kept
 * in the SharedPreferences "user" of UserPrivacyModule so that it outlives a restart), the request
 * queue and toasts from any thread.
 */
public class App extends Application {
	private static App instance;
	private static Handler handler;

	public static int windowWidth;
	public static int windowHeight;
	public static float dip;

	public String deviceId;
	public double mLongitude;
	public double mLatitude;
	public String mcity = "";
	public String mDistrict = "";
	public String mAddress;
	public String regionId;
	public int rednum;

	private RequestQueue requestQueue;
	private List<Activity> activities = new ArrayList<Activity>();
	private String account;
	private String passwd;
	private double money;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;
		dip = dm.density;
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		requestQueue = new RequestQueue();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// A stored bound user goes straight to the main screen, whose friend screens need the IM kit.
		UserPrivacy user = new UserPrivacyModule(handler).Load();
		if (!TextUtils.isEmpty(getToken()) && "1".equals(user.getBind())) {
			LoginSampleHelper.getInstance().initIMKit(user.getMobile(), "YOUR_OPENIM_APP_KEY");
		}
	}

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** Shows a short toast; callable from any thread. */
	public static void sendToastMessage(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The signed-in user's token, "" when nobody is signed in. */
	public String getToken() {
		return getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
	}

	public void setToken(String token) {
		getSharedPreferences("user", MODE_PRIVATE).edit().putString("token", token).apply();
	}

	/** The signed-in user's id. */
	public String getUid() {
		return getSharedPreferences("user", MODE_PRIVATE).getString("id", "");
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/** Options of a picture upload through the media service. */
	public UploadOptions option(String picname) {
		return new UploadOptions();
	}

	/** Keeps an activity so that finishAllActivity closes it. */
	public void pushOneActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
