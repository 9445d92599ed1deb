/*
 * Shows the peach count passed in the "peachNum" extra and the mobile number from the saved
 * UserPrivacy, and asks for a check code before selling peaches through UserModule.sellPeach.
 * Getting a code takes two requests: getSignCode (request 3) returns a sign code, and
 * successHandle sends it to getCheckCode (request 0). When that succeeds, a 60-second TimeHandler
 * countdown runs on the get-code button. A successful sale (request 1) shows a toast and closes
 * the screen, and request 2 opens GetMoneyActivity. Every response, success or failure, dismisses
 * the progress dialog.
 */
package hongbao.app.activity.hongBaoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.mineActivity.mymoney.GetMoneyActivity;
import hongbao.app.activity.webActivity.WebActivity;
import hongbao.app.mode.UserModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.mode.intercepter.UserPrivacy;
import hongbao.app.ui.ProgressDialogUtil;

/**
 * 安全认证
 */
public class SafeConfirmationActivity extends BaseActivity implements View.OnClickListener {

    private EditText register_phone, register_key,out_peach;
    private EditText register_password;
    private Button register, register_get_key;
    private CheckBox register_remember;
    private TextView register_agree;
    private LinearLayout root_layout;
    private TimeHandler timeHandler;
    /**
     * True from the moment a check code has been sent until the countdown reaches zero, when
     * TimeHandler resets it to false.
     */
    public boolean timeEnd = false;
    private String phone;
    private String password, mobile;
    private String peachNum;
    private EditText all_peach;
    private String phoneNumber;
    private TextView tv_text;
    /**
     * Loaded in onCreate; successHandle case 3 reads the mobile from it, so it must be set before
     * any code request can return.
     */
    private UserPrivacy userPrivacy;

    @Override
    protected void successHandle(Object object, int requestType) {
        ProgressDialogUtil.dismiss(this);
        // requestType is the number passed to ResultHandler when the request was made: 3 for
        // getSignCode, 0 for getCheckCode, 1 for sellPeach.
        switch (requestType) {
            case 0:
                timeEnd = true;
                timeHandler.start(60);
                break;
            case 1:
                App.sendToastMessage("卖桃成功");

                finish();
                break;
            case 2:
                Intent intent = new Intent(this, GetMoneyActivity.class);
                startActivity(intent);
                finish();
                break;
            case 3:
                // The sign code arrives as the response object and is cast to String. The check
                // code goes to the stored mobile, not the register_phone field, with type "3".
                String signCode = (String) object;
                UserModule.getInstance().getCheckCode(new ResultHandler(0),
                        userPrivacy.getMobile(),
                        signCode,
                        "3");
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int requestType) {
        // Base error handling runs first; the dismiss that follows keeps the loading dialog from
        // staying up after a failed request.
        super.failedHandle(object, requestType);
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_safe_confirmation);
        setTitleImg(0, "我要卖桃",0);
        timeHandler = new TimeHandler();
        // Read before initContext, because initContext copies it into both peach fields. If the
        // extra is missing it is null, and setText(null) leaves those fields empty.
        peachNum = getIntent().getStringExtra("peachNum");
        initContext();

        UserPrivacyModule privacy = new UserPrivacyModule(new Handler());
        userPrivacy = privacy.Load();
        mobile = userPrivacy.getMobile();
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText(mobile);



    }

    private void initContext() {

        register_phone = (EditText) findViewById(R.id.register_phone);
        register_key = (EditText) findViewById(R.id.register_key);
        register_get_key = (Button) findViewById(R.id.register_get_key);
        register_remember = (CheckBox) findViewById(R.id.register_remember);
        register_agree = (TextView) findViewById(R.id.register_agree);
        register = (Button) findViewById(R.id.register);
        out_peach= (EditText) findViewById(R.id.out_peach);

        register_get_key.setOnClickListener(this);
        register.setOnClickListener(this);
        register_agree.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        // Tapping the background hides the soft keyboard. The touch is consumed only when a
        // focused view with a window token exists and the hide call succeeds; otherwise it returns
        // false.
        try {
            this.root_layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view,
                                       MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) SafeConfirmationActivity.this.getSystemService("input_method");
                    return imm != null && SafeConfirmationActivity.this.getCurrentFocus() != null
                            && SafeConfirmationActivity.this.getCurrentFocus().getWindowToken() != null
                            && imm.hideSoftInputFromWindow(
                            SafeConfirmationActivity.this.getCurrentFocus()
                                    .getWindowToken(), 0);
                }
            });
        } catch (Exception e) {
        }

        all_peach = (EditText) findViewById(R.id.all_peach);
        all_peach.setText(peachNum);
        out_peach.setText(peachNum);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_get_key:
                // There is no empty check here because the number comes from stored data, not user
                // input. The reply arrives in successHandle as request 3.
                UserModule.getInstance().getSignCode(new ResultHandler(3), mobile);

                break;
            case R.id.register:
                register();
                break;
            case R.id.register_agree:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.zhuce));
                // The page is chosen by the int 1 under "webUrl", and its title comes from the
                // zhuce string.
                intent.putExtra("webUrl", 1);

                startActivity(intent);
                break;
        }
    }

    private void register() {
        // Only the check code is required; when it is blank a toast is shown and no request is
        // made.
        String checkCode = register_key.getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)) {
            Toast.makeText(this, getString(R.string.register_key_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        String sellNum = out_peach.getText().toString().trim();
        // The dialog opens before the request and is closed by successHandle or failedHandle.
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().sellPeach(new ResultHandler(1), sellNum, checkCode);


    }

    /**
     * A countdown that reschedules message 0 once per second. Trace for start(60): the button is
     * disabled and shows 60s; each tick lowers the count to 59, 58 and so on. The tick that
     * reaches 0 still shows "(0s)" and schedules one more tick. That last tick finds altime == 0,
     * restores the text and re-enables the button, about 61 seconds after start.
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
                // After end() sets timeFlag to false, no further tick is scheduled, so the count
                // stops where it is.
                if (timeFlag)
                    sleep(1000);
            }

        }

        public void start(int sec) {
            timeFlag = true;
            altime = sec;
            // The first tick is queued before the button changes. The handler was created in
            // onCreate, so its ticks run on that thread.
            sleep(1000);
            register_get_key.setEnabled(false);
            register_get_key.setText("重新获取(" + altime + "s)");

        }

        public void sleep(long delayMillis) {
            // Clearing pending ticks first keeps at most one in the queue, so calling start again
            // restarts the count instead of making it run twice as fast.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;
        }
    }


}
