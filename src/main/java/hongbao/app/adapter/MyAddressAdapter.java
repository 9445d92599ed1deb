/*
 * Adapts MyAddressBean addresses to rows of my_address_item, each showing name, mobile and the
 * joined address, plus a selection mark while edit mode is on. Selection lives in selectMap keyed
 * by row position, and no method here adds to it; delSelect removes the selected beans and
 * getSelectIds builds their id list. The single-row delete stores the tapped bean in delBean
 * before calling HomeModule, and freshList later removes exactly that bean.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.mineActivity.myaddress.MyAddressActivity;
import hongbao.app.bean.MyAddressBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.widget.AllSwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Address rows of MyAddressActivity (the context must be that activity). A row swiped open shows
 * 编辑 (MyAddressActivity.editAddress) and 删除, which deletes that one address through the
 * activity's handler; the handler calls freshList when the server confirms.
 */
public class MyAddressAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored by setDataList and passed to HomeModule.getAddressDel, so the delete result comes
	 * back to the handler the activity supplied.
	 */
	private Handler handler;
	private boolean isEdit;
	/** The address whose row delete is waiting for the server. */
	private MyAddressBean delBean;

	public List<MyAddressBean> dataList = new ArrayList<MyAddressBean>();
	/**
	 * Keys are row positions, so a change to dataList makes them stale; each method here that
	 * changes the list clears it.
	 */
	public HashMap<Integer, MyAddressBean> selectMap = new HashMap<Integer, MyAddressBean>();

	public MyAddressAdapter(Context context, AllSwipeListView listView) {
		this.context = context;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setDataList(List<MyAddressBean> list, Handler handler) {
		this.handler = handler;
		dataList = list == null ? new ArrayList<MyAddressBean>() : list;
		clearSelect();
		notifyDataSetChanged();
	}

	/** Drops the row the server has just deleted. */
	public void freshList() {
		// Removes the first element equal to delBean; if none matches, the list is left as it was.
		dataList.remove(delBean);
		clearSelect();
		notifyDataSetChanged();
	}

	public void delSelect() {
		for (Iterator<Map.Entry<Integer, MyAddressBean>> iterator = selectMap.entrySet().iterator(); iterator.hasNext();) {
			// Removes by bean rather than by position, since each removal shifts later positions.
			dataList.remove(iterator.next().getValue());
		}
		clearSelect();
		notifyDataSetChanged();
	}

	public void clearSelect() {
		selectMap.clear();
	}

	/** The selected ids joined by commas; call with at least one selection. */
	public String getSelectIds() {
		// Selections holding ids 5 and 9 give "5,9," and the last character is cut, leaving "5,9";
		// the order follows HashMap iteration, not row order.
		String ids = "";
		for (Iterator<Map.Entry<Integer, MyAddressBean>> iterator = selectMap.entrySet().iterator(); iterator.hasNext();) {
			ids += iterator.next().getValue().getId() + ",";
		}
		return ids.substring(0, ids.length() - 1);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MyAddressBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_address_item, null);
			holder = new ViewHolder();
			holder.select = (ImageView) convertView.findViewById(R.id.img_select);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.edit = convertView.findViewById(R.id.tv_edit);
			holder.delete = convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyAddressBean bean = getItem(position);
		holder.select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// The mark is looked up by position, matching how selectMap is keyed.
		holder.select.setBackgroundResource(selectMap.containsKey(position) ? R.drawable.branch_select : R.drawable.branch_default);
		holder.name.setText(bean.getName());
		holder.mobile.setText(bean.getMobile());
		// The four parts are joined with no separator.
		holder.address.setText(bean.getProvince() + bean.getCity() + bean.getRegionName() + bean.getAddress());
		// Listeners are set on every bind so a recycled row acts on its current bean, not the one
		// it first showed.
		holder.edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyAddressActivity) context).editAddress(bean);
			}
		});
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the latest tapped bean is kept for freshList.
				delBean = bean;
				HomeModule.getInstance().getAddressDel(handler, bean.getId());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView select;
		TextView name;
		TextView mobile;
		TextView address;
		View edit;
		View delete;
	}
}
