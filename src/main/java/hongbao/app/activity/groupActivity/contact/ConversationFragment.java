/*
 * Shows the signed-in user's recent IM conversations in a list and lets the user open, pin, unpin
 * or delete them. init connects the list adapter, the click handlers and a conversation listener
 * to the IM kit's conversation service. setList rebuilds the displayed beans from that service and
 * hands them to the adapter. It runs from onStart, right after each pin or delete action, and
 * whenever the listener reports an update, which it posts to the main thread. The listener is
 * unregistered in onDestroy.
 */
package hongbao.app.activity.groupActivity.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.groupActivity.tribe.TribeSystemMessageActivity;
import hongbao.app.bean.openimbean.ConversationBean;
import hongbao.app.ui.ChatDialog;
import hongbao.app.util.CharacterParser;
import hongbao.app.util.openim.LoginSampleHelper;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
    private View mView;
    private ListView mListView;
    private IYWConversationService mConversationService;
    private YWIMCore mIMCore;
    /**
     * Raw conversation list as last returned by the service. setList replaces it on every call,
     * and it becomes null if the service returned null.
     */
    private List<YWConversation> mConversationList = new ArrayList<YWConversation>();
    /**
     * Filtered beans actually shown. This same instance is given to the adapter and cleared and
     * refilled in place, so click positions and getmConversations always refer to what is
     * displayed.
     */
    private List<ConversationBean>mConversations=new ArrayList<ConversationBean>() ;
    private ConversationListAdapter mAdapter;
    /**
     * Bound to the main looper so that service callbacks can hop onto the UI thread before
     * touching the adapter.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached for the fragment's lifetime. On view recreation it must
        // first be detached from its old parent, because a view that still has a parent cannot be
        // attached to a new container.
        if(mView!=null){
            ViewGroup parent = (ViewGroup) mView.getParent();
            if(parent!=null){
                parent.removeView(mView);
            }
        }else {
            // Inflation and init happen only once, so the conversation listener and click handlers
            // are never registered twice.
            mView=inflater.inflate(R.layout.conversation_fragment,container,false);
            init();
        }
        return mView;
    }
    private void init() {
        mListView = (ListView) mView.findViewById(R.id.conversation_list);
        // Requires the login helper's IM kit to be available by the time the view is first
        // created.
        mIMCore = LoginSampleHelper.getInstance().getIMKit().getIMCore();
        mConversationService = mIMCore.getConversationService();
        mAdapter = new ConversationListAdapter(mConversations, getActivity());
        mListView.setAdapter(mAdapter);
        // Registered once per fragment instance and paired with the removal in onDestroy.
        mConversationService.addConversationListener(mConversationListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mConversations, not mConversationList. The two can differ
                // because setList skips some conversations.
                final YWConversation conversation = mConversations.get(position).conversation;
                // Custom conversations are system-message channels routed by their identity
                // prefix. A custom identity matching neither prefix does nothing on click.
                if(conversation.getConversationType()==YWConversationType.Custom){
                    YWCustomConversationBody conversationBody = (YWCustomConversationBody) conversation.getConversationBody();
                    String conversationId = conversationBody.getIdentity();
                    if (conversationId.startsWith("sysfrdreq")){
                        Intent intent=new Intent(App.getContext(),ContactSystemMessageActivity.class);
                        getActivity().startActivity(intent);
                    }else if(conversationId.startsWith("sysTribe")) {
                        Intent intent=new Intent(App.getContext(), TribeSystemMessageActivity.class);
                        getActivity().startActivity(intent);
                    }
                }else if(conversation.getConversationType()==YWConversationType.Tribe){
                    YWTribeConversationBody conversationBody = (YWTribeConversationBody) conversation.getConversationBody();
                    YWTribe tribe = conversationBody.getTribe();
                    YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
                    Intent intent = imKit.getTribeChattingActivityIntent(tribe.getTribeId());
                    startActivity(intent);
                } else {
                    YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
                    IYWContact contact=conversationBody.getContact();
                    Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(contact.getUserId(), contact.getAppKey());
                    // The kit may return no intent, in which case the click is ignored.
                    if(intent!=null){
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                showChatDialog(mConversations.get(position));

                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });
    }


    private void showDialog(final ConversationBean bean) {
        final String[] items;
        // The second label depends on the current pin state. The click handler matches on the
        // label text rather than the index, so both items map to the right action.
        items = new String[]{"删除会话", !bean.conversation.isTop() ? "置顶" : "取消置顶"};
        new WxAlertDialog.Builder(getActivity()).setTitle(bean.getName())
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("删除会话".equals(items[which])) {
                            // 删除会话
                            mConversationService.deleteConversation(bean.conversation);
                        } else if ("取消置顶".equals(items[which])) {
                            // 取消置顶
                            mConversationService.removeTopConversation(
                                    bean.conversation);
                        } else if ("置顶".equals(items[which])) {
                            // 置顶
                            mConversationService.setTopConversation(
                                    bean.conversation);
                        }
                        // Refreshes at once instead of waiting for the conversation listener to
                        // report the change.
                        setList();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }
    private void showChatDialog(final ConversationBean bean){
        final ChatDialog dialog=new ChatDialog(getActivity());
        // The dialog label reflects the pin state at the moment the dialog opens, while the click
        // handler re-reads isTop when clicked.
        if(!bean.conversation.isTop()){
            dialog.setText(bean.getName(),"置顶");
        }else{
            dialog.setText(bean.getName(),"取消置顶");
        }
        dialog.top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.conversation.isTop()) {
                    // 取消置顶
                    mConversationService.removeTopConversation(
                            bean.conversation);
                } else {
                    // 置顶
                    mConversationService.setTopConversation(
                            bean.conversation);

                }
                // Immediate refresh so the new pin order shows without waiting for a listener
                // callback.
                setList();
                dialog.dismiss();

            }
        });
        dialog.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion is followed by a rebuild, so the removed row disappears from the
                // adapter's list.
                mConversationService.deleteConversation(bean.conversation);
                setList();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only rebuilds when the IM kit exists; otherwise the list keeps its previous contents.
        if (LoginSampleHelper.getInstance().getIMKit() != null) {
            setList();
        }
    }
    /**
     * Rebuilds the displayed list: names each conversation by type, derives its initial, then
     * filters it. For example, the service returns a Custom conversation with 0 unread, a Tribe
     * named "A", and a P2P contact with an empty show name. The Custom one is skipped for having
     * no unread messages, and the P2P one is added and then removed for lacking a name. Only "A"
     * remains.
     */
    private void setList() {
        mConversationList = mConversationService.getConversationList();
        if (mConversationList != null) {
            // Cleared in place rather than reassigned, so the adapter keeps pointing at the same
            // list.
            mConversations.clear();
            for (int i=0;i<mConversationList.size() ;i++)
            {
                ConversationBean conversationBean = new ConversationBean();
                conversationBean.conversation = mConversationList.get(i);
                if(conversationBean.conversation.getConversationType()==YWConversationType.Custom){
                    // Custom conversations always get a fixed label, so the empty-name filter
                    // below never drops them.
                    conversationBean.name="新朋友";
                }else if(conversationBean.conversation.getConversationType()==YWConversationType.Tribe){
                    YWTribeConversationBody conversationBody = (YWTribeConversationBody) conversationBean.conversation.getConversationBody();
                    YWTribe tribe = conversationBody.getTribe();
                    conversationBean.name=tribe.getTribeName();
                }else if(conversationBean.conversation.getConversationType()==YWConversationType.P2P){
                    YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversationBean.conversation.getConversationBody();
                    IYWContact contact = conversationBody.getContact();
                    IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
                    // The display name comes from the contact service's profile lookup by user id,
                    // not from the conversation body's contact.
                    IYWContact contactProfileInfo_back=contactService.getWXIMContact(contact.getUserId());
                    conversationBean.name=contactProfileInfo_back.getShowName();
                }
                // The initial-letter field is only set when a name exists, and is upper-cased.
                if(!TextUtils.isEmpty(conversationBean.name)){
                    conversationBean.setSuoxie(CharacterParser.getFirstSpell(conversationBean.name).toUpperCase());
                }
                // Custom conversations appear only while they have unread messages. Every other
                // type is added here.
                if(conversationBean.conversation.getConversationType()==YWConversationType.Custom){
                    if(conversationBean.conversation.getUnreadCount()!=0){
                        mConversations.add(conversationBean);
                    }
                }else{
                    mConversations.add(conversationBean);
                }
                // Runs after the add, so a conversation whose name could not be resolved is
                // removed again and never shown.
                if(TextUtils.isEmpty(conversationBean.name)){//未获取到联系人名字的会话，不添加到对话列表。

                    mConversations.remove(conversationBean);
                }
            }
            // Passes the same list instance back to the adapter after it has been refilled.
            mAdapter.setList(mConversations);
        }
    }
    private void syncRecentConversations() {
        // Asks the conversation service to sync recent conversations. Success and error callbacks
        // are both posted to the main-thread handler.
        mConversationService.syncRecentConversations(new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onError(int code, String info) {
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onProgress(int progress) {
            }
        });
    }
    /**
     * The service may call this from a background thread. Posting setList to the UI handler keeps
     * adapter changes on the main thread.
     */
    IYWConversationListener mConversationListener = new IYWConversationListener() {

        @Override
        public void onItemUpdated() {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {

                    setList();
                }
            });
        }

    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment whose view was never created, so init never ran and the
        // service was never assigned.
        if (mConversationService != null) {
            mConversationService.removeConversationListener(mConversationListener);

        }
    }

    /**
     * Returns the live list, which changes on the next setList.
     */
    public List<ConversationBean> getmConversations() {
        return mConversations;
    }
    public List<YWConversation> getmConversationList(){
        // May be null if the last service call returned null.
        return mConversationList;
    }
}
