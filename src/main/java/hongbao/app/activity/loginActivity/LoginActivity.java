/*
 * Runs one screen in three modes: sign in, register and password reset, switched by setMode. Every
 * server call goes through a ResultHandler tagged with a request code, so successHandle can tell
 * the replies apart. Getting a code takes two calls in a row: the sign-code reply feeds the
 * check-code request, and that request's success disables the button and starts a 60-second
 * countdown. Password sign-in and third-party sign-in share the LOGIN tag. Both therefore end in
 * toNext, which either sends the user to bind a phone or signs in to IM and opens the main screen.
 */
package hongbao.app.activity.loginActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.MainActivity;
import hongbao.app.activity.hongBaoActivity.SafePhoneActivity;
import hongbao.app.mode.UserModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.openim.LoginSampleHelper;

/**
 * 登录: account and password, third-party sign-in, and (as modes of the same screen) registering
 * and resetting the password with an SMS code.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are request tags passed to ResultHandler and switched on in successHandle. They are
     * separate from the mode values 0, 1 and 2.
     */
    private static final int LOGIN = 0;
    private static final int SIGN_CODE = 1;
    private static final int CHECK_CODE = 2;
    private static final int REGISTER = 3;
    private static final int RESET = 4;
    /** 0 登录, 1 注册, 2 找回密码 */
    private int mode = 0;

    private LinearLayout ll_login, ll_register;
    private EditText et_account, et_password;
    private EditText et_username, et_phone, et_code, et_new_password;
    private Button btn_get_code, btn_submit;
    private String phoneNumber;
    private UMSocialService mController;

    /**
     * Counts down 60 seconds in one-second ticks on the code button, for example 重新获取(59s), and
     * re-enables the button at the end. It is started only after the check-code request succeeds.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            btn_get_code.setText(getString(R.string.register_check_repeat));
            btn_get_code.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleImg(0, "登录", 0);
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        et_username = (EditText) findViewById(R.id.et_username);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Every button and link in this list goes to onClick, which dispatches by view id.
        int[] clicks = {R.id.btn_login, R.id.tv_register, R.id.tv_forget, R.id.btn_get_code, R.id.btn_submit,
                R.id.tv_wechat, R.id.tv_taobao, R.id.tv_qq, R.id.tv_sina};
        for (int id : clicks) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
        // Mode 0 shows only the sign-in panel. Modes 1 and 2 share the register panel, and differ
        // only in the username field, the submit label and the title.
        ll_login.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        ll_register.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        et_username.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        btn_submit.setText(mode == 1 ? "注册" : "重置密码");
        setMidTitle(mode == 0 ? "登录" : mode == 1 ? "注册" : "找回密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                setMode(1);
                break;
            case R.id.tv_forget:
                setMode(2);
                break;
            case R.id.btn_get_code:
                // The number is kept in a field because the second step of the code request, in
                // successHandle, needs it after the reply arrives.
                phoneNumber = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, getString(R.string.register_phone_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                UserModule.getInstance().getSignCode(new ResultHandler(SIGN_CODE), phoneNumber);
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_wechat:
                // The type string sent with a third-party sign-in names the platform to the
                // server: 2, 4 and 5 here, and 3 in taobaoLogin.
                oauthVerify(SHARE_MEDIA.WEIXIN, "2");
                break;
            case R.id.tv_taobao:
                taobaoLogin();
                break;
            case R.id.tv_qq:
                oauthVerify(SHARE_MEDIA.QQ, "4");
                break;
            case R.id.tv_sina:
                oauthVerify(SHARE_MEDIA.SINA, "5");
                break;
        }
    }

    private void login() {
        // Both fields are trimmed and checked in order. The first empty field shows a toast and
        // stops before any loading dialog appears.
        String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, getString(R.string.account_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().login(new ResultHandler(LOGIN), account, password);
    }

    /**
     * 注册 or 重置密码, by mode.
     */
    private void submit() {
        String username = et_username.getText().toString().trim();
        // The username is checked only in mode 1. In reset mode it is read but neither checked nor
        // sent.
        if (mode == 1 && TextUtils.isEmpty(username)) {
            Toast.makeText(this, getString(R.string.account_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.register_phone_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String checkCode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)) {
            Toast.makeText(this, getString(R.string.register_key_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = et_new_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogUtil.showLoading(this);
        // Any mode other than 1 resets the password. Submit lives on the register panel, which
        // only modes 1 and 2 show, so in practice that means mode 2.
        if (mode == 1) {
            UserModule.getInstance().register(new ResultHandler(REGISTER), username, phone, checkCode, password, "1");
        } else {
            UserModule.getInstance().resetPassword(new ResultHandler(RESET), phone, checkCode, password);
        }
    }

    /**
     * 第三方登录 (types as UserInforActivity signs them out: 2 微信, 4 QQ, 5 新浪).
     */
    private void oauthVerify(SHARE_MEDIA platform, final String type) {
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // The uid from the authorization bundle is captured here and sent later, together
                // with the profile fetched in the nested callback.
                final String uid = value.getString("uid");
                mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // Only status 200 with a non-null profile map goes on. The loading dialog
                        // is shown here, after both platform steps and just before the server
                        // call.
                        if (status == 200 && info != null) {
                            ProgressDialogUtil.showLoading(LoginActivity.this);
                            UserModule.getInstance().oauthlogin(new ResultHandler(LOGIN), type,
                                    String.valueOf(info.get("screen_name")), String.valueOf(info.get("profile_image_url")), uid);
                        } else {
                            App.sendToastMessage("获取用户信息失败");
                        }
                    }
                });
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                App.sendToastMessage(e.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                App.sendToastMessage("授权取消");
            }
        });
    }

    /**
     * 淘宝登录 (type 3).
     */
    private void taobaoLogin() {
        AlibabaSDK.getService(LoginService.class).showLogin(this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                ProgressDialogUtil.showLoading(LoginActivity.this);
                // The signed-in user's nick, avatar and id take the place of the screen name,
                // image and uid used by the other platforms.
                UserModule.getInstance().oauthlogin(new ResultHandler(LOGIN), "3",
                        session.getUser().nick, session.getUser().avatarUrl, session.getUser().id);
            }

            @Override
            public void onFailure(int code, String message) {
                App.sendToastMessage(message);
            }
        });
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        // The dialog is dismissed on every reply, including replies whose request never showed
        // one.
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case LOGIN:
                toNext();
                break;
            case SIGN_CODE:
                // The sign-code reply (obj) is passed on to request the SMS check code. The last
                // argument is "1" while registering and "4" otherwise.
                UserModule.getInstance().getCheckCode(new ResultHandler(CHECK_CODE), phoneNumber, (String) obj, mode == 1 ? "1" : "4");
                break;
            case CHECK_CODE:
                // The button stays disabled until the timer's onFinish, which comes 60 seconds
                // after a successful send.
                btn_get_code.setEnabled(false);
                timer.start();
                break;
            case REGISTER:
                makeText("注册成功");
                // After registering, the sign-in fields are filled with the account the app holds
                // and the new password, so the user can sign in at once.
                et_account.setText(App.getInstance().getAccount());
                et_password.setText(et_new_password.getText());
                setMode(0);
                break;
            case RESET:
                makeText("密码重置成功");
                // After a reset, the phone number becomes the account and the password field is
                // cleared.
                et_account.setText(et_phone.getText());
                et_password.setText("");
                setMode(0);
                break;
        }
    }

    /**
     * A bound user signs in to IM and goes to the main screen; otherwise the phone must be bound first.
     */
    private void toNext() {
        // The user record loaded by UserPrivacyModule decides the path. Any bind value other than
        // "1", including null, opens the phone binding screen and leaves this activity open.
        UserPrivacy user = new UserPrivacyModule(new Handler()).Load();
        if (!"1".equals(user.getBind())) {
            startActivity(new Intent(this, SafePhoneActivity.class));
            return;
        }
        // IM is initialised with the mobile number before the login call that uses it.
        LoginSampleHelper.getInstance().initIMKit(user.getMobile(), "YOUR_OPENIM_APP_KEY");
        LoginSampleHelper.getInstance().login_Sample(user.getMobile(), user.getPasswd(), "YOUR_OPENIM_APP_KEY", new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Only a successful IM sign-in opens the main screen and closes this one. An IM
                // error only shows a toast, and the user stays here.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                App.sendToastMessage(info);
            }
        });
    }

    @Override
    protected void leftClick() {
        back();
    }

    @Override
    protected void back() {
        // In register or reset mode, back returns to the sign-in panel instead of closing the
        // screen. The title's left button does the same through leftClick.
        if (mode != 0) {
            setMode(0);
        } else {
            finish();
        }
    }
}
