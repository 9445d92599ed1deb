/*
 * Adapts MyCollectBean entries to my_collect_item rows; setDataList replaces the list and clears
 * the selection, addDataList appends a further page. getView loads each picture through Universal
 * Image Loader, prefixing relative URLs with NetworkConstants.IMG_BASE_PATH, and shows the
 * selection mark only in edit mode. delSelect and getSelectIds act on the beans held in selectMap,
 * which no method here adds to.
 */
package hongbao.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.bean.MyCollectBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collected merchant red envelopes of MyCollectActivity: picture, title, address and time, with a
 * selection mark in edit mode. selectMap is keyed by row position, so a new first page clears it.
 */
public class MyCollectAdapter extends BaseAdapter {

	/**
	 * Read only by getView, so the owner calls notifyDataSetChanged after changing it for marks to
	 * appear or hide.
	 */
	private boolean isEdit;

	public List<MyCollectBean> dataList = new ArrayList<MyCollectBean>();
	public HashMap<Integer, MyCollectBean> selectMap = new HashMap<Integer, MyCollectBean>();

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setDataList(ArrayList<MyCollectBean> list) {
		dataList = list == null ? new ArrayList<MyCollectBean>() : list;
		selectMap.clear();
		notifyDataSetChanged();
	}

	/**
	 * The selection is kept, since appending leaves the positions of earlier rows unchanged; a
	 * null page is ignored.
	 */
	public void addDataList(ArrayList<MyCollectBean> list) {
		if (list != null) {
			dataList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void delSelect() {
		for (Iterator<Map.Entry<Integer, MyCollectBean>> iterator = selectMap.entrySet().iterator(); iterator.hasNext();) {
			// Removing by bean avoids the position shift each removal would cause.
			dataList.remove(iterator.next().getValue());
		}
		selectMap.clear();
		notifyDataSetChanged();
	}

	/** The selected envelopes' packet ids joined by commas; call with at least one selection. */
	public String getSelectIds() {
		// Packet ids 12 and 30 give "12,30," and the final comma is cut to "12,30"; order follows
		// HashMap iteration.
		String ids = "";
		for (Iterator<Map.Entry<Integer, MyCollectBean>> iterator = selectMap.entrySet().iterator(); iterator.hasNext();) {
			ids += iterator.next().getValue().getPacketId() + ",";
		}
		return ids.substring(0, ids.length() - 1);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MyCollectBean getItem(int position) {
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
			// The inflater comes from the parent's context, as this adapter holds none of its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_collect_item, null);
			holder = new ViewHolder();
			holder.select = (ImageView) convertView.findViewById(R.id.img_select);
			holder.pic = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCollectBean bean = getItem(position);
		holder.select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		holder.select.setBackgroundResource(selectMap.containsKey(position) ? R.drawable.branch_select : R.drawable.branch_default);
		String url = bean.getUrl();
		// A relative path such as img/a.png becomes IMG_BASE_PATH + img/a.png; full http or https
		// URLs and empty values pass through unchanged.
		if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			url = NetworkConstants.IMG_BASE_PATH + url;
		}
		ImageLoader.getInstance().displayImage(url, holder.pic, ImageLoaderUtils.createOptions(R.drawable.product_def_icon));
		holder.title.setText(bean.getTitle());
		holder.address.setText(bean.getAddress());
		holder.time.setText(bean.getAddTime());
		return convertView;
	}

	private class ViewHolder {
		ImageView select;
		ImageView pic;
		TextView title;
		TextView address;
		TextView time;
	}
}
