/*
 * Lists partner contacts from RoaringFriendBean entries, showing an avatar, a nickname and, only
 * for entries with status 1, an add button. Pressing that button shows a toast and sends an
 * add-contact request through the IM kit held by the LoginSampleHelper singleton. Data arrives
 * through setList or addList, and rows are reused through a ViewHolder tag.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.bean.openimbean.RoaringFriendBean;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.util.openim.LoginSampleHelper;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 我的合作商
 */
public class MyPartnerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setList or addList runs; getCount treats null as empty.
	 */
	ArrayList<RoaringFriendBean> list;

	public MyPartnerAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(ArrayList<RoaringFriendBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list even for a null or empty page, but refreshes only when entries were
	 * appended.
	 */
	public void addList(ArrayList<RoaringFriendBean> list) {
		if (this.list == null) {
			this.list = new ArrayList<>();
		}
		if (list == null || list.isEmpty()) {
			return;
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public RoaringFriendBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mypartner, null);
			viewHolder = new ViewHolder();
			viewHolder.root_layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
			viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
			viewHolder.avatar.setIsCircle(false);
			viewHolder.avatar.setRoundRect(10);
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.add = (Button) convertView.findViewById(R.id.add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final RoaringFriendBean roaringFriendBean = getItem(position);
		// Unlike the order adapters, the avatar value is used as a full URL with no base prefix;
		// headnormal is the default image.
		ImageLoader.getInstance().displayImage(roaringFriendBean.getPic(), viewHolder.avatar, ImageLoaderUtils.createOptions(R.drawable.headnormal));
		viewHolder.nickName.setText(roaringFriendBean.getNickName());

		// Status 1 shows the add button and any other value hides it. This is set on every bind,
		// so reused rows are correct.
		if (roaringFriendBean.getStatus() == 1) {
			viewHolder.add.setVisibility(View.VISIBLE);
		} else {
			viewHolder.add.setVisibility(View.GONE);
		}
		// A new listener on each bind captures this row's bean, so a reused view requests the
		// right account.
		viewHolder.add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toast appears as soon as the button is pressed, before the request has any
				// result.
				App.sendToastMessage("请求已发送");
				// All three callback methods are empty, so success, progress and errors give no
				// further feedback.
				IWxCallback callback = new IWxCallback() {
					@Override
					public void onSuccess(Object... objects) {

					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int code, String info) {

					}
				};
				// Sends the friend's account id, the current IM session's app key and show name,
				// and an empty string as the third argument.
				LoginSampleHelper.getInstance().getIMKit().getContactService().addContact(roaringFriendBean.getAccountId(), LoginSampleHelper.getInstance().getIMKit().getIMCore().getAppKey(), "", LoginSampleHelper.getInstance().getIMKit().getIMCore().getShowName(), callback);
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImageView avatar;
		TextView nickName;
		Button add;
		RelativeLayout root_layout;
	}

}
