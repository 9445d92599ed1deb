/*
 * Lists RegionCommunityBean names in a list adapter and marks one selected row by its background
 * colour. setList replaces the data and setSelectPosition moves the highlight, and each triggers a
 * redraw. The selection is only an index, so it is not reset when the list changes.
 */
package hongbao.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.bean.RegionCommunityBean;

import java.util.List;

public class RegionCommunityAdapter extends android.widget.BaseAdapter {
    private List<RegionCommunityBean> list;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * selection is made.
     */
    private int mSelect = 0;

    public void setList(List<RegionCommunityBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only while a list is set; getCount reports 0 when it is null, so no positions are
        // requested then.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionCommunityBean regionCommunityBean = list.get(position);
        RegionCommunityHolder regionCommunityHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_community_item, null);
            regionCommunityHolder = new RegionCommunityHolder();
            regionCommunityHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_areaName);
            convertView.setTag(regionCommunityHolder);
        } else {
            regionCommunityHolder = (RegionCommunityHolder) convertView.getTag();
        }

        regionCommunityHolder.tv_name.setText(regionCommunityBean.getRegion_name());

        // Both branches set the background because a recycled row may still carry the colour of
        // its previous position.
        if (mSelect == position) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            convertView.setBackgroundResource(R.color.main_color);
        }

        return convertView;
    }

    public void setSelectPosition(int position) {
        // Redraws only when the selection actually changes.
        if (mSelect != position) {
            mSelect = position;
            notifyDataSetChanged();
        }
    }

    private class RegionCommunityHolder {
        TextView tv_name;
    }
}
