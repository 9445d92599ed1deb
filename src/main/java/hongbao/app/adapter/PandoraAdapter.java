package hongbao.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.bean.RedEnvelope;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class PandoraAdapter extends BaseAdapter {
    /**
     * Public and starts as an empty list. setList may still set it to null, which getCount and
     * addList both handle.
     */
    public List<RedEnvelope> list = new ArrayList<RedEnvelope>();

    public void setList(List<RedEnvelope> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * An empty or null page leaves the data alone and skips the refresh. It only creates a list if
     * the current one is null.
     */
    public void addList(List<RedEnvelope> list) {
        if (this.list == null) {
            this.list = new ArrayList<RedEnvelope>();
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public RedEnvelope getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // The layout is inflated from the parent's context because this adapter holds no
            // context of its own.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_red_envelope, null);
            holder = new ViewHolder();
            holder.iv_no_open = (AvatarView) view.findViewById(R.id.iv_no_open);
            holder.iv_no_open.setIsCircle(false);
            holder.iv_no_open.setRoundRect(10.0F);
            holder.iv_open = (AvatarView) view.findViewById(R.id.iv_open);
            holder.iv_open.setIsCircle(false);
            holder.iv_open.setRoundRect(10.0F);
            holder.v_enable = view.findViewById(R.id.new_red);
            holder.v_invalid = view.findViewById(R.id.open_red);
            holder.name_text_brand = (TextView) view.findViewById(R.id.name_text_brand);
            holder.name = (TextView) view.findViewById(R.id.name);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RedEnvelope red = getItem(position);
        if (!red.getPic().startsWith("http://")) {
            red.setPic(NetworkConstants.IMG_SERVE + red.getPic());
        }
        // Status "0" shows the unopened view with its image and title. Any other value shows the
        // opened view and sets the other title field. getStatus must not be null.
        if (red.getStatus().equals("0")) {
            holder.v_enable.setVisibility(View.VISIBLE);
            // Each branch loads into its own image view, with the same placeholder drawable.
            ImageLoader.getInstance().displayImage(red.getPic(), holder.iv_no_open, ImageLoaderUtils.createRGBOptions(R.drawable.headnormal));
            holder.v_invalid.setVisibility(View.GONE);
            holder.name.setText(red.getTitle());

        } else {
            ImageLoader.getInstance().displayImage(red.getPic(), holder.iv_open, ImageLoaderUtils.createRGBOptions(R.drawable.headnormal));
            holder.v_enable.setVisibility(View.GONE);
            holder.v_invalid.setVisibility(View.VISIBLE);
            holder.name_text_brand.setText(red.getTitle());
        }

        return view;
    }

    private class ViewHolder {
        AvatarView iv_no_open;
        AvatarView iv_open;
        TextView name;
        TextView name_text_brand;
        View v_enable;
        View v_invalid;
    }

    /**
     * Reads by index with no range check. A position at or beyond the list size throws.
     */
    public String getObjectId(int i) {
        return list.get(i).getId();
    }

    /**
     * Returns the money field of the item at index i, with the same indexing rule as getObjectId.
     */
    public String getMoney(int i) {
        return list.get(i).getMoney();
    }
}
