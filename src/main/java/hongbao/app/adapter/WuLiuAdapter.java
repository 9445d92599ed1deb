/*
 * Draws a vertical timeline of WuLiuContent entries, one row each with content text, time, a dot
 * image and connector views above and below the dot. The first row uses the red dot and red text
 * with no connector above; the last row uses grey with no connector below; rows between show both
 * connectors. The adapter holds no Context and inflates from the parent's.
 */
package hongbao.app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.bean.WuLiuBean;

import java.util.List;

public class WuLiuAdapter extends android.widget.BaseAdapter {

    /**
     * Stays null until setList; getCount reports 0 while it is null.
     */
    private List<WuLiuBean.WuLiuContent> list;

    public WuLiuAdapter() {
    }

    public void setList(List<WuLiuBean.WuLiuContent> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public WuLiuBean.WuLiuContent getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Uses the parent's context because this adapter keeps none of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wu_liu_item, null);
            holder = new ViewHolder();
            holder.bottom = convertView.findViewById(R.id.v_bottom);
            holder.top = convertView.findViewById(R.id.v_top);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.dian = (ImageView) convertView.findViewById(R.id.img_dian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets all five row properties, so a reused row keeps nothing from the
        // position it showed before. With three entries, position 0 takes this branch, 2 the next
        // one and 1 the last. A single entry is both first and last but only this branch runs, so
        // its bottom connector stays visible.
        if (position == 0) {
            holder.top.setVisibility(View.GONE);
            holder.dian.setImageResource(R.drawable.wu_liu_red);
            holder.bottom.setVisibility(View.VISIBLE);
            holder.content.setTextColor(Color.parseColor("#ee5f50"));
            holder.time.setTextColor(Color.parseColor("#ee5f50"));
        } else if (position != 0 && position == getCount() - 1) {
            holder.top.setVisibility(View.VISIBLE);
            holder.dian.setImageResource(R.drawable.wu_liu_gray);
            holder.bottom.setVisibility(View.GONE);
            holder.content.setTextColor(Color.parseColor("#9f9f9f"));
            holder.time.setTextColor(Color.parseColor("#9f9f9f"));
        } else {
            holder.top.setVisibility(View.VISIBLE);
            holder.dian.setImageResource(R.drawable.wu_liu_gray);
            holder.bottom.setVisibility(View.VISIBLE);
            holder.content.setTextColor(Color.parseColor("#9f9f9f"));
            holder.time.setTextColor(Color.parseColor("#9f9f9f"));
        }
        WuLiuBean.WuLiuContent bean = getItem(position);
        holder.content.setText(bean.getContext());
        holder.time.setText(bean.getTime());
        return convertView;
    }

    private class ViewHolder {
        TextView time;
        TextView content;
        ImageView dian;
        View top;
        View bottom;
    }
}
