/*
 * Shows the logged-in user's IM friends as a list sorted by pinyin and indexed by letter. When
 * opened with the select flag, it also lets the user pick friends to create a group chat or to
 * invite them into an existing tribe. Each onResume requests the friend list, and successHandle
 * turns the results into FriendBean entries, dropping current tribe members in select mode. It
 * then posts message 0 so the handler derives sort letters, sorts the list and installs a fresh
 * FriendsListAdapter. The side bar and the search box both work on friend_list through that
 * adapter, and the title's right button reads the adapter's selection to create a group or send
 * invitations.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.groupActivity.contact.FindContactActivity;
import hongbao.app.activity.groupActivity.tribe.TribeListActivity;
import hongbao.app.adapter.FriendsListAdapter;
import hongbao.app.adapter.HeaderImageAdapter;
import hongbao.app.bean.FriendBean;
import hongbao.app.bean.openimbean.IMSearchAllFriend;
import hongbao.app.mode.OpenIMHomeModule;
import hongbao.app.util.CharacterParser;
import hongbao.app.util.KeyboardUtil;
import hongbao.app.util.Notification;
import hongbao.app.util.PinyinComparator;
import hongbao.app.util.SideBar;
import hongbao.app.util.SoutUtil;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.volley.VolleyError;
import hongbao.app.widget.recyclerView.ABaseLinearLayoutManager;
import hongbao.app.widget.recyclerView.OnRecyclerViewScrollLocationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsListActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,TextWatcher
{
	EditText input_search;

	/**
	 * Shared by three steps: successHandle clears and refills it on every load, the handler sorts
	 * it in place, and filterData filters from it.
	 */
	List<FriendBean> friend_list = new ArrayList<>();
	
	/**
	 * Recreated by the handler on each load, so it is null until the first friend list arrives,
	 * and any earlier selection is lost when the list reloads.
	 */
	FriendsListAdapter adapter;
	
	
	TextView dialog_toast;
	
	private SideBar mSideBar;// 右侧滚的单词
	ListView listview;
	
	private ImageView delete;
	
	
	private RelativeLayout rv_search;/*动态显示取消的布局*/
	private Button btnCancel;/*取消的按钮*/
	
	private RelativeLayout mTv_search;/*点击搜索的布局*/

	
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	
	private View tv_group_list;//群列表视图
	
	

	/**
	 * Set only in successHandle from the select extra, so until the first load completes
	 * rightClick takes the plain contact-list branch.
	 */
	private boolean mSelect;

	/**
	 * IDs already in the tribe; read only in select mode and used to leave those friends out of
	 * the list.
	 */
	private ArrayList<String> mTribeMemberIds;

	
	TextView left;
	
	TextView right;
	
	private RecyclerView recycler_view;
	
	private HeaderImageAdapter mImageAdapter;
	
	private TextView left1;
	
	private IYWTribeService mTribeService;
	
	private Long mTribeId;

	private YWIMKit mIMKit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragent_frendslist);
		// initView runs before mIMKit and mTribeService are assigned; view setup uses neither of
		// them.
		initView();
		mIMKit = LoginSampleHelper.getInstance().getIMKit();
		mTribeService = mIMKit.getTribeService();
	}
	
	public void initView(){
		
		// The select extra switches the title bar into pick mode with a 完成 button; newGroupTalk
		// additionally shows the entry that opens the tribe list.
		boolean select = getIntent().getBooleanExtra("select", false);
		boolean newGroupTalk = getIntent().getBooleanExtra("newGroupTalk", false);
		if(select){
			setTitleImg(R.drawable.back_black, "发起群聊", 0);
			tv_group_list = findViewById(R.id.tv_group_list);
			if(newGroupTalk){
				tv_group_list.setVisibility(View.VISIBLE);
			}
			tv_group_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(FriendsListActivity.this, TribeListActivity.class));
				}
			});
			
			left1 = (TextView) findViewById(R.id.tv_title_left);
			left1.setTextColor(getResources().getColor(R.color.title_black));
			TextView right = (TextView) findViewById(R.id.tv_title_right); 
			right.setTextColor(getResources().getColor(R.color.title_black));
			right.setVisibility(View.VISIBLE);
			right.setText("完成");
			titleParent.setBackgroundResource(R.color.open_titlebar);
			TextView title = (TextView) findViewById(R.id.tv_title);
			title.setTextColor(getResources().getColor(R.color.title_black));
		}else{
			setTitleImg(R.drawable.back_black,"通讯录",R.drawable.add);
			
			 left1 = (TextView) findViewById(R.id.tv_title_left);
			titleParent.setBackgroundResource(R.color.open_titlebar);
			TextView title = (TextView) findViewById(R.id.tv_title);
			title.setTextColor(getResources().getColor(R.color.title_black));
		}
	
		
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
		recycler_view.setVisibility(View.VISIBLE);
        // A horizontal strip for avatar images; both scroll-edge callbacks are left empty.
        ABaseLinearLayoutManager manager = new ABaseLinearLayoutManager(this);
        manager.setOrientation(ABaseLinearLayoutManager.HORIZONTAL);
        manager.setOnRecyclerViewScrollLocationListener(recycler_view, new OnRecyclerViewScrollLocationListener() {
            @Override
            public void onTopWhenScrollIdle(RecyclerView recyclerView) {
            }

            @Override
            public void onBottomWhenScrollIdle(RecyclerView recyclerView) {

            }
        });
        recycler_view.setLayoutManager(manager);
        mImageAdapter =new HeaderImageAdapter();
		recycler_view.setAdapter(mImageAdapter);
		
		// Sizes the strip from the adapter's initial data before any friends are loaded.
		setHeader(mImageAdapter.getDataList());
		

		listview = (ListView) findViewById(R.id.lv_friends_listview);
		input_search = (EditText) findViewById(R.id.aliwx_search_iv);
		input_search.addTextChangedListener(this);
		dialog_toast = (TextView) findViewById(R.id.toast_dialog);
		
		mSideBar = (SideBar)findViewById(R.id.sidebar);
		mSideBar.setTextView(dialog_toast);
		mSideBar.setOnTouchingLetterChangedListener(this);
		
		mTv_search = (RelativeLayout) findViewById(R.id.tv_search);
		rv_search = (RelativeLayout) findViewById(R.id.rv_srarch);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		delete = (ImageView) findViewById(R.id.ivDeleteText);
		delete.setVisibility(View.GONE);
		
		
		// Tapping the search placeholder swaps it for the real search row and opens the keyboard;
		// btnCancel below reverses both steps.
		mTv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rv_search.setVisibility(View.VISIBLE);
				mTv_search.setVisibility(View.GONE);
				//此处来处理按钮的点击事件
			    KeyboardUtil.openKeyboard(input_search, FriendsListActivity.this);
				
				
			}
		});
		left1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.closeKeyboard(input_search, FriendsListActivity.this);
				finish();
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which restores the full list, and
				// afterTextChanged, which hides this button again.
				input_search.setText("");
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rv_search.setVisibility(View.GONE);
				mTv_search.setVisibility(View.VISIBLE);
				KeyboardUtil.closeKeyboard(input_search, FriendsListActivity.this);
			}
		});
		
		
		pinyinComparator =  new PinyinComparator();
		
		characterParser = CharacterParser.getInstance();
		
	}
	//设置头像列表并调整recycleview的尺寸
	public void setHeader(List<String> headers){
		// Each avatar takes a 40-unit square scaled by App.dip, and the width grows with the count
		// up to four. For example, 2 avatars give a width of 80, while 4 or more are capped at 160
		// and the rest scroll horizontally.
		mImageAdapter.setDataList(headers);
		ViewGroup.LayoutParams layout = recycler_view.getLayoutParams();
		layout.height	= (int) (40*App.dip);
		//进行判断长度超出是，固定recycleview的宽度
		if(mImageAdapter.getDataList().size()>=4){
			layout.width =(int) (160 * App.dip);
		}else{
			layout.width =(int) (mImageAdapter.getDataList().size() * 40 * App.dip);
		}
		recycler_view.setLayoutParams(layout);
		
		mImageAdapter.notifyDataSetChanged();
	}
	@Override
	protected void rightClick() {
		// Outside select mode the right button opens contact search. In select mode it either
		// creates a new chat group or invites the selected friends into the tribe given by the
		// tribe_id extra.
		if(!mSelect){
		Intent intent = new Intent(this, FindContactActivity.class);
		startActivity(intent);
		}else{
			
			boolean newgroupTalk = getIntent().getBooleanExtra("newGroupTalk", false);
			if(newgroupTalk){
				//创建群聊天
				createTribe(YWTribeType.CHATTING_GROUP);
			}else{
			
			IYWTribeService mTribeService;
			mTribeService = LoginSampleHelper.getInstance().getIMKit().getTribeService();
			//获取群Id
			Long mTribeId = getIntent().getLongExtra("tribe_id", 0L);
			// The tribe type is read before the call so the success toast can tell a chat group
			// (members added) from other tribe types (invitation sent).
			YWTribeType tribeType = mTribeService.getTribe(mTribeId).getTribeType();
			
			List<String> list = adapter.getSelectedList();
			// No request is sent when no friend is selected; a toast asks the user to pick friends
			// instead.
			if(list!=null && list.size()>0){
					mTribeService.inviteMembers(new IWxCallback() {
						@Override
						public void onSuccess(Object... result) {
							Integer retCode = (Integer)result[0];
						    // Only a result code of 0 counts as success and closes the screen; any
						    // other code closes nothing and shows no message.
						    if(retCode == 0){
							
								if(tribeType == YWTribeType.CHATTING_GROUP){
									Notification.showToastMsg(FriendsListActivity.this, "添加群成员成功！");
								}else{
									Notification.showToastMsg(FriendsListActivity.this, "群邀请发送成功！");
								}
								FriendsListActivity.this.finish();
							}
						}
						@Override
						public void onProgress(int progress) {
							
						}
						
						@Override
						public void onError(int code, String info) {
							Notification.showToastMsg(FriendsListActivity.this, "添加群成员失败");
						}
					},mTribeId,list);
			}else{
				Notification.showToastMsg(this, "请选择好友");
			}
		}
		}
	}
	
	private void createTribe(YWTribeType type) {
		List<String> users = new ArrayList<String>();
		// The logged-in user goes first in the member list, followed by every friend selected in
		// the adapter. The group gets the fixed name 群聊 and an empty notice.
		users.add(mIMKit.getIMCore().getLoginUserId());
		users.addAll(adapter.getSelectedList());
		YWTribeCreationParam param = new YWTribeCreationParam();
		param.setTribeType(type);
		param.setTribeName("群聊");
		param.setNotice("");
		param.setUsers(users);
		mTribeService.createTribe(new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				// A null or empty result is ignored. Otherwise the first element is the new tribe,
				// whose chat screen replaces this one.
				if (result == null || result.length <= 0) {
					return;
				}
				final YWTribe tribe = (YWTribe) result[0];
				YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
				Intent intent = imKit.getTribeChattingActivityIntent(tribe.getTribeId());
				startActivity(intent);
				FriendsListActivity.this.finish();
			}

			@Override
			public void onError(int code, String info) {
				Notification.showToastMsg(FriendsListActivity.this, "创建群组失败，code = " + code + ", info = "+ info);
			}

			@Override
			public void onProgress(int progress) {
				
			}
		}, param);
	}
	
	@Override
	protected void successHandle(final Object obj, int netNum) {
		// Receives the friend-search result requested in onResume, rebuilds friend_list from it,
		// and hands the UI work to the handler with message 0.
		List<IMSearchAllFriend> contacts = (List<IMSearchAllFriend>) obj;
		friend_list.clear();
		// 获取是否是选择联系人的请求
		mSelect = getIntent().getBooleanExtra("select", false);
		if(mSelect){
			//处理，添加群成员，创建群。
			mTribeMemberIds = getIntent().getStringArrayListExtra("tribeMemberIds");
		}
		for (int i = 0; i < contacts.size(); i++) {
			
			// Display names come from the IM contact service, looked up by account ID, while the
			// picture comes from the search result.
			IYWContactService service = LoginSampleHelper.getInstance().getIMKit().getContactService();
			
			IMSearchAllFriend wximContact = contacts.get(i);
			FriendBean bean = new FriendBean();
			//通讯录id
			bean.id = wximContact.getAccountId();
			IYWContact wxim = service.getWXIMContact(bean.id);
			bean.name = wxim.getShowName();
			bean.pic = wximContact.getPic();
			bean.appkey = "YOUR_OPENIM_APP_KEY";
			bean.select = mSelect;
			//加载所有的好友列表时，将在群中的好友剔除
			if(mSelect){
				// A linear scan of the member IDs; a friend whose ID equals any of them is
				// skipped. For example, with members A and B and friends A and C, only C is
				// listed.
				boolean flag = false;
				for(int j=0;j<mTribeMemberIds.size();j++){
					if(mTribeMemberIds.get(j).equals(bean.id)){
						flag = true;
						break;
					}
				}
				if(!flag){
					friend_list.add(bean);
				}
			}else{
				friend_list.add(bean);
			}
			
			SoutUtil.sout(bean.toString());
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(LoginSampleHelper.getInstance().getIMKit() != null){
			// Reloads the friends each time the screen resumes, but only when an IM kit exists;
			// the 0 given to ResultHandler is the netNum seen in successHandle.
			OpenIMHomeModule.getInstance().openIMSearchMyFriend(new ResultHandler(0), 1);
		}
	}

 
	 /**
	  * On message 0, fillData runs before the sort so every named entry has its letter set. The
	  * same handler is passed to each new FriendsListAdapter, and codes 8 and 9 show a delete
	  * message or a Volley error.
	  */
	 private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fillData(friend_list);
				// 根据a-z进行排序
				Collections.sort(friend_list,pinyinComparator);
				adapter = new FriendsListAdapter(handler);
				listview.setAdapter(adapter);
				adapter.setList(friend_list,FriendsListActivity.this);
				break;
			case 8:
				makeText("删除成功");
				break;
			case 9:
				checkError((VolleyError)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	//把所有的汉字转变成拼音首字母
	private void fillData(List<FriendBean> list){
		
		// Entries with no name are skipped and keep whatever sort letter and suoxie they already
		// had.
		for(FriendBean f_B:list){
			
			if(f_B==null || f_B.getName()==null){
				continue;
			}
			
			//汉字转换成拼音
			String pinyin = characterParser.getSpelling(f_B.getName());
			//汉字转成首拼（搜索用）
			String suoxie = CharacterParser.getFirstSpell(f_B.getName());
			f_B.setSuoxie(suoxie);
			// Only the first letter of the full spelling decides the section: a spelling starting
			// with w gives W, while a digit or symbol falls under #.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			//正则表达式，判断首字母是否是英文的ABCD。。。
			if(sortString.matches("[A-Z]")){
				f_B.setcSortLetter(sortString);
			}else{
				f_B.setcSortLetter("#");
			}
		}
	}

	//根据触摸的字母定位listview
	@Override
	public void onTouchingLetterChanged(String s) {
		// With no adapter yet, the position stays 0 and the list jumps to the top. A -1 from the
		// adapter means no friend has that letter, and the list stays put.
		int position = 0;
		if(adapter !=null){
			position = adapter.getPositionForSection(s.charAt(0));
		}
		if(position != -1)
        {
			listview.setSelection(position);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	//当搜索框内容有改变时回调的方法
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//根据输入框的值来过滤数据并更新ListView
		filterData(s.toString(),friend_list);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		//根据文本框是否有内容来显示或隐藏删除按钮
		if(s.toString().length() == 0){
			delete.setVisibility(View.GONE);
		}else{
			delete.setVisibility(View.VISIBLE);
		}
	}
	
	//根据输入框内的值来过滤数据并更新ListView
	private void filterData(String filterStr,List<FriendBean> list){
		
		List<FriendBean> filterDateList = new ArrayList<FriendBean>();
		
		// An empty query reuses friend_list itself rather than a copy, so the sort below reorders
		// the shared list.
		if(TextUtils.isEmpty(filterStr)){
			//判断是否为空，根据值变化来更新list
			filterDateList = list;
		}else{
			filterDateList.clear();
			// A friend matches when the query occurs anywhere in the name or in the initials, or
			// when the full spelling starts with it. For example, a friend with initials zsf
			// matches the query zs.
			for(FriendBean sortModel:list){
				String name = sortModel.getName();
				String suoxie = sortModel.getSuoxie();
				
				// A contact without a name got no suoxie from fillData and matches nothing.
				if (name == null) {
					continue;
				}
				//按名字、首拼或拼音前缀匹配输入内容
				if(name.indexOf(filterStr.toString())!=-1||
						suoxie.indexOf(filterStr.toString())!=-1||	
						characterParser.getSpelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		//根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Before the first load there is no adapter, so typing then changes nothing on screen.
		if(adapter!=null){
			adapter.setList(filterDateList,FriendsListActivity.this);
		}
	}

}
