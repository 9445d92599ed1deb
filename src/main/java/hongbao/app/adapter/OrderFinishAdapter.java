/*
 * Binds finished orders to list rows. Each row shows the order number, product image, title,
 * quantity and a styled paid-price line, plus a fixed status label and a disabled right-hand
 * button. setList replaces the data and addList extends it, and both refresh the view. getView
 * reuses rows through a ViewHolder kept in the view tag. Taps on the product area and on the left
 * button are passed back to the hosting activity, so the context given to the constructor must be
 * an OrderFinishActivity or those clicks fail with a ClassCastException.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.mineActivity.myorder.OrderFinishActivity;
import hongbao.app.bean.MyOrderBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderFinishAdapter extends BaseAdapter {

    /**
     * Null until setList or addList runs. getCount reports 0 in that case, so the list view never
     * asks getItem for a row.
     */
    private List<MyOrderBean> list;
    private Context context;

    public OrderFinishAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<MyOrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of orders. An empty or null page still turns a null list into an empty one,
     * but it returns without notifying because nothing changed.
     */
    public void addList(List<MyOrderBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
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

    /**
     * No range or null check. Callers rely on positions below getCount.
     */
    public MyOrderBean getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable once rows are added or replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params of the row's root element are not
            // applied from the XML.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.about_oreder_item, null);
            holder = new ViewHolder();
            holder.icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
            // Square image with corners rounded by 10, set once per inflated view because recycled
            // rows keep it.
            holder.icon.setIsCircle(false);
            holder.icon.setRoundRect(10.0F);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.pcs = (TextView) convertView.findViewById(R.id.tv_pcs);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.left = (TextView) convertView.findViewById(R.id.tv_left);
            holder.right = (TextView) convertView.findViewById(R.id.tv_right);
            holder.product = convertView.findViewById(R.id.ll_product);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field below is rewritten on each bind, so a recycled row never shows the previous
        // order's data.
        final MyOrderBean bean = getItem(position);
        setPriceText(holder.price, bean.getPrice());
        setStatusView(holder.title, holder.status, holder.left, holder.right, bean);
        // The image path from the bean is joined to the API base URL. The placeholder drawable is
        // used while loading.
        ImageLoader.getInstance().displayImage(NetworkConstants.API_URL1 + bean.getImg(), holder.icon, ImageLoaderUtils.createOptions(R.drawable.product_def_icon));
        holder.content.setText(bean.getTitle());
        holder.pcs.setText("数量X" + bean.getQuantity());
        // A new listener is built per bind so the click always targets the bean now shown, not one
        // from an earlier use of this recycled view.
        holder.product.setOnClickListener(new ProductDetailListener(bean));
        return convertView;
    }

    /**
     * Prefixes the amount with a fixed label and styles it in three parts by character position.
     * The first 6 characters are the label, index 6 is the currency sign, and the rest is the
     * amount.
     */
    private void setPriceText(TextView price, String s) {
        String text = "免运费实付：￥" + s;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_0), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_1), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: for s = "9.90" the text is 11 characters long, so this span covers indices 7 to
        // 11, the digits only.
        ss.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_2), 7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * 订单状态相关的view
     *
     * @param title  标题
     * @param status 状态
     * @param left   左侧控件
     * @param right  右侧控件
     * @param bean   数据bean
     */
    private void setStatusView(TextView title, TextView status, TextView left, TextView right, MyOrderBean bean) {
        // The same label, status and disabled "completed" button are set for every row, since all
        // orders in this list are finished.
        title.setText("订单号：" + bean.getOrderId());
        status.setText("确认收货");
        left.setText("查看订单详情");
        left.setOnClickListener(new DetailOrderListener(bean));
        right.setText("已完成");
        right.setBackgroundResource(R.drawable.fillet_rect_ab_bg);
        // Disabling the right button stops it from reacting to taps. The background resource gives
        // it the finished look.
        right.setEnabled(false);
    }

    private class ViewHolder {
        TextView title;     //标题
        CircleImageView icon;     //产品图标
        TextView content;   //产品描述
        TextView pcs;       //产品个数
        TextView price;     //产品价格
        TextView status;
        TextView left, right;
        View product;
    }

    /**
     * Keeps the bean it was made for and asks the activity to open that product.
     */
    private class ProductDetailListener implements View.OnClickListener {
        private MyOrderBean bean;

        public ProductDetailListener(MyOrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((OrderFinishActivity) context).productDetail(bean.getProductId());
        }
    }

    /**
     * Keeps the bean it was made for and asks the activity to open that order's details by order
     * id.
     */
    private class DetailOrderListener implements View.OnClickListener {
        private MyOrderBean bean;

        public DetailOrderListener(MyOrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((OrderFinishActivity) context).detailOrder(bean.getOrderId());
        }
    }

}
