/*
 * Adapts RentHouseBean listings to item_rent_house rows through a ViewHolder stored as the row
 * tag, with setList replacing and addList appending batches. Each row shows only the first picture
 * of the bean's picture list, then title, community name and the price with a per-month suffix.
 * Pictures load via Universal Image Loader with RGB options from ImageLoaderUtils.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.bean.RentHouseBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rental rows of CityTabRentHouse: first picture, title, community and monthly rent.
 */
public class RentHouseAdapter extends BaseAdapter {

    public List<RentHouseBean> list = new ArrayList<RentHouseBean>();
    private Context context;

    public RentHouseAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<RentHouseBean> list) {
        // Null becomes an empty list so getCount has a list to size.
        this.list = list == null ? new ArrayList<RentHouseBean>() : list;
        notifyDataSetChanged();
    }

    /**
     * A null batch is ignored; others append to the list setList stored.
     */
    public void addList(List<RentHouseBean> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RentHouseBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_rent_house, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) view.findViewById(R.id.iv_rent_pic);
            holder.title = (TextView) view.findViewById(R.id.tv_rent_title);
            holder.community = (TextView) view.findViewById(R.id.tv_rent_community);
            holder.price = (TextView) view.findViewById(R.id.tv_rent_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RentHouseBean house = getItem(position);
        // A missing or empty picture list gives null, which the loader receives as the URI along
        // with the default_img options.
        String pic = house.getPic() == null || house.getPic().isEmpty() ? null : house.getPic().get(0);
        if (pic != null && !pic.startsWith("http")) {
            // Relative paths are prefixed with NetworkConstants.IMG_SERVE, not the IMG_BASE_PATH
            // the other adapters here use.
            pic = NetworkConstants.IMG_SERVE + pic;
        }
        ImageLoader.getInstance().displayImage(pic, holder.pic, ImageLoaderUtils.createRGBOptions(R.drawable.default_img));
        holder.title.setText(house.getTitle());
        holder.community.setText(house.getCommunityName());
        // A price of 1500 shows as 1500元/月.
        holder.price.setText(house.getPrice() + "元/月");
        return view;
    }

    private class ViewHolder {
        ImageView pic;
        TextView title;
        TextView community;
        TextView price;
    }
}
