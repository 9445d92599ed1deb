/*
 * Binds a mobile number to the current account. Requesting a code with the typed phone calls
 * getSignCode (request 3), and successHandle passes the returned sign code and the captured
 * phoneNumber to getCheckCode with type "2" (request 0). Success of that request starts a
 * 60-second countdown on the button. Submitting sends the phone, check code, password and stored
 * user id to bindmobile (request 1). The JSON reply is saved through UserPrivacyModule, its token
 * is set on App, and LoginYW signs into the OpenIM kit before opening MainActivity. The back key
 * leaves through AppManager.finishAllActivity.
 */
package hongbao.app.activity.hongBaoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.IMPrefsTools;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.activity.webActivity.WebActivity;
import hongbao.app.api.AppManager;
import hongbao.app.mode.UserModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.openim.LoginSampleHelper;

import org.json.JSONObject;

/**
 * 安全认证
 */
public class SafePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText register_phone, register_key;
    private EditText register_password;
    private Button register, register_get_key;
    private CheckBox register_remember;
    private TextView register_agree;
    private LinearLayout root_layout;
    /**
     * Created in onCreate and used in two places: register() loads the user id from it, and
     * successHandle case 1 saves the bind reply into it.
     */
    UserPrivacyModule privacy;
    private TimeHandler timeHandler;
    /**
     * Set to true when a code is sent and back to false when the countdown finishes.
     */
    public boolean timeEnd = false;
    private String phone;
    private String password;

    @Override
    protected void successHandle(Object object, int requestType) {
        // Dismissed first, so every success type closes the loading dialog, including a case 1
        // reply that fails to parse.
        ProgressDialogUtil.dismiss(this);
        switch (requestType) {
            case 0:
                timeEnd = true;
                timeHandler.start(60);
                break;
            case 3:
                // Uses the phoneNumber captured when the button was clicked, so later edits to the
                // phone field do not change where the code goes.
                String signCode = (String) object;
                UserModule.getInstance().getCheckCode(new ResultHandler(0),
                        phoneNumber,
                        signCode,
                        "2");
                break;
            case 1:
                try {
                    // The reply must hold the string keys token, mobile, password and bind. A
                    // missing key or text that is not JSON throws JSONException, which is caught
                    // below, so nothing is saved and no login starts.
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String token = jsonObject.getString("token");
                    String mobile = jsonObject.getString("mobile");
                    String pwd = jsonObject.getString("password");
                    String isbind = jsonObject.getString("bind");
                    // User info is saved and the App token is set before the IM login starts, so
                    // both remain in place even if that login fails.
                    privacy.saveUserInfo(mobile, pwd, token, isbind);
                    App.getInstance().setToken(token);
                    LoginYW(mobile, pwd, token, isbind);
                } catch (Exception e) {

                    e.printStackTrace();

                }

                break;
        }
    }

    /**
     * Stores the mobile and password in the IM preferences under USER_ID and PASSWORD, initializes
     * the IM kit for that mobile, then starts an asynchronous login whose callback decides where
     * the screen goes next.
     */
    private void LoginYW(final String mobile, final String pwd, final String token, String isbind) {
        try {


            IMPrefsTools.setStringPrefs(this, "USER_ID", mobile);
            IMPrefsTools.setStringPrefs(this, "PASSWORD", pwd);
            // Closed before the asynchronous login begins, so no loading dialog stays up while it
            // is waiting.
            ProgressDialogUtil.dismiss(this);
            LoginSampleHelper.getInstance().initIMKit(mobile, "YOUR_OPENIM_APP_KEY");
            LoginSampleHelper.getInstance().login_Sample(mobile, pwd, "YOUR_OPENIM_APP_KEY", new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    App.sendToastMessage("绑定手机号成功");

                    // On a successful login, MainActivity opens, LoginActivity is closed through
                    // AppManager, and this screen finishes.
                    Intent intent = new Intent(SafePhoneActivity.this, MainActivity.class);
                    startActivity(intent);
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    finish();

                }

                @Override
                public void onProgress(int arg0) {

                }

                @Override
                public void onError(int code, String info) {
                    // On error only the message is shown, and the screen stays open so the user
                    // can retry.
                    App.sendToastMessage(info.toString());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void failedHandle(Object object, int requestType) {
        super.failedHandle(object, requestType);
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_safe_phone);
        setTitleImg(0, "绑定手机号",0);
        timeHandler = new TimeHandler();
        // Must exist before the user can submit or a bind reply can arrive, because both use it.
        privacy = new UserPrivacyModule(new Handler());
        initContext();

    }

    private void initContext() {

        register_phone = (EditText) findViewById(R.id.register_phone);
        register_key = (EditText) findViewById(R.id.register_key);
        register_password = (EditText) findViewById(R.id.register_password);
        register_get_key = (Button) findViewById(R.id.register_get_key);
        register_remember = (CheckBox) findViewById(R.id.register_remember);
        register_agree = (TextView) findViewById(R.id.register_agree);
        register = (Button) findViewById(R.id.register);

        register_get_key.setOnClickListener(this);
        register.setOnClickListener(this);
        register_agree.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            this.root_layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view,
                                       MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) SafePhoneActivity.this.getSystemService("input_method");
                    // Touching the background hides the soft keyboard. The touch counts as handled
                    // only when a focused window token exists and the keyboard was actually
                    // hidden.
                    return imm != null && SafePhoneActivity.this.getCurrentFocus() != null
                            && SafePhoneActivity.this.getCurrentFocus().getWindowToken() != null
                            && imm.hideSoftInputFromWindow(
                            SafePhoneActivity.this.getCurrentFocus()
                                    .getWindowToken(), 0);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Set only when the get-code button is clicked with a non-empty phone number; successHandle
     * case 3 reads it.
     */
    private String phoneNumber;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_get_key:
                phoneNumber = register_phone.getText().toString().trim();

                // A blank number shows a toast and sends no request.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, getString(R.string.register_phone_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                UserModule.getInstance().getSignCode(new ResultHandler(3), phoneNumber);

                break;
            case R.id.register:
                register();
                break;
            case R.id.register_agree:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.zhuce));
                intent.putExtra("webUrl", 1);
                startActivity(intent);
                break;
        }
    }

    private void register() {
        // Phone, check code and password are checked in that order, and the first blank one shows
        // its toast and stops. For example, a filled phone with a blank code shows
        // register_key_empty and never checks the password.
        phone = register_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.register_phone_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String checkCode = register_key.getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)) {
            Toast.makeText(this, getString(R.string.register_key_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        password = register_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogUtil.showLoading(this);
        // This local variable hides the field of the same name. The user id sent to bindmobile
        // comes from the stored privacy data, not from the form.
        UserPrivacy privacy = this.privacy.Load();
        UserModule.getInstance().bindmobile(new ResultHandler(1), phone, checkCode, password, privacy.getId());

    }

    /**
     * A one-second tick countdown. start(3) disables the button and shows 3s, then the ticks show
     * 2s, 1s and 0s, and the tick after that re-enables it. Each tick removes any pending message
     * 0 first, so only one tick is ever waiting.
     */
    public class TimeHandler extends Handler {
        public int altime = 0;
        private boolean timeFlag = true;

        public void handleMessage(Message msg) {
            if (altime == 0) {
                timeEnd = false;
                register_get_key.setText(getString(R.string.register_check_repeat));
                register_get_key.setEnabled(true);
            } else {
                altime--;
                register_get_key.setText("重新获取(" + altime + "s)");
                // Rescheduling happens only while timeFlag is true; end() clears the flag and
                // freezes the count.
                if (timeFlag)
                    sleep(1000);
            }

        }

        public void start(int sec) {
            timeFlag = true;
            altime = sec;
            sleep(1000);
            register_get_key.setEnabled(false);
            register_get_key.setText("重新获取(" + altime + "s)");

        }

        public void sleep(long delayMillis) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event is consumed. Only the first ACTION_DOWN with repeat count 0 calls
        // back(), so holding the key or releasing it does not call back() again. Other keys go to
        // the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    back();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void back() {
        // Leaving this screen goes through AppManager.finishAllActivity before finish(), not the
        // default return to the previous activity.
        AppManager.getAppManager().finishAllActivity();
        finish();
    }
}
