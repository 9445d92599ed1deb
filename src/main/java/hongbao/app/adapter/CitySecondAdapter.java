/*
 * Backs a ListView of second-hand items. setList replaces the rows and addList appends to them.
 * getView recycles row views through a tagged holder to show each item's first picture, its title
 * and its price in yuan.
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
import hongbao.app.bean.CitySecondListBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Second-hand rows of CityTabSecondHand: first picture, title and price.
 */
public class CitySecondAdapter extends BaseAdapter {

    /**
     * setList swaps a null argument for an empty list, so getCount can call size on it.
     */
    public List<CitySecondListBean> list = new ArrayList<CitySecondListBean>();
    private Context context;

    public CitySecondAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CitySecondListBean> list) {
        // The given list is kept, not copied, so later addList calls append into the caller's own
        // list.
        this.list = list == null ? new ArrayList<CitySecondListBean>() : list;
        notifyDataSetChanged();
    }

    public void addList(List<CitySecondListBean> list) {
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
    public CitySecondListBean getItem(int position) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_city_second, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) view.findViewById(R.id.iv_cs_pic);
            holder.title = (TextView) view.findViewById(R.id.tv_cs_title);
            holder.price = (TextView) view.findViewById(R.id.tv_cs_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CitySecondListBean item = getItem(position);
        // A missing or empty picture list gives a null address. Otherwise the first entry is used.
        String pic = item.getPicUrls() == null || item.getPicUrls().isEmpty() ? null : item.getPicUrls().get(0);
        // Addresses that do not start with "http" are treated as relative and get the image server
        // prefix. For example, "a/b.jpg" becomes IMG_SERVE + "a/b.jpg".
        if (pic != null && !pic.startsWith("http")) {
            pic = NetworkConstants.IMG_SERVE + pic;
        }
        ImageLoader.getInstance().displayImage(pic, holder.pic, ImageLoaderUtils.createRGBOptions(R.drawable.default_img));
        holder.title.setText(item.getTitle());
        // The price is shown as given, with 元 appended. For example, 120 gives "120元".
        holder.price.setText(item.getPrice() + "元");
        return view;
    }

    private class ViewHolder {
        ImageView pic;
        TextView title;
        TextView price;
    }
}
