/*
 * Adds a friend in two steps, with the found account kept in accountId between them. Search looks
 * up the trimmed account in the IM contact service. On a hit, it stores the account and shows the
 * result row. Add sends the server add-friend request for the logged-in account and accountId.
 * Only when the server succeeds does successHandle add the contact in the IM kit; once that
 * callback succeeds, it shows the server's reply and closes.
 */
package hongbao.app.activity.groupActivity.contact;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.mode.OpenIMHomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.util.openim.LoginSampleHelper;

/**
 * 添加好友: looks an account up in the IM service and shows its name (or says that it does not
 * exist); "添加" makes it a friend on the server and sends it a friend request in the IM service.
 */
public class FindContactActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the only request code here, so successHandle does not check netNum.
     */
    private static final int ADD_FRIEND = 0;
    private EditText et_account;
    private View rl_result;
    private TextView tv_nick;
    /**
     * Only a successful search sets this; a later failed search leaves the earlier value in place.
     */
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_contact);
        setTitleImg(0, "添加好友", 0);
        et_account = (EditText) findViewById(R.id.et_account);
        rl_result = findViewById(R.id.rl_result);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        ((Button) findViewById(R.id.btn_search)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_add)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // The input is trimmed, so "  abc " searches "abc", and blank input is rejected
                // before any lookup.
                String account = et_account.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    makeText("请输入对方账号");
                    return;
                }
                IYWContact contact = LoginSampleHelper.getInstance().getIMKit().getContactService().findContact(account);
                // A null result from the lookup is treated as a nonexistent user.
                if (contact == null) {
                    // Hides any earlier result so it is not taken for this search.
                    rl_result.setVisibility(View.GONE);
                    makeText("用户不存在");
                    return;
                }
                accountId = account;
                tv_nick.setText(contact.getShowName());
                rl_result.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_add:
                OpenIMHomeModule.getInstance().openIMAddFriend(new ResultHandler(ADD_FRIEND),
                        new UserPrivacyModule(new Handler()).Load().getAccountId(), accountId);
                break;
        }
    }

    @Override
    protected void successHandle(final Object obj, int netNum) {
        YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
        // This runs only after the server request succeeded; it adds accountId under this app's
        // key, with an empty string and the user's own show name as the other arguments.
        imKit.getContactService().addContact(accountId, imKit.getIMCore().getAppKey(), "", imKit.getIMCore().getShowName(), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Shows the server's reply, captured from successHandle, only once the IM call
                // also succeeds, then closes the screen.
                makeText(String.valueOf(obj));
                finish();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                // On an IM error the screen stays open, and the server step has already gone
                // through.
                makeText("添加失败");
            }
        });
    }
}
