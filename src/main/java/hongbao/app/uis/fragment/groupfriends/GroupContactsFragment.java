/*
 * Shows the signed-in user's friends as a pinyin-sorted list with a letter side bar, a collapsible
 * search box and a header row of two shortcuts. On each resume, if an IM kit is available, it asks
 * OpenIMHomeModule for the friend list, and the result arrives in successHandle as
 * IMSearchAllFriend entries. successHandle rebuilds friend_list and posts message 0, and the
 * handler then computes sort letters and abbreviations, sorts the list and installs a fresh
 * adapter. Typing in the search box filters friend_list into that adapter. Touching a side-bar
 * letter scrolls to the first friend under it.
 */
package hongbao.app.uis.fragment.groupfriends;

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

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeService;

import hongbao.app.R;
import hongbao.app.activity.BaseFragment;
import hongbao.app.activity.groupActivity.FriendsListActivity;
import hongbao.app.activity.groupActivity.contact.FindContactActivity;
import hongbao.app.adapter.FriendsListAdapter;
import hongbao.app.bean.FriendBean;
import hongbao.app.bean.openimbean.IMSearchAllFriend;
import hongbao.app.mode.OpenIMHomeModule;
import hongbao.app.uis.utils.UiUtils;
import hongbao.app.util.CharacterParser;
import hongbao.app.util.KeyboardUtil;
import hongbao.app.util.PinyinComparator;
import hongbao.app.util.SideBar;
import hongbao.app.util.openim.LoginSampleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own search-text watcher, side-bar letter listener and click listener for the two
 * header rows.
 */
public class GroupContactsFragment extends BaseFragment implements TextWatcher, 
SideBar.OnTouchingLetterChangedListener, View.OnClickListener{

	ListView listview;
	FriendsListAdapter adapter;
	EditText input_search;
	TextView dialog_toast;
	private SideBar mSideBar;
	TextView left;
	TextView right;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private RelativeLayout mTv_search;
	private RelativeLayout rv_search;
	private Button btnCancel;
	private ImageView delete;
	/**
	 * Full, unfiltered friend list: rebuilt by successHandle, sorted by the handler and read by
	 * filterData on every keystroke.
	 */
	List<FriendBean> friend_list = new ArrayList<FriendBean>();

	private long mTribeId;
	private IYWTribeService mTribeService;
	private ArrayList<String> mTribeMemberIds;
	/**
	 * Read only by setTribeMember, which turns it into the member-id extra for the new group chat
	 * screen.
	 */
	private List<YWTribeMember> mList = new ArrayList<YWTribeMember>();
	private boolean mSelect =false;
	private YWIMKit mIMKit;

	/**
	 * The search bar starts collapsed, with mTv_search showing; tapping it swaps in rv_search and
	 * opens the keyboard, and Cancel swaps back and closes it.
	 */
	private void initView1(View view){

		listview = (ListView) view.findViewById(R.id.lv_friends_listview);
		input_search = (EditText) view.findViewById(R.id.aliwx_search_iv);
		input_search.addTextChangedListener(this);
		dialog_toast = (TextView) view.findViewById(R.id.toast_dialog);
		mSideBar =(SideBar)view.findViewById(R.id.sidebar);
		mSideBar.setTextView(dialog_toast);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mTv_search = (RelativeLayout)view.findViewById(R.id.tv_search);
		rv_search = (RelativeLayout)view.findViewById(R.id.rv_srarch);
		btnCancel = (Button)view.findViewById(R.id.btnCancel);
		delete = (ImageView)view.findViewById(R.id.ivDeleteText);
		delete.setVisibility(View.GONE);
		view.findViewById(R.id.aliwx_search_layout).setVisibility(View.GONE);
		view.findViewById(R.id.rl_title).setVisibility(View.GONE);
		mTv_search.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rv_search.setVisibility(View.VISIBLE);
				mTv_search.setVisibility(View.GONE);
				KeyboardUtil.openKeyboard(input_search, getActivity());
			}
		});
		
		delete.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input_search.setText("");
			}
		});
		
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rv_search.setVisibility(View.GONE);
				mTv_search.setVisibility(View.VISIBLE);
				KeyboardUtil.closeKeyboard(input_search, getActivity());
			}
		});


		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		View header = UiUtils.inflate(R.layout.item_add_contact);
		// Added before any adapter is set, so the header is row 0 and every friend row is shifted
		// by getHeaderViewsCount.
		listview.addHeaderView(header);
		header.findViewById(R.id.ll_add_frend).setOnClickListener(this);
		header.findViewById(R.id.ll_more_talk).setOnClickListener(this);
	}
	@Override
	public int getLayoutId() {
		return R.layout.fragent_frendslist;
	}

	@Override
	protected void initView(View rootView) {
		initView1(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without an IM kit no request is made, and the list keeps whatever it last showed.
		if(LoginSampleHelper.getInstance().getIMKit()!=null){
			mIMKit = LoginSampleHelper.getInstance().getIMKit();
			mTribeService = mIMKit.getTribeService();
			OpenIMHomeModule.getInstance().openIMSearchMyFriend(new ResultHandler(0), 1);
			
		}
	}
	
	@Override
	public void initData() {
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		// The cast is unchecked, so obj must be a List of IMSearchAllFriend.
		List<IMSearchAllFriend> contacts = (List<IMSearchAllFriend>) obj;
		
		// Cleared first so that each resume replaces the list instead of appending to it.
		friend_list.clear();
		
		if(mSelect){
		}
		
		for (int i = 0; i < contacts.size(); i++) {
			IMSearchAllFriend wximContact = contacts.get(i);
			
			FriendBean bean = new FriendBean();
			bean.id = wximContact.getAccountId();
			
			IYWContactService service = LoginSampleHelper.getInstance().getIMKit().getContactService();

			IYWContact wxim = service.getWXIMContact(bean.id);

			// The display name comes from the IM contact service looked up by account id, while
			// the picture comes from the server entry.
			bean.name = wxim.getShowName();
			bean.pic = wximContact.getPic();
			bean.appkey = "YOUR_APP_KEY";
			bean.select =mSelect;
			friend_list.add(bean);
		}

		// Sorting and adapter setup are left to the handler, which runs them on the looper of the
		// thread that created this fragment.
		handler.sendEmptyMessage(0);
	}


	/**
	 * Message 0 rebuilds the list view, while messages 8 and 9 only show toasts for a successful
	 * delete and a network timeout.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// fillData must run before filtering, because it sets the abbreviation and sort
				// letter that filterData and the side bar read.
				fillData(friend_list);
				Collections.sort(friend_list, pinyinComparator);
				// A new adapter is created on every load and receives this handler, so it can post
				// messages 8 and 9 back.
				adapter = new FriendsListAdapter(handler);
				listview.setAdapter(adapter);
				adapter.setList(friend_list, getActivity());

				break;
			case 8:
				UiUtils.toast("删除成功");
				break;
			case 9:
				UiUtils.toast("网络链接超时,请稍后再试！");
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filters the full list on every change, so clearing the text brings back every friend.
		filterData(s.toString(),friend_list);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear icon shows only while the box holds text.
		if (s.toString().length() == 0) {
			delete.setVisibility(View.GONE);
		} else {
			delete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		//该字母首次出现的位置
		int position  = 0;
		if(adapter!=null){
			// If no list has loaded yet, position stays 0 and the view jumps to the header.
			position = adapter.getPositionForSection(s.charAt(0));
		}
		if(position != -1){
			// setSelection counts header rows, so an adapter index of 5 with one header selects
			// row 6.
			listview.setSelection(position + listview.getHeaderViewsCount());
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr,List<FriendBean> list) {
		List<FriendBean> filterDateList = new ArrayList<FriendBean>();
		if(TextUtils.isEmpty(filterStr)){
			// With an empty filter this is friend_list itself, so the sort below reorders
			// friend_list in place.
			filterDateList = list;
		}else{
			filterDateList.clear();
			for(FriendBean sortModel : list){
				String name = sortModel.getName();

				String suoxie = sortModel.getSuoxie();
				// A contact without a name got no suoxie from fillData and matches nothing.
				if (name == null) {
					continue;
				}
				// A friend matches when the text appears anywhere in the name or in the
				// abbreviation, or when the full spelling starts with it.
				if(name.indexOf(filterStr.toString()) != -1 ||  suoxie.indexOf(filterStr.toString()) !=-1||
						characterParser.getSpelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		// the adapter only exists once the friend list has loaded
		if(adapter!=null){
			// With no adapter yet, the filtered result is discarded.
			adapter.setList(filterDateList, getActivity());
		}

	}

	/**
	 * Sets each named friend's abbreviation and sort letter; friends that are null or have no name
	 * are left unchanged.
	 */
	private void fillData(List<FriendBean> list) {

		for(FriendBean sortModel : list){
			if(sortModel!=null && sortModel.getName()!=null){
				String spelling = characterParser.getSpelling(sortModel.getName());
				String suoxie=CharacterParser.getFirstSpell(sortModel.getName());

				sortModel.setSuoxie(suoxie);

				String sortString = spelling.substring(0, 1).toUpperCase();

				// The sort letter is the first letter of the spelling, upper-cased; any other
				// first character, such as a digit, files the friend under "#".
				if (sortString.matches("[A-Z]")) {
					sortModel.setcSortLetter(sortString);
				}else{
					sortModel.setcSortLetter("#");
				}
			}

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_frend://添加好友
			Intent intent = new Intent(getActivity(), FindContactActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_more_talk://创建聊天
			Intent groupIntent = new Intent(getActivity(), FriendsListActivity.class);
			// mTribeId keeps its default value of 0 in this class.
			groupIntent.putExtra("tribe_id", mTribeId);
			setTribeMember(groupIntent);
			groupIntent.putExtra("select", true);
			groupIntent.putExtra("newGroupTalk", true);
			startActivity(groupIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * Collects each member's user id as a string in list order; an empty mList yields an empty
	 * extra.
	 */
	private  void setTribeMember(Intent intent) {
		ArrayList<String> ids = new ArrayList<String>(); 
		for (int i = 0; i < mList.size(); i++) {
			ids.add(mList.get(i).getUserId()+"");
		}
		intent.putStringArrayListExtra("tribeMemberIds", ids);
	}
	
}
