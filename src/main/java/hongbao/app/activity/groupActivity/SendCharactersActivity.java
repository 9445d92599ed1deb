/*
 * Form for sending a number of peaches with a message to one topic. The submit button requires
 * both fields to be non-empty, then calls HomeModule.SendFlowers with a handler tagged
 * SEND_FLOWER. On success it reads resultCode.num from the JSON response, returns it as "flowers"
 * and also stores it in the static Flower_num fields of CommunityDetail, CommunityActivity and
 * GroupCircleFriendActivity before finishing. A failure with code 60000 opens BalanceLackDialog;
 * other failures go to checkError.
 */
package hongbao.app.activity.groupActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.mineActivity.CommunityActivity;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.BalanceLackDialog;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.uis.activity.GroupCircleFriendActivity;
import hongbao.app.volley.VolleyError;

import org.json.JSONObject;

public class SendCharactersActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_submit;
    private EditText et_flowerSum;
    private EditText et_feedback;
    private Context mContext;

    /**
     * Set to the newest instance in onCreate, so other code can reach the open form through this
     * static field.
     */
    public static SendCharactersActivity instance;
    private static final int SEND_FLOWER = 3;

    private String topicId;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_characters);
        App.getInstance().pushOneActivity(this);
        instance=this;
        setTitleNames("取消", "送桃", null);
        initContext();
    }

    private void initContext() {
        mContext = this;
        // The caller must start this screen with extras; a missing "topicid" leaves topicId null,
        // and that null is still sent.
        topicId = getIntent().getExtras().getString("topicid");
        et_flowerSum = (EditText) findViewById(R.id.et_flowersum);
        et_feedback = (EditText) findViewById(R.id.feedback_edit);
        btn_submit = (Button) findViewById(R.id.add_branch_confim);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_branch_confim:
                // Both values are trimmed, so whitespace-only input counts as empty; the count is
                // sent as text with no numeric check here.
                String flowerSum = et_flowerSum.getText().toString().trim();
                String content = et_feedback.getText().toString().trim();
                if (!TextUtils.isEmpty(flowerSum) && !TextUtils.isEmpty(content)) {
                    ProgressDialogUtil.showLoading(this);
                    HomeModule.getInstance().SendFlowers(new ResultHandler(SEND_FLOWER), topicId, flowerSum, content, mContext);
                } else {
                    // The message is checked first: when both fields are empty only "说点什么吧" shows,
                    // and the return skips the count prompt.
                    if (TextUtils.isEmpty(content)) {
                        App.sendToastMessage("说点什么吧");
                        return;
                    }
                    if (TextUtils.isEmpty(flowerSum)) {
                        App.sendToastMessage("请输入送桃个数");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case SEND_FLOWER:
                // The dialog closes and the success toast shows before parsing; if parsing throws,
                // the trace is printed and the form stays open with no result set.
                ProgressDialogUtil.dismiss(this);
                Toast.makeText(this, "送桃成功", Toast.LENGTH_SHORT).show();
                String flower_num;
                try {
                    // Expects a JSON object whose "resultCode" object has "num"; for example
                    // {"resultCode":{"num":"5"}} yields "5".
                    flower_num = new JSONObject(obj.toString()).getJSONObject("resultCode").getString("num");
                    Intent intent = new Intent();
                    intent.putExtra("flowers", flower_num);
                    this.setResult(RESULT_OK, intent);
                    // The static fields hand the new count to those other screens as well as to
                    // the caller through the result intent.
                    CommunityDetail.Flower_num = flower_num;
                    CommunityActivity.Flower_num = flower_num;
                    GroupCircleFriendActivity.Flower_num = flower_num;
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        switch (netNum) {
            case SEND_FLOWER:
                ProgressDialogUtil.dismiss(this);
                VolleyError vol = (VolleyError) obj;
                // Code 60000 opens BalanceLackDialog instead of the generic error handling in
                // checkError.
                if (vol.getCode() == 60000) {
                    BalanceLackDialog dialog = new BalanceLackDialog(this);
                    dialog.show();
                } else
                    checkError((VolleyError) obj);
                break;
        }

    }

}
