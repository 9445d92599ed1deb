/*
 * Lets the user set the remark name shown for one chat contact. The contact's "accountId" and
 * current "userNickName" come from intent extras, and the nickname prefills the text box. The
 * button btn_logout serves as the save button. Saving calls the IM contact service, whose callback
 * posts to handler, which reports the result and closes the screen on success.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.util.openim.LoginSampleHelper;

/**
 * 设置聊天对象的备注名称
 */
public class InforSettingActivity extends BaseActivity implements View.OnClickListener {
    private EditText account;
    private Button logout;
    private String userNickName;
    private String accountId;
    /**
     * Taken once, when the activity object is constructed, from the IM kit held by the
     * LoginSampleHelper singleton.
     */
    final IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
    /**
     * what 0 means success: toast, then close; what 1 a failure, told and the screen stays open.
     * Routing through the handler runs this on the thread that created the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                makeText("修改失败");
                return;
            }
            makeText("修改成功");
            finish();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Either extra may be absent; an absent nickname leaves the text box empty.
        userNickName = intent.getStringExtra("userNickName");
        accountId = intent.getStringExtra("accountId");

        setContentView(R.layout.activity_infor_setting);
        setTitleImg(0,"资料设置",0);
        initView();
        initData();
    }

    @Override
    protected void rightClick() {


    }

    private void initView() {
        account = (EditText) findViewById(R.id.tv_account);
        logout = (Button) findViewById(R.id.btn_logout);
    }

    private void initData() {
        account.setText(userNickName);
        // The button is made visible and routed to onClick, where it acts as save.
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout://保存
                // Whitespace-only input counts as empty and is rejected before any service call.
                final String name = account.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    makeText("请输入备注名字");
                    return;
                }

                // The remark is set under the IM app key. On failure the screen stays open and says
                // so.
                contactService.chgContactRemark(accountId, LoginSampleHelper.getInstance().getIMKit().getIMCore().getAppKey(), name, new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        // Only a message is posted here; handler shows the toast and finishes the
                        // activity.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String info) {
                        handler.sendEmptyMessage(1);
                    }
                });
                break;
            default:
                break;
        }
    }
}
