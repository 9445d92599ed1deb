package hongbao.app.activity.groupActivity.tribe;

import android.os.Bundle;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;

/**
 * 群通知: the tribe system messages (invitations and joins). The IM service delivers none here, so
 * the screen shows that there are none.
 */
public class TribeSystemMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        setTitleImg(0, "群通知", 0);
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无群通知");
    }
}
