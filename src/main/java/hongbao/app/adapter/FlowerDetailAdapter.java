/*
 * Generic list adapter, but getView casts every item to FlowerDetailBean, so in practice T must be
 * that type or binding throws ClassCastException. Each row shows the sender's avatar, nickname,
 * flower count, content and time. Rows reuse views through a ViewHolder kept in the tag.
 */
package hongbao.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.bean.FlowerDetailBean;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FlowerDetailAdapter<T> extends BaseAdapter {

	/**
	 * setList stores the caller's reference, so a later addList appends into the caller's own
	 * list. After setList(null), getCount returns 0 but addList throws NullPointerException.
	 */
	private List<T> list = new ArrayList<T>();

	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addList(List<T> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.flower_detail_item, null);

			vh = new ViewHolder();
			vh.icon = (CircleImageView) convertView
					.findViewById(R.id.img_icon);
			vh.icon.setIsCircle(false);
			vh.title = (TextView) convertView.findViewById(R.id.tv_flower_title);
			vh.time = (TextView) convertView.findViewById(R.id.tv_flower_time);
			vh.content = (TextView) convertView.findViewById(R.id.tv_flower_content);
			vh.flowers = (TextView) convertView.findViewById(R.id.tv_flower_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// getItem returns list.get(position) directly and is only reached for positions below
		// getCount.
		FlowerDetailBean bean = (FlowerDetailBean) getItem(position);
		ImageLoader.getInstance().displayImage(bean.getHeadpic(),vh.icon,ImageLoaderUtils.createOptions(R.drawable.mine_header_def_icon));
		vh.title.setText(bean.getNickname());
		vh.flowers.setText(bean.getNum());
		vh.content.setText(bean.getContent());
		vh.time.setText(bean.getCreate_time());
		return convertView;
	}

	private class ViewHolder {
		TextView title, time, content, flowers;
		CircleImageView icon;
	}
}
