package hongbao.app.activity.groupActivity.contact;

import android.os.Bundle;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;

/**
 * 新朋友: the friend requests that reach this user. The IM service delivers none here, so the
 * screen shows that there are none.
 */
public class ContactSystemMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        setTitleImg(0, "新朋友", 0);
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无新的好友请求");
    }
}
