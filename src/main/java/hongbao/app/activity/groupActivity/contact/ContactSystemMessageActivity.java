/*
 * Builds the friend-request list once, in onCreate, from the messages of a custom conversation.
 * Each message author's id goes into askers and their show name into a parallel list that the
 * adapter displays. Each time a row is bound, it shows the add button only if the author is not
 * among the cached contacts. A tap on the button sends the server add-friend request for the
 * logged-in account. successHandle shows the server's reply and rebinds the rows so the buttons
 * are checked again.
 */
package hongbao.app.activity.groupActivity.contact;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.mode.OpenIMHomeModule;
import hongbao.app.mode.UserPrivacyModule;
import hongbao.app.util.openim.LoginSampleHelper;

/**
 * 新朋友: the friend requests that reached this user (the IM service's "sysfrdreq" conversation,
 * marked read on opening). "添加" on a request from someone not yet a friend makes the two friends
 * on the server, as FindContactActivity does.
 */
public class ContactSystemMessageActivity extends BaseActivity {
    /**
     * This is the only request code here, so successHandle does not check netNum.
     */
    private static final int ADD_FRIEND = 0;
    /**
     * Holds the author ids index for index with the displayed names, so getView maps a position to
     * the user to add.
     */
    private final List<String> askers = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        setTitleImg(0, "新朋友", 0);
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无新的好友请求");
        YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
        IYWConversationService service = imKit.getIMCore().getConversationService();
        YWConversation conversation = service.getCustomConversation("sysfrdreq");
        service.markReaded(conversation);
        List<String> names = new ArrayList<String>();
        // Each message makes one row, so a user who asked twice appears twice.
        for (YWMessage message : conversation.getMessages()) {
            askers.add(message.getAuthorUserId());
            names.add(imKit.getContactService().getWXIMContact(message.getAuthorUserId()).getShowName());
        }
        ListView lv_message = (ListView) findViewById(R.id.lv_message);
        lv_message.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<String>(this, R.layout.list_item_mypartner, R.id.name, names) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                View add = view.findViewById(R.id.add);
                // The button is checked against the contact cache on every bind, so it follows
                // whatever the cache holds at that moment.
                add.setVisibility(isFriend(askers.get(position)) ? View.GONE : View.VISIBLE);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The logged-in account id comes from UserPrivacyModule's Load(). Rows are
                        // recycled, so each bind sets a fresh listener that captures its own final
                        // position.
                        OpenIMHomeModule.getInstance().openIMAddFriend(new ResultHandler(ADD_FRIEND),
                                new UserPrivacyModule(new Handler()).Load().getAccountId(), askers.get(position));
                    }
                });
                return view;
            }
        };
        lv_message.setAdapter(adapter);
    }

    /**
     * Scans the cached contacts for an exact user id match; an empty cache gives false.
     */
    private boolean isFriend(String userId) {
        for (IYWDBContact contact : LoginSampleHelper.getInstance().getIMKit().getContactService().getContactsFromCache()) {
            if (contact.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        makeText(String.valueOf(obj));
        // Rebinding all rows re-runs isFriend for every row's add button.
        adapter.notifyDataSetChanged();
    }
}
