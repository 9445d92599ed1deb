/*
 * Shows one IM contact, identified by targetId, and offers two actions on it. onCreate binds the
 * views and the account line once. onResume reloads the name and avatar every time the screen
 * comes back. The remark row opens InforSettingActivity with the name as shown and the account.
 * The send button builds the chat intent for targetId under the kit's app key and starts it only
 * when the kit returns one.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.util.openim.LoginSampleHelper;

/**
 * A friend's page (extra "targetId"): head, name and account, the remark setting, and for "type"
 * "chat" a button that opens the chat with the friend.
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The intent sets this once; the contact lookup in onResume and both click targets use it.
     */
    private String targetId;
    private ImageView iv_head;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        setTitleImg(0, "详细资料", 0);
        targetId = getIntent().getStringExtra("targetId");
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ((TextView) findViewById(R.id.tv_account)).setText("账号：" + targetId);
        findViewById(R.id.rl_remark).setOnClickListener(this);
        Button btn_send = (Button) findViewById(R.id.btn_send_message);
        btn_send.setOnClickListener(this);
        // A missing "type" extra or any value other than "chat" hides the button.
        btn_send.setVisibility("chat".equals(getIntent().getStringExtra("type")) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so a remark set meanwhile shows.
        IYWContact contact = LoginSampleHelper.getInstance().getIMKit().getContactService().getWXIMContact(targetId);
        tv_name.setText(contact.getShowName());
        String pic = contact.getAvatarPath();
        // Only a non-empty path that doesn't start with "http" gets the base prefix: "a/b.jpg"
        // becomes IMG_BASE_PATH + "a/b.jpg". An empty or absolute path passes through unchanged.
        if (!pic.isEmpty() && !pic.startsWith("http")) {
            pic = NetworkConstants.IMG_BASE_PATH + pic;
        }
        ImageLoader.getInstance().displayImage(pic, iv_head, ImageLoaderUtils.createOptions(R.drawable.headnormal));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_remark:
                Intent intent = new Intent(this, InforSettingActivity.class);
                // This passes the name as currently displayed, which may already be a remark.
                intent.putExtra("userNickName", tv_name.getText().toString());
                intent.putExtra("accountId", targetId);
                startActivity(intent);
                break;
            case R.id.btn_send_message:
                YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
                Intent chat = imKit.getChattingActivityIntent(targetId, imKit.getIMCore().getAppKey());
                // When the kit returns no intent, the tap does nothing.
                if (chat != null) {
                    startActivity(chat);
                }
                break;
        }
    }
}
