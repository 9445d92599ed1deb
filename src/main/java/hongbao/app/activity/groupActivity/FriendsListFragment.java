/*
 * Shows the signed-in user's IM contacts as a letter-indexed list, either for browsing or, when
 * the launching intent carries "select" true, for picking contacts to invite into a tribe. Each
 * onResume asks the IM contact service to sync. Its callback rebuilds friend_list from the cache,
 * leaving out current tribe members in selection mode, and posts message 0. The handler then
 * derives pinyin sort letters, sorts, and installs a new adapter. Typing in the search box filters
 * friend_list into the adapter, touching the side bar scrolls to a letter, and the title's right
 * button either opens contact search or sends the invitation.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;

import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.groupActivity.contact.FindContactActivity;
import hongbao.app.adapter.FriendsListAdapter;
import hongbao.app.bean.FriendBean;
import hongbao.app.util.CharacterParser;
import hongbao.app.util.KeyboardUtil;
import hongbao.app.util.Notification;
import hongbao.app.util.PinyinComparator;
import hongbao.app.util.SideBar;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录的Fragment
 */
public class FriendsListFragment extends BaseFragment implements
        SideBar.OnTouchingLetterChangedListener,
        TextWatcher {
    ListView listview;
    /**
     * Full contact list, cleared and refilled on every sync; filtering builds separate lists for
     * the adapter, so it never removes entries from this one.
     */
    List<FriendBean> friend_list = new ArrayList<FriendBean>();
    FriendsListAdapter adapter;
    TextView dialog_toast;
    EditText input_search;
    TextView left;
    private SideBar mSideBar;
    private RelativeLayout mTv_search, rv_search;
    private Button btnCancel;
    private ImageView delete;
    TextView right;
    private TextView left1;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Set from the intent only inside the sync callback, so it stays false until the first sync
     * has answered; rightClick branches on it.
     */
    private boolean mSelect;
    //群成员id数组
    private ArrayList<String> mTribeMemberIds;

    @Override
    public int getLayoutId() {
        return R.layout.fragent_frendslist;
    }

    @Override
    protected void initView(View rootView) {
        // Only the title bar is set up from this local flag; the mode field mSelect is read later,
        // in the sync callback.
        boolean select = getActivity().getIntent().getBooleanExtra("select", false);
        if (select) {
            // Selection mode: back arrow, no right image, and a "完成" text button in the right
            // slot.
            setTitleImg(R.drawable.back_black, "选择联系人", 0);
            left1 = (TextView) rootView.findViewById(R.id.tv_title_left);
            left1.setTextColor(getResources().getColor(R.color.title_black));
            TextView right=(TextView) rootView.findViewById(R.id.tv_title_right);
            right.setTextColor(getResources().getColor(R.color.title_black));
            right.setVisibility(View.VISIBLE);
            right.setText("完成");
            titleParent.setBackgroundResource(R.color.open_titlebar);
            //标题文字
        	TextView title = (TextView) rootView.findViewById(R.id.tv_title);
			title.setTextColor(getResources().getColor(R.color.title_black));
        } else {
            // Browsing mode: the right slot shows the add image instead of text.
            setTitleImg(R.drawable.back_black, "通讯录", R.drawable.add);
            left1 = (TextView) rootView.findViewById(R.id.tv_title_left);
            titleParent.setBackgroundResource(R.color.open_titlebar);
            //标题文字
        	TextView title = (TextView) rootView.findViewById(R.id.tv_title);
			title.setTextColor(getResources().getColor(R.color.title_black));
        }
        listview = (ListView) rootView.findViewById(R.id.lv_friends_listview);
        input_search = (EditText) rootView.findViewById(R.id.aliwx_search_iv);
        // Every keystroke reaches onTextChanged and afterTextChanged below, which filter the list
        // and toggle the clear icon.
        input_search.addTextChangedListener(this);
        dialog_toast = (TextView) rootView.findViewById(R.id.toast_dialog);
        mSideBar = (SideBar) rootView.findViewById(R.id.sidebar);
        mSideBar.setTextView(dialog_toast);
        // Touched letters are reported to onTouchingLetterChanged, which scrolls the list.
        mSideBar.setOnTouchingLetterChangedListener(this);
        mTv_search = (RelativeLayout) rootView.findViewById(R.id.tv_search);
        rv_search = (RelativeLayout) rootView.findViewById(R.id.rv_srarch);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        delete = (ImageView) rootView.findViewById(R.id.ivDeleteText);
        // The clear icon starts hidden and is shown by afterTextChanged only while the box holds
        // text.
        delete.setVisibility(View.GONE);
        mTv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the collapsed search entry for the editable bar and opens the keyboard on
                // it.
                rv_search.setVisibility(View.VISIBLE);
                mTv_search.setVisibility(View.GONE);
                KeyboardUtil.openKeyboard(input_search, getActivity());
            }
        });
        left1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.closeKeyboard(input_search, getActivity());
                getActivity().finish();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list, and afterTextChanged hides this icon again.
                input_search.setText("");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only collapses the bar and keyboard; the typed text and the filter it applied
                // are left as they are.
                rv_search.setVisibility(View.GONE);
                mTv_search.setVisibility(View.VISIBLE);
                KeyboardUtil.closeKeyboard(input_search, getActivity());
            }
        });
        // Needed by fillData and filterData to turn Chinese names into pinyin.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void rightClick() {
        // Browsing mode opens the contact search screen.
        if (!mSelect) {
            getActivity().startActivity(new Intent(getActivity(), FindContactActivity.class));
        } else {
            final IYWTribeService mTribeService = LoginSampleHelper
                    .getInstance().getIMKit().getTribeService();
            // The tribe id comes from the launching intent, defaulting to 0 when absent.
            final Long mTribeId = getActivity().getIntent()
                    .getLongExtra("tribe_id", 0);
            final YWTribeType tribeType = mTribeService.getTribe(mTribeId)
                    .getTribeType();
            // Selections live in the current adapter, which is null until the first sync's message
            // 0 has been handled.
            List<String> list = adapter.getSelectedList();
            if(list!=null&&list.size()>0){
	            mTribeService.inviteMembers(new IWxCallback() {
	                @Override
	                public void onSuccess(Object... result) {
	                    // The first callback value is taken as an Integer return code; only 0
	                    // counts as success, and any other code shows no message and keeps the
	                    // screen open.
	                    Integer retCode = (Integer) result[0];
	                    if (retCode == 0) {
	                        // A chatting group adds members directly, so the toast says they were
	                        // added; other tribe types only get an invitation sent.
	                        if (tribeType == YWTribeType.CHATTING_GROUP)
	                            Notification.showToastMsg(getActivity(),
	                                    "添加群成员成功！");
	                        else
	                            Notification.showToastMsg(getActivity(),
	                                    "群邀请发送成功！");
	                        getActivity().finish();
	                    }
	                }
	
	                @Override
	                public void onError(int code, String info) {
	                    Notification.showToastMsg(getActivity(), "添加群成员失败");
	                }
	
	                @Override
					public void onProgress(int progress) {
					
					}
	            }, mTribeId, list);
            }else{
            	// An empty selection sends no request.
            	Notification.showToastMsg(getActivity(), "请选择好友");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a logged-in IM kit no sync is started and the list stays as it was.
        if (LoginSampleHelper.getInstance().getIMKit() != null) {
            IWxCallback callback = new IWxCallback() {

                @Override
                public void onSuccess(Object... objects) {
                    // The screen was left before the sync answered; the next onResume syncs again.
                    if (getActivity() == null) {
                        return;
                    }
                    // Reads the freshly synced contacts from the contact service's cache rather
                    // than from the callback arguments.
                    List<IYWDBContact> contacts = LoginSampleHelper.getInstance().getIMKit().getContactService().getContactsFromCache();
                    // Clearing first keeps repeated resumes from duplicating entries.
                    friend_list.clear();
                    mSelect = getActivity().getIntent().getBooleanExtra("select", false);
                    if (mSelect) {
                        // Ids of people already in the tribe, passed in by the launching screen.
                        mTribeMemberIds = getActivity().getIntent().getStringArrayListExtra("tribeMemberIds");
                    }
                    for (int i = 0; i < contacts.size(); i++) {
                        IYWDBContact contact = contacts.get(i);
                        FriendBean bean = new FriendBean();
                        bean.id = contact.getUserId();
                        bean.name = contact.getShowName();
                        bean.pic = contact.getAvatarPath();
                        bean.appkey = contact.getAppKey();
                        // Each bean carries the mode flag, so all entries share the same select
                        // value.
                        bean.select = mSelect;
                        if (mSelect) {//群成员不能再选择
                            boolean flag = false;
                            // Linear scan of member ids by string equality; a contact whose id
                            // matches is skipped. With contacts a, b, c and member ids [b], the
                            // list becomes a, c.
                            for (int j = 0; j < mTribeMemberIds.size(); j++) {
                                if (mTribeMemberIds.get(j).equals(bean.id)) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                friend_list.add(bean);
                            }
                        } else {
                            friend_list.add(bean);
                        }
                    }
                    // Hands the list to the handler rather than touching the ListView here; the
                    // handler was created on the fragment's looper, so the UI work runs there.
                    handler.sendEmptyMessage(0);
                }

                @Override
				public void onProgress(int progress) {
				
				}

                @Override
                public void onError(int code, String info) {
                }

            };
            LoginSampleHelper.getInstance().getIMKit().getContactService().syncContacts(callback);
        }


    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // fillData must run first so each bean has the abbreviation that filterData
                    // later matches against.
                    fillData(friend_list);
                    // 根据a-z进行排序源数据
                    Collections.sort(friend_list, pinyinComparator);
                    // A new adapter is built for every sync, replacing the one rightClick reads
                    // selections from; it also receives this handler.
                    adapter = new FriendsListAdapter(handler);
                    listview.setAdapter(adapter);
                    adapter.setList(friend_list, getContext());
                    break;
                case 8:
                    // Shows a deletion success message.
                    makeText("删除成功");
                    break;
                case 9:
                    // msg.obj must hold a VolleyError, which is passed to checkError.
                    checkError((VolleyError) msg.obj);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 汉字转换成拼音
     */
    private void fillData(List<FriendBean> list) {
        // Beans are updated in place; entries that are null or have no name get no sort letter or
        // abbreviation.
        for (FriendBean sortModel : list) {
            if (sortModel == null || sortModel.getName() == null)
                continue;
            //汉字转换成拼音
            String pinyin = characterParser.getSpelling(sortModel.getName());
            // The abbreviation built from each character's first letter is what filterData matches
            // against.
            String suoxie = CharacterParser.getFirstSpell(sortModel.getName());
            sortModel.setSuoxie(suoxie);
            // Only the first letter of the full spelling decides the section: a spelling
            // "zhangsan" gives "Z", while one starting with a digit or symbol, such as "3d", falls
            // into "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setcSortLetter(sortString.toUpperCase());
            } else {
                sortModel.setcSortLetter("#");
            }
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // With no adapter yet, position stays 0 and the list is asked to go to the top.
        int position = 0;
        if (adapter != null)
            position = adapter.getPositionForSection(s.charAt(0));
        // -1 means no entry has this section letter, and the list then stays where it is.
        if (position != -1) {
            listview.setSelection(position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Filters on each change, including the change to empty that the clear icon causes.
        filterData(charSequence.toString(), friend_list);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() == 0) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr, List<FriendBean> list) {
        List<FriendBean> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter shows the full list itself, so the sort below reorders friend_list
            // in place.
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (FriendBean sortModel : list) {
                String name = sortModel.getName();
                String suoxie = sortModel.getSuoxie();
                // A contact without a name got no suoxie from fillData and matches nothing.
                if (name == null) {
                    continue;
                }
                // Three checks, all case-sensitive: the name contains the text, the abbreviation
                // contains it, or the full pinyin starts with it. For a name whose spelling is
                // "lisi" and abbreviation "ls", the filter "ls" matches through the abbreviation
                // and "lis" through the spelling.
                if (name.indexOf(filterStr.toString()) != -1 || suoxie.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // 联系人尚未加载完成时还没有adapter
        if (adapter != null) {
            adapter.setList(filterDateList, getContext());
        }
    }


}
