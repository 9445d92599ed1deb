/*
 * Splash screen that waits two seconds and then sends the user on. onCreate loads the privacy
 * record and app version, and init posts a delayed message to handler. If the cached first-open
 * flag is true (its default when unset), getPics asks HomeModule for guide pictures, and
 * StartHandler relays the reply. On success the result string goes to SplashActivity; on failure a
 * toast is shown and the flow falls back to toMain. Otherwise toMain picks MainActivity or
 * LoginActivity from the token and bind state, and each route finishes this activity.
 */
package hongbao.app.activity.startActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.util.CacheUtils;
import hongbao.app.volley.NetworkError;
import hongbao.app.volley.ServerError;
import hongbao.app.volley.TimeoutError;
import hongbao.app.volley.VolleyError;

public class WelcomeActivity extends Activity {

    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    private static final int PICS = 0;
    public static final String IS_FIRST_OPEN = "is_first_open";
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private String versionName = "";
    private int versionCode = 1;

    /**
     * Acts only on what == 1, which is the message init posts; any other code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                boolean isFirstOpen = CacheUtils.getBoolean(getApplicationContext(),
                        IS_FIRST_OPEN, true);
                if (isFirstOpen) {
                    getPics();
                } else {
                    toMain();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        getVersion();
        init();
    }

    private void init() {
        // The runnable fires 2000 ms after onCreate on the main thread and sends what = 1 to the
        // same handler, so the routing decision runs there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, 2000);
    }

    private void toMain() {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        // Reads a fresh privacy record rather than the userPrivacy field. It needs both a
        // non-empty token and bind exactly "1"; a token with bind "0" or null still goes to
        // LoginActivity.
        String bind = module.Load().getBind();
        if(!TextUtils.isEmpty(App.getInstance().getToken())&&"1".equals(bind)){
            startActivity(new Intent(this, MainActivity.class));
        }else{
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    private void toGuide(String pathPic) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("pics", pathPic);
        startActivity(intent);
        finish();
    }
    private void getVersion() {
        try {
            // If the package lookup throws, versionName stays "" and versionCode stays 1, and
            // those defaults are sent with the guide request.
            versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getPics() {
        // versionCode is sent as text, so 1 becomes "1"; the reply comes back through a
        // StartHandler tagged PICS.
        HomeModule.getInstance().getGuidePics(new StartHandler(PICS),versionName,versionCode+"");
    }

    private class StartHandler extends Handler{
        private int netNum = -1;
        public StartHandler(int netNum ){
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes other than SUCCESS and FAILED fall through and do nothing; netNum is passed
            // along unchanged.
            switch (msg.what){
                case SUCCESS:
                    successHandle(msg.obj,netNum);
                    break;
                case FAILED:
                    failedHandle(msg.obj,netNum);
                    break;
            }

        }
    }

    protected void failedHandle(Object obj,int netNum) {
        // The toast depends on the VolleyError subtype, and other subtypes show no toast. toMain
        // runs only inside the null check.
        VolleyError err = (VolleyError) obj;
        if (err != null){
            if (err instanceof TimeoutError) {
                App.sendToastMessage(getString(R.string.net_error_timeoutmsg));
            } else if (err instanceof ServerError) {
                App.sendToastMessage(getString(R.string.net_error_servic));
            } else if (err instanceof NetworkError) {
                App.sendToastMessage(getString(R.string.net_error_msg));
            }
            toMain();
        }
    }

    protected void successHandle(Object obj,int netNum) {
           // msg.obj must be a String, which is forwarded as the pics extra, or this cast throws
           // ClassCastException.
           toGuide((String)obj);
    }

}
