/*
 * Shows the logged-in user's IM contacts sorted by pinyin, with a side letter bar for jumping to a
 * section and a search box that filters by name, initials or pinyin prefix. The "select" intent
 * extra switches the title to a picker with a "完成" button, and that button invites the chosen
 * contacts to the tribe from the "tribe_id" extra. onResume syncs contacts, and the sync callback
 * rebuilds friend_list from the contact cache and sends message 0. The handler then sets sort
 * letters with fillData, sorts the list and installs a fresh adapter. Search and the side bar work
 * on friend_list and the adapter only after that first message.
 */
package hongbao.app.activity.groupActivity.uisample;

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

public class FriendsListFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener, TextWatcher {
	ListView listview;
	EditText input_search;
	List<FriendBean> friend_list = new ArrayList<FriendBean>();
	FriendsListAdapter adapter;
	TextView dialog_toast, left, right;
	private SideBar mSideBar;
	private RelativeLayout mTv_search;
	private TextView left1;
	private RelativeLayout rv_search;
	/**
	 * Set from the intent in the sync callback, not in initView, so before the first sync answers,
	 * rightClick takes the non-select path and opens FindContactActivity.
	 */
	private boolean mSelect;
	private Button btnCancel;
	private ImageView delete;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private ArrayList<String> mTribeMemberIds;


	@Override
	public int getLayoutId() {
		return R.layout.fragent_frendslist;
	}

	@Override
	protected void initView(View fView) {
		// The same "select" extra later drives mSelect, so the title shown here and the
		// right-button behaviour agree once contacts have loaded.
		boolean select = getActivity().getIntent().getBooleanExtra("select", false);
		if (select) {
			setTitleImg(R.drawable.back_black, "选择联系人", 0);
			left1 = (TextView) fView.findViewById(R.id.tv_title_left);
			left1.setTextColor(getResources().getColor(R.color.title_black));
			TextView tv_title_right = (TextView) fView.findViewById(R.id.tv_title_right);
			tv_title_right.setTextColor(getResources().getColor(R.color.title_black));
			tv_title_right.setVisibility(View.VISIBLE);
			tv_title_right.setText("完成");
			titleParent.setBackgroundResource(R.color.open_titlebar);
			TextView title = (TextView) fView.findViewById(R.id.tv_title);
			title.setTextColor(getResources().getColor(R.color.title_black));
		} else {
			setTitleImg(R.drawable.back_black, "通讯录", R.drawable.add);
			left1 = (TextView) fView.findViewById(R.id.tv_title_left);
			titleParent.setBackgroundResource(R.color.open_titlebar);
			TextView title = (TextView) fView.findViewById(R.id.tv_title);
			title.setTextColor(getResources().getColor(R.color.title_black));
		}
		listview = (ListView) fView.findViewById(R.id.lv_friends_listview);
		input_search = (EditText) fView.findViewById(R.id.aliwx_search_iv);
		// The fragment is its own TextWatcher, so each edit re-runs filterData against
		// friend_list.
		input_search.addTextChangedListener(this);
		dialog_toast = (TextView) fView.findViewById(R.id.toast_dialog);
		mSideBar = (SideBar) fView.findViewById(R.id.sidebar);
		// The side bar writes the touched letter into dialog_toast as it moves.
		mSideBar.setTextView(dialog_toast);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mTv_search = (RelativeLayout) fView.findViewById(R.id.tv_search);
		rv_search = (RelativeLayout) fView.findViewById(R.id.rv_srarch);
		btnCancel = (Button) fView.findViewById(R.id.btnCancel);
		delete = (ImageView) fView.findViewById(R.id.ivDeleteText);
		// Kept hidden until afterTextChanged sees a non-empty query.
		delete.setVisibility(View.GONE);
		mTv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
				// Clearing the text fires onTextChanged with an empty string, which puts the whole
				// list back in the adapter.
				input_search.setText("");
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rv_search.setVisibility(View.GONE);
				mTv_search.setVisibility(View.VISIBLE);
				KeyboardUtil.closeKeyboard(input_search, getActivity());
			}
		});
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void rightClick() {
		// In picker mode the button sends invitations instead of opening contact search.
		if (!mSelect) {
			getActivity().startActivity(new Intent(getActivity(), FindContactActivity.class));
		} else {
			IYWTribeService mTribeService = LoginSampleHelper.getInstance().getIMKit().getTribeService();
			// A missing "tribe_id" extra falls back to 0.
			Long mTribeId = getActivity().getIntent().getLongExtra("tribe_id", 0);
			final YWTribeType tribeType = mTribeService.getTribe(mTribeId).getTribeType();
			// This branch runs only after a sync callback has set mSelect; the adapter is built by
			// the message that callback sends.
			final List<String> list = adapter.getSelectedList();
			if (list != null && list.size() > 0) {
				mTribeService.inviteMembers(new IWxCallback() {
					@Override
					public void onSuccess(Object... objects) {
						// The first callback argument is a return code; only 0 shows a toast and
						// closes the screen, and any other code leaves the screen open with no
						// message.
						Integer retCode = (Integer) objects[0];
						if (retCode == 0) {
							// The toasts say that a chatting group adds members at once, while
							// other tribe types only send an invitation.
							if (tribeType == YWTribeType.CHATTING_GROUP) {
								Notification.showToastMsg(getActivity(), "添加群成员成功！");
							} else {
								Notification.showToastMsg(getActivity(), "群邀请发送成功！");
							}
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
			} else {
				Notification.showToastMsg(getActivity(), "请选择好友");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without an IM kit no sync starts, and whatever list is already shown stays as it is.
		if (LoginSampleHelper.getInstance().getIMKit() != null) {
			IWxCallback callback = new IWxCallback() {
				@Override
				public void onSuccess(Object... objects) {
					// The screen was left before the sync answered; the next onResume syncs again.
					if (getActivity() == null) {
						return;
					}
					// The sync only triggers the reload; the contacts themselves are read from the
					// service's cache.
					List<IYWDBContact> contacts = LoginSampleHelper.getInstance().getIMKit().getContactService().getContactsFromCache();
					// The list is cleared and rebuilt on every sync, so repeated resumes do not
					// duplicate contacts.
					friend_list.clear();
					mSelect = getActivity().getIntent().getBooleanExtra("select", false);
					for (int i = 0; i < contacts.size(); i++) {
						IYWDBContact contact = contacts.get(i);
						FriendBean bean = new FriendBean();
						bean.id = contact.getUserId();
						bean.name = contact.getShowName();
						bean.pic = contact.getAvatarPath();
						bean.appkey = contact.getAppKey();
						// Every bean copies the current mode into its select flag.
						bean.select = mSelect;
						if (mSelect) {
							boolean flag = false;
							if (!flag) {
								friend_list.add(bean);
							}
						} else {
							friend_list.add(bean);
						}


					}
					// The list is handed to the UI through the handler rather than set on the
					// adapter here.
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

	/**
	 * Message 0 rebuilds the list after a sync; 8 shows a deletion toast, and 9 carries a
	 * VolleyError in obj for checkError. The adapter is given this handler when it is built.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// fillData runs before sorting so that every named bean has its sort letter
					// and initials before the comparator or filterData reads them.
					fillData(friend_list);
					// 根据a-z进行排序源数据
					Collections.sort(friend_list, pinyinComparator);
					// A new adapter is made on every sync, and later searches and side-bar jumps
					// use this latest one.
					adapter = new FriendsListAdapter(handler);
					listview.setAdapter(adapter);
					adapter.setList(friend_list, getContext());
					break;
				case 8:
					makeText("删除成功");
					break;
				case 9:
					VolleyError error = (VolleyError) msg.obj;
					checkError(error);
					break;
			}
		}
	};

	/**
	 * 为ListView填充数据
	 *
	 * @param list
	 */
	private void fillData(List<FriendBean> list) {
		// Beans that are null or have no name are skipped and keep no sort letter or initials.
		for (FriendBean sortModel : list) {
			if (sortModel == null || sortModel.getName() == null) {
				continue;
			}
			String pinyin = characterParser.getSpelling(sortModel.getName());
			String suoxie = CharacterParser.getFirstSpell(sortModel.getName());

			sortModel.setSuoxie(suoxie);

			// The section is the first letter of the spelling, upper-cased: a spelling of
			// "zhangsan" gives "Z", while one that starts with a digit or symbol fails the A–Z
			// test and files under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setcSortLetter(sortString);
			} else {
				sortModel.setcSortLetter("#");
			}
		}
	}

	/**
	 * 侧栏变化
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// Before the first sync there is no adapter, so position stays 0 and any touched letter
		// scrolls to the top.
		int position = 0;
		//该字母首次出现的位置

		if (adapter != null) {
			position = adapter.getPositionForSection(s.charAt(0));
		}

		// getPositionForSection returns -1 for a letter with no contacts, and then the list does
		// not move.
		if (position != -1) {
			listview.setSelection(position);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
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
	 * 模糊过滤，根据中文名/缩写/拼音
	 *
	 * @param filterStr
	 * @param list
	 */
	private void filterData(String filterStr, List<FriendBean> list) {
		// A contact matches if its name contains the query, its initials contain it, or its
		// spelling starts with it.
		List<FriendBean> filterDateList = new ArrayList<FriendBean>();

		// An empty query shows friend_list itself, so the sort below reorders that shared list in
		// place.
		if (TextUtils.isEmpty(filterStr)) {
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
				if (name.indexOf(filterStr.toString()) != -1
						|| suoxie.indexOf(filterStr.toString()) != -1
						|| characterParser.getSpelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Before the first sync there is no adapter, and typing changes nothing on screen.
		if (adapter != null) {
			adapter.setList(filterDateList, getContext());
		}
	}
}
