/*
 * Adapts a list of HometownBean products to ListView rows inflated from item_hometown. getView
 * inflates a row and its ViewHolder only when no recycled view is given, storing the holder as the
 * view's tag, then fills picture, title, current price, struck-through old price and sold
 * percentage for the position. Pictures load through the shared Universal Image Loader from the
 * bean's path joined to NetworkConstants.IMG_BASE_PATH.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.bean.HometownBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;

import java.util.List;

/**
 * Product rows of the food store (RoarFragment, FoodChinaListActivity). It shows the list given to
 * setList itself, so rows its owner adds to that list show after notifyDataSetChanged.
 */
public class HometownAdapter extends android.widget.BaseAdapter {
    private Context context;
    /**
     * Null until setList; getCount then reports zero so no row is requested.
     */
    private List<HometownBean> list;

    public HometownAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HometownBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied as list layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hometown, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
            // Done once per inflated view, since a recycled row keeps its text paint and so keeps
            // the strike-through.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.percent = (TextView) convertView.findViewById(R.id.tv_percent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HometownBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_BASE_PATH + bean.getPic(), holder.pic,
                ImageLoaderUtils.createOptions(R.drawable.default_img));
        holder.title.setText(bean.getTitle());
        // Both prices get a yuan sign and a space, so a pref_price of 9.9 shows as ￥ 9.9.
        holder.price.setText("￥ " + bean.getPref_price());
        holder.oldPrice.setText("￥ " + bean.getPrice());
        // A sale_percent of 80 shows as 已售80%.
        holder.percent.setText("已售" + bean.getSale_percent() + "%");
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView title, price, oldPrice, percent;
    }
}
