/*
 * Shows one user's community space: a profile header with counts, a paged, pull-to-refresh list of
 * that user's posts, and an add-friend button. Each request to HomeModule carries a ResultHandler
 * tagged with one of the constants, and successHandle and failedHandle switch on that tag to
 * update the header, the list or the page counter. Pulling down reloads page 1 and pulling up
 * appends the next page. Counts that other screens change for one row arrive through the public
 * static fields and are applied in onResume. Deleting runs from delete to the popup, then
 * confirmDelete and a DELETE request, and ends with a full reload.
 */
package hongbao.app.activity.mineActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.groupActivity.flowerdetail.FlowerDetailListActivity;
import hongbao.app.activity.webActivity.WebActivity;
import hongbao.app.adapter.CommunityPersonalListAdapter;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.pops.PersonalPostPop;
import hongbao.app.pulltorefresh.PullToRefreshBase;
import hongbao.app.pulltorefresh.PullToRefreshListView;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.util.SoutUtil;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunityActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * GET_LIST, ADD_MORE_LIST, PRAISE_OPERATE, DELETE and PERSONAL_INFO tag network results.
	 * ADD_SUCCESS, ADD_FAILED and ADDED_FRIEND are msg.what values for the handler.
	 */
	public static final int GET_LIST = 1, ADD_MORE_LIST = 3, PRAISE_OPERATE = 4, ADD_SUCCESS = 5, DELETE = 6,
			PERSONAL_INFO = 7, ADD_FAILED = 8, ADDED_FRIEND = 9;
	private PullToRefreshListView ptr;
	private CommunityPersonalListAdapter adapter;
	private ListView listView;
	View header;
	CircleImageView iv_header;

	Context context;
	/**
	 * pageNum is 1-based. pageCount is the page size sent with every list request.
	 */
	int pageNum = 1, pageCount = 20;
	/**
	 * communityType "1" hides the add button and "2" shows it, and the value is also sent with
	 * every list request. The server's PERSONAL_INFO reply replaces accountId, the IM user id
	 * taken from the intent.
	 */
	String uid, nickName, per_img, accountId, communityType;
	List<CommunityDetailsBean> community_list = new ArrayList<CommunityDetailsBean>();
	TextView tv_left, tv_name, tv_grade, tv_score, tv_attention_num, tv_fatie_num, tv_reflower_num, tv_sflower_num;
	/**
	 * These are public static so code outside this activity can set them. onResume applies one
	 * count to the row at operate_position, and -1 means nothing is pending.
	 */
	public static int operate_position = -1, Comment_num = 0, praise_num = 0;
	public static String Flower_num = "0";
	RelativeLayout rl_add;
	private View rl_parent;

	/**
	 * The handler is created on the activity's thread, so the IM callbacks post a message here and
	 * the toast is shown on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_FAILED:
				Toast.makeText(context, "添加失败！", Toast.LENGTH_SHORT).show();
				break;

			case ADDED_FRIEND:
				Toast.makeText(context, "已经是好友了！", Toast.LENGTH_SHORT).show();
				break;
			case ADD_SUCCESS:
				Toast.makeText(context, "添加好友请求已发送", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		App.getInstance().pushOneActivity(this);
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		communityType = getIntent().getExtras().getString("communityType");
		setTitleImg(0, "空间", 0);
		initView();
		initData();
	}

	/**
	 * Keeps the id in deleteId, where confirmDelete reads it when the user confirms.
	 */
	public void delete(String id) {
		deleteId = id;
		PersonalPostPop pop = new PersonalPostPop(CommunityActivity.this, rl_parent, 1);
		pop.showAsDropDown();
	}

	private String deleteId;

	public void confirmDelete() {
		new DialogCommon(CommunityActivity.this).setTitle("温馨提示").setMessage("您确定要删除帖子吗?")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialog) {
						// A null or empty deleteId only closes the dialog, with no request and no
						// loading indicator.
						if (!(deleteId == null || deleteId.isEmpty())) {

							ProgressDialogUtil.showLoading(CommunityActivity.this);
							HomeModule.getInstance().deletePost(new ResultHandler(DELETE), deleteId);
						}
						dialog.dismiss();
					}

					@Override
					public void cancelClick(DialogCommon dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	private void initView() {
		// The static fields outlive any one instance, so they are reset here to stop a count left
		// over from an earlier screen being applied to this list.
		operate_position = -1;
		Flower_num = "0";
		Comment_num = 0;
		praise_num = 0;
		context = this;
		rl_parent = findViewById(R.id.rl_parent);
		uid = getIntent().getExtras().getString("uid");
		nickName = getIntent().getExtras().getString("nickName");
		per_img = getIntent().getExtras().getString("img");
		accountId = getIntent().getExtras().getString("accountId");
		header = findViewById(R.id.personal_community_header);
		tv_left = (TextView) findViewById(R.id.tv_title_left);
		tv_left.setOnClickListener(this);
		findViewById(R.id.ll_scroe).setOnClickListener(this);
		findViewById(R.id.ll_grade).setOnClickListener(this);
		findViewById(R.id.ll_receiver_peach).setOnClickListener(this);
		findViewById(R.id.ll_send_peach).setOnClickListener(this);
		ptr = (PullToRefreshListView) findViewById(R.id.lv_listview);
		listView = ptr.getRefreshableView();
		listView.setDivider(null);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		// Praise actions from list rows report back through this handler, so their results reach
		// successHandle as PRAISE_OPERATE.
		adapter = new CommunityPersonalListAdapter(context, new ResultHandler(PRAISE_OPERATE));
		listView.setAdapter(adapter);

		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onFresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoad();
			}
		});
		iv_header = (CircleImageView) header.findViewById(R.id.com_activity_img);
		iv_header.setIsCircle(false);
		iv_header.setRoundRect(10);

		tv_name = (TextView) header.findViewById(R.id.com_activity_name);
		tv_grade = (TextView) header.findViewById(R.id.com_activity_grade);
		tv_score = (TextView) header.findViewById(R.id.com_activity_scroe);
		tv_attention_num = (TextView) header.findViewById(R.id.com_activity_attention_num);
		tv_fatie_num = (TextView) header.findViewById(R.id.com_activity_fatie_num);
		tv_reflower_num = (TextView) header.findViewById(R.id.com_activity_receiver_flower_num);
		tv_sflower_num = (TextView) header.findViewById(R.id.com_activity_send_flower_num);

		rl_add = (RelativeLayout) header.findViewById(R.id.rl_add);
		rl_add.setOnClickListener(this);
		// Any other communityType leaves rl_add with the visibility set in the layout.
		if ("1".equals(communityType)) {// 好友
			rl_add.setVisibility(View.INVISIBLE);
		} else if ("2".equals(communityType)) {// 非好友
			rl_add.setVisibility(View.VISIBLE);
		}
		tv_name.setText(nickName);
		// per_img must not be null. A value not starting with "http" is taken as a server path, so
		// "a/b.jpg" becomes IMG_SERVE + "a/b.jpg".
		if (!per_img.startsWith("http")) {
			per_img = NetworkConstants.IMG_SERVE + per_img;
		}
		ImageLoader.getInstance().displayImage(per_img, iv_header,
				ImageLoaderUtils.createOptions(R.drawable.community_default_s));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each block clears operate_position after applying its count, so at most one pending count
		// is applied per resume. Flower_num is a string and is parsed to int here.
		if (operate_position != -1 && !Flower_num.equals("0")) {
			// operate_position must be a valid index into adapter.list when a count is pending.
			adapter.list.get(operate_position).setFlowers_num(Integer.parseInt(Flower_num));
			adapter.notifyDataSetChanged();
			operate_position = -1;
			Flower_num = "0";
		}
		if (operate_position != -1 && Comment_num != 0) {
			adapter.list.get(operate_position).setReplies_num(Comment_num);
			adapter.notifyDataSetChanged();
			operate_position = -1;
			Comment_num = 0;
		}
		if (operate_position != -1 && praise_num != 0) {
			adapter.list.get(operate_position).setPraise_num(praise_num);
			adapter.notifyDataSetChanged();
			operate_position = -1;
			praise_num = 0;
		}
	}

	private void initData() {
		ProgressDialogUtil.showLoading(this);
		pageNum = 1;
		HomeModule.getInstance().getPersonalCommunityList(new ResultHandler(GET_LIST), pageNum, pageCount, uid,
				communityType);
		HomeModule.getInstance().getCommunityPersonalInfo(new ResultHandler(PERSONAL_INFO), uid);
	}

	private void onFresh() {
		pageNum = 1;

		HomeModule.getInstance().getPersonalCommunityList(new ResultHandler(GET_LIST), pageNum, pageCount, uid,
				communityType);
	}

	/** 加载 */
	private void onLoad() {

		// The page number is advanced before the request. failedHandle steps it back on failure,
		// so the next pull-up asks for the same page again.
		pageNum++;
		HomeModule.getInstance().getPersonalCommunityList(new ResultHandler(ADD_MORE_LIST), pageNum, pageCount, uid,
				communityType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			this.finish();
			break;
		case R.id.rl_add:
			SoutUtil.sout("---accountId===" + accountId);

			List<IYWDBContact> contactsFromCache = LoginSampleHelper.getInstance().getIMKit().getContactService()
					.getContactsFromCache();
			List<String> friendlist = new ArrayList<String>();
			// The friend check uses only the IM kit's cached contacts, collecting their user ids
			// and looking for accountId among them.
			for (int i = 0; i < contactsFromCache.size(); i++) {
				friendlist.add(contactsFromCache.get(i).getUserId());

			}
			if (friendlist.contains(accountId)) {
				SoutUtil.sout("---添加好友已成功===" + accountId);
				handler.sendEmptyMessage(ADDED_FRIEND);
			} else {
				IWxCallback callback = new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						handler.sendEmptyMessage(ADD_SUCCESS);
					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int code, String info) {
						handler.sendEmptyMessage(ADD_FAILED);
					}
				};
				// The request names accountId under this app's key, with an empty message and the
				// current user's show name; the result comes back through the callback above as a
				// handler message.
				LoginSampleHelper.getInstance().getIMKit().getContactService().addContact(accountId,
						LoginSampleHelper.getInstance().getIMKit().getIMCore().getAppKey(), "",
						LoginSampleHelper.getInstance().getIMKit().getIMCore().getShowName(), callback);
			}

			break;
		case R.id.ll_receiver_peach:
			startActivity(new Intent(context, FlowerDetailListActivity.class).putExtra("type", "2").putExtra("topicId",
					uid));
			break;
		case R.id.ll_send_peach:
			startActivity(new Intent(context, FlowerDetailListActivity.class).putExtra("type", "1").putExtra("topicId",
					uid));
			break;
		case R.id.ll_scroe:
		case R.id.ll_grade:
			// The score row and the grade row both open the same rules page, passing webUrl as the
			// int 5.
			startActivity(new Intent(this, WebActivity.class).putExtra("title", "规则").putExtra("webUrl", 5));
			break;
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case GET_LIST:
			ProgressDialogUtil.dismiss(this);
			ptr.onRefreshComplete();
			// Page 1 replaces the list reference, and later ADD_MORE_LIST results are appended to
			// this same list object.
			community_list = (List<CommunityDetailsBean>) obj;
			adapter.setList(community_list);
			break;
		case ADD_MORE_LIST:
			ProgressDialogUtil.dismiss(this);
			ptr.onRefreshComplete();

			List<CommunityDetailsBean> page = (List<CommunityDetailsBean>) obj;
			// An empty page still ends the refresh and does not roll pageNum back. If page 3 comes
			// back empty, the next pull-up asks for page 4.
			if (page.size() > 0) {
				community_list.addAll(page);
			}
			adapter.notifyDataSetChanged();
			break;
		case PRAISE_OPERATE:
			// Only the number before the first ';' is used; for "12;..." the row at
			// operate_position gets 12 praises.
			adapter.list.get(operate_position).setPraise_num(Integer.parseInt(obj.toString().split(";")[0]));
			adapter.notifyDataSetChanged();
			break;
		case DELETE:
			// After a delete, initData reloads page 1 and also fetches the profile again, so the
			// post count in the header is refreshed too.
			initData();
			adapter.notifyDataSetChanged();
			ProgressDialogUtil.dismiss(this);

			makeText("删除成功");

			break;
		case PERSONAL_INFO:
			try {
				// All fields are read inside one try, so a missing key stops at that field and
				// leaves the later views and accountId unchanged.
				JSONObject json = new JSONObject(obj.toString());

				tv_grade.setText(json.getString("level"));
				tv_score.setText(json.getString("score"));
				tv_attention_num.setText(json.getString("attentionCount"));
				tv_fatie_num.setText(json.getString("topicCount"));
				tv_reflower_num.setText(json.getString("receivedFlowersCount"));
				tv_sflower_num.setText(json.getString("giveFlowersCount"));
				accountId = json.getString("accountId");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		switch (netNum) {
		case GET_LIST:
			// A failed reload keeps the rows already shown and only ends the refresh and the
			// loading indicator.
			ptr.onRefreshComplete();
			ProgressDialogUtil.dismiss(this);
			break;
		case ADD_MORE_LIST:
			pageNum--;
			ProgressDialogUtil.dismiss(this);
			ptr.onRefreshComplete();
			break;
		case DELETE:
			makeText("删除失败");
			ProgressDialogUtil.dismiss(this);
			break;
		}
		// The base handler runs for every failed tag, including PRAISE_OPERATE and PERSONAL_INFO,
		// which have no case of their own here.
		super.failedHandle(obj, netNum);
	}
}
