/*
 * Lists the user's addresses in a swipe list and lets them add, edit, pick or delete entries.
 * onCreate loads the list through HomeModule with request code ADDRESS, and the reply fills
 * MyAddressAdapter, which also receives the handler. The title buttons toggle isEdit. In edit
 * mode, row taps toggle entries in the adapter's selectMap, and the right button deletes the
 * selection after a confirm dialog. Outside edit mode, when from is 1, a tap returns that address
 * to the caller. Adding or editing opens ModifyAddressActivity, and a RESULT_OK from it reloads
 * the list.
 */
package hongbao.app.activity.mineActivity.myaddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.MyAddressAdapter;
import hongbao.app.bean.AddressBean;
import hongbao.app.bean.MyAddressBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.volley.VolleyError;
import hongbao.app.widget.AllSwipeListView;
import hongbao.app.widget.BaseSwipeListViewListener;

import java.util.List;

import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private AllSwipeListView address_manage_listView;// 地址列表

	private TextView left, right;// 头部左边右边

	private Button add_address;// 添加

	private MyAddressAdapter adapter;// 适配器

	private boolean isEdit = false;// 编辑状态

	private static String TAG = "MyAddress";// 打印标签

	/**
	 * Caller's "from" extra, 0 when absent. A value of 1 makes a row tap return the address to the
	 * caller.
	 */
	private int from = 0;

	/**
	 * ADDRESS and ADDRESS_DEL are network request codes. SUCCESS and FAILED are message codes for
	 * handler.
	 */
	public static final int ADDRESS = 0x0;

	public static final int SUCCESS = 0x1;

	public static final int FAILED = 0x2;

	public static final int ADDRESS_DEL = 0x3;

	/**
	 * Request code for ModifyAddressActivity. It equals SUCCESS in value, but the two travel
	 * through separate channels.
	 */
	private static final int TO_MODIFY_ADDRESS = 0x1;

	/**
	 * The adapter receives this handler. It posts SUCCESS with a JSONObject and FAILED with a
	 * VolleyError. Only code "10000" refreshes the list; other codes are ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				try {
					// Missing keys or a non-JSON obj throw and show a data-format toast instead of
					// crashing.
					JSONObject objects = (JSONObject) msg.obj;
					String code = objects.getString("code");
					String message = objects.getString("message");
					if ("10000".equals(code)) {
						App.sendToastMessage(message);
						adapter.freshList();// 刷新列表
					}
				} catch (Exception e) {
					e.printStackTrace();
					makeText("数据格式错误");
				}
				break;
			case FAILED:
				checkError((VolleyError) msg.obj);
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		from = getIntent().getIntExtra("from", 0);
		// Views and the adapter must exist before setDefaultTitleBar and the load reply use them.
		initContext();
		setDefaultTitleBar();
		initData();
	}

	private void initData() {
		// The loading dialog is closed in case ADDRESS of successHandle or failedHandle.
		ProgressDialogUtil.showLoading(this);
		HomeModule.getInstance().getAddressList(new ResultHandler(ADDRESS));
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case ADDRESS:
			AddressData(obj);
			ProgressDialogUtil.dismiss(this);
			break;

		case ADDRESS_DEL:
			// Selected rows are removed locally only after the server confirms the delete. If the
			// list becomes empty, edit mode ends and the default title bar is restored.
			adapter.delSelect();
			if (adapter.getCount() <= 0) {
				setDefaultTitleBar();
				isEdit = false;
				adapter.setIsEdit(isEdit);
			}
			makeText("删除成功");
			ProgressDialogUtil.dismiss(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		// The delete-failure toast comes on top of base error handling. The selection is kept so
		// the user can retry.
		super.failedHandle(obj, netNum);
		switch (netNum) {
		case ADDRESS:
			ProgressDialogUtil.dismiss(this);
			break;

		case ADDRESS_DEL:
			makeText("删除失败");
			ProgressDialogUtil.dismiss(this);
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void AddressData(Object obj) {
		// The adapter gets the handler along with the list, so its own requests report back to
		// this activity.
		adapter.setDataList((List<MyAddressBean>) obj, handler);
	}

	private void initContext() {// 控件初始化
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setOnClickListener(this);
		right = (TextView) findViewById(R.id.tv_title_right);
		right.setOnClickListener(this);

		address_manage_listView = (AllSwipeListView) findViewById(R.id.address_manage_listView);
		add_address = (Button) findViewById(R.id.bt_add_address);
		adapter = new MyAddressAdapter(this, address_manage_listView);
		adapter.setIsEdit(isEdit);
		address_manage_listView
				.setSwipeListViewListener(new BaseSwipeListViewListener() {
					@Override
					public void onStartOpen(int position, int action,
							boolean right) {
						super.onStartOpen(position, action, right);
					}

					@Override
					public void onStartClose(int position, boolean right) {
					}

					@Override
					public void onClickFrontView(int position) {
						// In edit mode a tap toggles the row's selection, keyed by position, and
						// the adapter is redrawn to show it.
						if (isEdit) {
							if (adapter.selectMap.containsKey(position)) {
								adapter.selectMap.remove(position);
							} else {
								adapter.selectMap.put(position,
										adapter.dataList.get(position));
							}
							adapter.notifyDataSetChanged();
						} else {
							if (from == 1) {// 传递选择的地址
								Intent intent = new Intent();
								MyAddressBean bean = adapter.getItem(position);
								intent.putExtra("address", changeAddress(bean));
								// status carries the current address count back together with the
								// picked address.
								intent.putExtra("status", adapter.getCount());
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}

					@Override
					public void onClickBackView(int position) {
					}

					@Override
					public void onDismiss(int[] reverseSortedPositions) {
					}

					@Override
					public void onListChanged() {
					}
				});
		address_manage_listView.setAdapter(adapter);
		// Rows swipe only to the left, revealing their back view, and a long press also opens
		// them.
		address_manage_listView.setSwipeMode(AllSwipeListView.SWIPE_MODE_LEFT);
		address_manage_listView.setSwipeActionLeft(AllSwipeListView.SWIPE_ACTION_REVEAL);
		address_manage_listView.setOffsetLeft(getResources().getDimension(
				R.dimen.left_offset)); // left side offset
		address_manage_listView.setAnimationTime(200); // Animation time
		address_manage_listView.setSwipeOpenOnLongPress(true);
	}

	/**
	 * Narrows a list bean to the id, type, address, name and mobile that the caller gets back.
	 */
	private AddressBean changeAddress(MyAddressBean bean) {
		return new AddressBean(bean.getId(), bean.getType(),
				bean.getAddress(), bean.getName(), bean.getMobile());
	}

	/**
	 * Sets normal mode: back icon on the left, 编辑 on the right and the add button visible. It is
	 * also used to leave edit mode.
	 */
	private void setDefaultTitleBar() {
		setMidTitle("我的地址");
		setLeftImg(0, left);
		setTitles("编辑", right);
		left.setText("");
		add_address.setVisibility(View.VISIBLE);// 添加
	}

	/**
	 * Sets edit mode: 取消 and 删除 replace the titles and the add button hides. The left drawable is
	 * removed so only text shows.
	 */
	private void setEditTitleBar() {
		setTitles("取消", left);
		setTitles("删除", right);
		add_address.setVisibility(View.GONE);// 添加
		left.setCompoundDrawables(null, null, null, null);// 取消图片
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_address:
			Intent intent = new Intent(this, ModifyAddressActivity.class);
			startActivityForResult(intent, TO_MODIFY_ADDRESS);
			break;

		case R.id.tv_title_left:
			// The left button cancels edit mode and clears the selection. Outside edit mode it
			// returns with the address count as status.
			if (isEdit) {
				setDefaultTitleBar();
				isEdit = false;
				adapter.setIsEdit(isEdit);
				adapter.clearSelect();
				adapter.notifyDataSetChanged();
			} else {
				Intent result = new Intent();
				result.putExtra("status", adapter.getCount());
				setResult(RESULT_OK, result);
				finish();

			}
			break;
		case R.id.tv_title_right:
			if (isEdit) {

				// Pressing delete with nothing selected does nothing.
				if (adapter.selectMap.size() > 0) {
					deleteDialog();
				}
			} else {
				isEdit = true;
				setEditTitleBar();
				adapter.setIsEdit(isEdit);
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful save reloads the list. Cancelling the editor leaves the list as it is.
		if (TO_MODIFY_ADDRESS == requestCode
				&& RESULT_OK == resultCode) {
			initData();
		}

	}

	private void deleteDialog() {
		new DialogCommon(this).setMessage("您确定要删除地址吗?").setDialogClick("删除",
				"取消", new DialogCommon.DialogClick() {

					@Override
					public void okClick(DialogCommon dialog) {
						// Both ADDRESS_DEL handlers close the loading dialog opened here.
						ProgressDialogUtil.showLoading(MyAddressActivity.this);
						HomeModule.getInstance().getAddressDel(new ResultHandler(ADDRESS_DEL), adapter.getSelectIds());
						dialog.dismiss();
					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Opens the editor with the bean as the "address" extra, which ModifyAddressActivity treats as
	 * edit mode. A successful save reloads the list through onActivityResult.
	 */
	public void editAddress(MyAddressBean bean) {
		Intent intent = new Intent(this, ModifyAddressActivity.class);
		intent.putExtra("address", bean);
		startActivityForResult(intent, TO_MODIFY_ADDRESS);
	}

}
