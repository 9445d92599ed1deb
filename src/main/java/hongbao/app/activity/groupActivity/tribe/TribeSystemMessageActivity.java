/*
 * Builds the tribe-invitation list once, in onCreate, from a custom conversation's messages. Each
 * message becomes one line: the inviter's show name, fixed text, then the message content. The
 * lines fill a simple list with an empty view, and rows have no click handling.
 */
package hongbao.app.activity.groupActivity.tribe;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.util.openim.LoginSampleHelper;

/**
 * 群通知: the tribe invitations that reached this user (the IM service's "sysTribe" conversation,
 * marked read on opening): who invited the user into which group.
 */
public class TribeSystemMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        setTitleImg(0, "群通知", 0);
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无群通知");
        YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
        IYWConversationService service = imKit.getIMCore().getConversationService();
        YWConversation conversation = service.getCustomConversation("sysTribe");
        service.markReaded(conversation);
        List<String> notices = new ArrayList<String>();
        for (YWMessage message : conversation.getMessages()) {
            // Each message makes one line, in the conversation's order; its content fills the
            // group part of the sentence.
            notices.add(imKit.getContactService().getWXIMContact(message.getAuthorUserId()).getShowName() + " 邀请你加入群 " + message.getContent());
        }
        ListView lv_message = (ListView) findViewById(R.id.lv_message);
        // The empty view shows 暂无群通知, set above, when the conversation has no messages.
        lv_message.setEmptyView(findViewById(R.id.tv_empty));
        lv_message.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, notices));
    }
}
