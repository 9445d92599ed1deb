/*
 * Lists orders waiting for the buyer to confirm receipt, one row per MyOrderBean, showing the
 * order number, a fixed shipped status, product image, title, quantity and a styled price line.
 * setList replaces the data and addList appends more of it. Each bind attaches fresh click
 * listeners that pass an order id or product id back to the hosting WaitingGetGoodActivity, so the
 * constructor's context must be that activity; any other context fails with ClassCastException on
 * the first click.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.mineActivity.myorder.WaitingGetGoodActivity;
import hongbao.app.bean.MyOrderBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class WaitingGetGoodAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<MyOrderBean> list;

    public WaitingGetGoodAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
    }

    /**
     * Replaces the list reference outright (a null list shows zero rows) and redraws.
     */
    public void setList(List<MyOrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends, as for paging. A missing list is created first even when the incoming one is empty;
     * null or empty input then returns without a redraw.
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

    @Override
    public MyOrderBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.about_oreder_item, null);

            vh = new ViewHolder();

            vh.icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
            vh.icon.setIsCircle(false);
            vh.icon.setRoundRect(10f);

            vh.title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.status = (TextView) convertView.findViewById(R.id.tv_status);
            vh.content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.pcs = (TextView) convertView.findViewById(R.id.tv_pcs);
            vh.price = (TextView) convertView.findViewById(R.id.tv_price);

            vh.left = (TextView) convertView.findViewById(R.id.tv_left);
            vh.right = (TextView) convertView.findViewById(R.id.tv_right);
            vh.product = convertView.findViewById(R.id.ll_product);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Every field below is rewritten on each bind because the row may be recycled from another
        // order.
        final MyOrderBean bean = getItem(position);

        setPriceText(vh.price, bean.getPrice());

        setStatusView(vh.title, vh.status, vh.left, vh.right, bean);

        // getImg is treated as a path under API_URL1, with product_def_icon as the placeholder.
        ImageLoader.getInstance().displayImage(NetworkConstants.API_URL1 + bean.getImg(), vh.icon, ImageLoaderUtils.createOptions(R.drawable.product_def_icon));

        vh.content.setText(bean.getTitle());
        vh.pcs.setText("数量X" + bean.getQuantity());

        // A new listener on each bind ties the product area to this row's bean, so a recycled row
        // never opens the previous order's product.
        vh.product.setOnClickListener(new ProductDetailListener(bean));

        return convertView;
    }

    private class ProductDetailListener implements View.OnClickListener {
        /**
         * The bean captured at bind time; on click its product id goes to the activity's
         * productDetail.
         */
        private MyOrderBean bean;

        public ProductDetailListener(MyOrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((WaitingGetGoodActivity) context).productDetail(bean.getProductId());
        }
    }

    private void setPriceText(TextView price, String mPrice) {
        // The span offsets below assume this exact seven-character prefix: "免运费实付：" covers 0 to 6,
        // "￥" covers 6 to 7, and the amount runs from 7 to the end. For mPrice "12.50" the string
        // has 12 characters, so the amount span is 7 to 12.
        String content = "免运费实付：￥" + mPrice;
        SpannableString styledText = new SpannableString(content);
        // label, currency sign and amount each get their own style
        styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_0), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_1), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_2), 7, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Every row gets the same status text and buttons; only the order number and the bean behind
     * each listener vary. The left button opens order details and the right one confirms receipt.
     */
    private void setStatusView(TextView title, TextView status, TextView left, TextView right, MyOrderBean bean) {
        title.setText("订单号：" + bean.getOrderId());
        status.setText("卖家已发货");

        left.setText("查看订单详情");
        left.setOnClickListener(new DetailOrderListener(bean));

        right.setText("确认收货");
        right.setBackgroundResource(R.drawable.auth_submit_button);
        right.setOnClickListener(new GetGoodOrderListener(bean));
    }

    private class GetGoodOrderListener implements View.OnClickListener {
        /**
         * The bean captured at bind time; on click its order id goes to the activity's
         * getGoodOrder.
         */
        private MyOrderBean bean;

        public GetGoodOrderListener(MyOrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((WaitingGetGoodActivity) context).getGoodOrder(bean.getOrderId());
        }
    }

    private class DetailOrderListener implements View.OnClickListener {
        /**
         * The bean captured at bind time; on click its order id goes to the activity's
         * detailOrder.
         */
        private MyOrderBean bean;

        public DetailOrderListener(MyOrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((WaitingGetGoodActivity) context).detailOrder(bean.getOrderId());
        }
    }

    /**
     * Child views looked up once per inflated row; product is the clickable product area, held as
     * a plain View.
     */
    private class ViewHolder {
        CircleImageView icon;
        TextView title, status, content, price, pcs;
        TextView left, right;
        View product;
    }
}
