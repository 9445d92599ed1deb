/*
 * Dispatches the four buttons of the sheet in onClick, using the topic, community and account ids
 * that initContext fills before any button is wired. Reporting asks for confirmation in a dialog,
 * shows a loading indicator and passes handler to HomeModule.ReportAttention. The reply comes back
 * to handleMessage as SUCCESS with a JSON object or as FAILED with a VolleyError. Adding a contact
 * first checks the IM kit's cached contacts; if accountId is not among them, it sends a contact
 * request whose success callback posts ADD_SUCCESS to the same handler. The flower button hands
 * the topic id to SendCharactersActivity and closes the sheet.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWDBContact;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.SoutUtil;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Action sheet for a topic: add its author as an IM contact, send a flower, report, or cancel. It
 * takes the topic from the "bean" extra, or its ids from String extras (the web page).
 */
public class FlowerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Message codes handled below. SUCCESS and FAILED are read as the report reply, and
     * ADD_SUCCESS is posted by the add-contact callback.
     */
    public static final int SUCCESS =1;
    public static final int FAILED=2;
    public static final int ADD_SUCCESS=3;
    /**
     * String forms of the ids, each set once in initContext; topicId and communityId go into the
     * report, and accountId is compared with IM user ids.
     */
    private String topicId;
    private String communityId;
    private String accountId;
    /**
     * Replaced in initContext by the "bean" extra, which is null when the screen is opened with
     * String ids.
     */
    CommunityDetailsBean bean = new CommunityDetailsBean();
    /**
     * Refers to the latest created instance and is not cleared here.
     */
    public static FlowerActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower);
        App.getInstance().pushOneActivity(this);
        instance = this;

        initContext();
    }

    private void initContext() {
        bean = (CommunityDetailsBean) getIntent().getExtras()
                .getSerializable("bean");
        if (bean != null) {
            // Numeric ids become Strings by concatenation with "", so both branches fill the same
            // String fields.
            topicId = bean.getId() + "";
            communityId = bean.getCommunity_id() + "";
            accountId=bean.getAccountId();
        } else { // the web page gives the ids as String extras
            topicId = getIntent().getExtras().getString("topicid");
            communityId = getIntent().getExtras().getString("communityId");
            accountId = getIntent().getExtras().getString("accountId");
        }
        findViewById(R.id.rb_friends).setOnClickListener(this);
        findViewById(R.id.rb_report).setOnClickListener(this);
        findViewById(R.id.rb_flower).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void ShowReportDialog() {
        DialogCommon dialog = new DialogCommon(this);//举报
        dialog.setMessage("您确定要举报吗?");
        dialog.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon d) {
                // The loading indicator shown here is dismissed in handleMessage on FAILED.
                ProgressDialogUtil.showLoading(FlowerActivity.this);
                HomeModule.getInstance().ReportAttention(handler, topicId,
                        communityId);
                d.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon d) {
                d.dismiss();
            }
        });
        dialog.show();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    try {
                        JSONObject object = (JSONObject) msg.obj;
                        // A reply without "code" or "message" throws JSONException and ends in the
                        // format-error toast; only code "10000" counts as a successful report and
                        // closes the sheet.
                        String code = object.getString("code");
                        String message = object.getString("message");
                        if ("10000".equals(code)) {
                            App.sendToastMessage("举报成功");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        makeText("数据格式错误");
                    }
                    break;
                case FAILED:
                    VolleyError error = (VolleyError) msg.obj;
                    // Closes the loading indicator from the report dialog before the error is
                    // passed to checkError.
                    ProgressDialogUtil.dismiss(FlowerActivity.this);
                    checkError(error);

                    break;
                case ADD_SUCCESS:
                    // Posted from the IM success callback and handled on the handler's thread,
                    // after which the sheet closes.
                    App.sendToastMessage("添加好友请求已发送");
                    finish();
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rb_friends:
                SoutUtil.sout("---accountId==="+accountId);
                // Only contacts already in the IM kit's local cache are checked, matched by user
                // id against accountId.
                List<IYWDBContact> contactList = LoginSampleHelper.getInstance()
                        .getIMKit().getContactService().getContactsFromCache();

                List<String> friendList = new ArrayList<>();
                for (int i = 0; i < contactList.size(); i++){
                    IYWDBContact iywContact = contactList.get(i);
                    friendList.add(iywContact.getUserId());
                }
                if (friendList.contains(accountId)) {
                    App.sendToastMessage("已经是好友了！");
                } else {
                    // Only onSuccess acts, and it goes through handler so that the toast and
                    // finish run on the thread that created the handler instead of the IM
                    // callback's thread.
                    IWxCallback callback = new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {
                            handler.sendEmptyMessage(ADD_SUCCESS);

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String info) {

                        }
                    };
                    // Arguments are the target user id, the IM core's app key, an empty string,
                    // the IM core's show name and the callback above.
                    LoginSampleHelper.getInstance().getIMKit().getContactService().addContact(accountId,
                            LoginSampleHelper.getInstance().getIMKit().getIMCore().getAppKey(), "",
                            LoginSampleHelper.getInstance().getIMKit().getIMCore().getShowName(), callback);
                }


                break;
            case R.id.rb_flower:
                // Only the topic id is passed on, and this sheet finishes so that going back skips
                // it.
                intent.setClass(this, SendCharactersActivity.class);
                intent.putExtra("topicid", topicId);
                startActivity(intent);
                finish();
                break;
            case R.id.rb_report:
                ShowReportDialog();//举报

                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
