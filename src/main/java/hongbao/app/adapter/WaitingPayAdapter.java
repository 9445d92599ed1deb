/*
 * Binds a list of MyOrderBean orders awaiting payment to list rows, each showing an image, the add
 * time as title, a fixed status, the item title, quantity and a styled price. Rows are reused
 * through a ViewHolder stored as the view tag, and every bind replaces the click listeners, so a
 * reused row always acts on the order it now shows. The pay, cancel and product-detail clicks call
 * back into the Context cast to WaitingPayActivity, so the adapter must be built with that
 * activity. Cancel passes the row position, which removeItem can later take out of the list.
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
import hongbao.app.activity.mineActivity.myorder.WaitingPayActivity;
import hongbao.app.bean.MyOrderBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款
 */
public class WaitingPayAdapter extends android.widget.BaseAdapter {

	/**
	 * Used to inflate rows, build the text spans and reach the activity callbacks from the click
	 * listeners.
	 */
	private Context context;
	/**
	 * Holds the caller's list object itself, so addList and removeItem change that same list; it
	 * stays null until setList or addList runs, and getCount reports 0 while it is null.
	 */
	private List<MyOrderBean> list;

	public WaitingPayAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MyOrderBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of orders. The backing list is created on the first call even when the page
	 * is null or empty, but only a non-empty page triggers a refresh.
	 */
	public void addList(List<MyOrderBean> list) {
		if (this.list == null) {
			this.list = new ArrayList<MyOrderBean>();
		}
		if (list == null || list.isEmpty()) {
			return;
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public MyOrderBean getItem(int position) {
		// Only asked for positions below getCount, so a null list is never reached here.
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
			// Inflated once per new row; the lookups below are cached in the holder so later binds
			// of a reused row skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.about_oreder_item, null);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
			// Shows the image as a rounded rectangle with corner radius 10 instead of a circle.
			holder.icon.setIsCircle(false);
			holder.icon.setRoundRect(10f);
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
		MyOrderBean bean = getItem(position);
		setPriceText(holder.price, bean.getPrice());
		setStatusView(holder.title, holder.status, holder.left, holder.right, bean, position);
		setPriceText(holder.price, bean.getPrice());
		// The bean's image path is appended to NetworkConstants.API_URL1 to form the full address,
		// with loader options built from product_def_icon.
		ImageLoader.getInstance().displayImage(
		    NetworkConstants.API_URL1 + bean.getImg(), holder.icon,
		    ImageLoaderUtils.createOptions(R.drawable.product_def_icon));
		holder.content.setText(bean.getTitle());
		holder.pcs.setText("数量X" + bean.getQuantity());
		// Rebuilt on every bind so a reused row opens the product it currently shows.
		holder.product.setOnClickListener(new ProductDetailListener(bean));
		return convertView;
	}

	/**
	 * The prefix is seven characters long: span 0 to 6 styles the six-character label, 6 to 7 the
	 * currency sign, and 7 to the end the amount. For s "12.50" the string is 12 characters, so
	 * the amount span runs 7 to 12. Changing the prefix text means changing these offsets with it.
	 */
	private void setPriceText(TextView price, String s) {
		String priceStr = "免运费实付：￥" + s;
		SpannableString styledText = new SpannableString(priceStr);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_0), 0, 6,
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_1), 6, 7,
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_2), 7,
		    priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		price.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Position is handed to the cancel listener so the activity can remove the matching row once
	 * the order is cancelled.
	 */
	private void setStatusView(TextView title, TextView status, TextView left, TextView right,
	    MyOrderBean bean, int position) {
		title.setText(bean.getAdd_time());
		status.setText("待付款");
		left.setText("去支付");
		left.setOnClickListener(new PayOrderListener(bean));
		right.setText("取消");
		right.setBackgroundResource(R.drawable.auth_submit_button);
		right.setOnClickListener(new CancelOrderListener(bean, position));
	}

	private class PayOrderListener implements View.OnClickListener {

		private MyOrderBean bean;

		public PayOrderListener(MyOrderBean bean) {
			this.bean = bean;
		}

		/**
		 * Throws ClassCastException if the adapter's context is not a WaitingPayActivity; passes
		 * product id, order id and the bean's url.
		 */
		public void onClick(View v) {
			((WaitingPayActivity) context).payOrder(bean.getProductId(), bean.getOrderId(), bean.getUrl());
		}
	}

	private class CancelOrderListener implements View.OnClickListener {

		private MyOrderBean bean;
		/**
		 * Captured at bind time; notifyDataSetChanged rebinds visible rows, so after a removal
		 * each row gets its new index.
		 */
		private int position;

		public CancelOrderListener(MyOrderBean bean, int position) {
			this.bean = bean;
			this.position = position;
		}

		public void onClick(View v) {
			((WaitingPayActivity) context).cancelOrder(bean.getOrderId(), position);
		}
	}

	private class ProductDetailListener implements View.OnClickListener {

		private MyOrderBean bean;

		public ProductDetailListener(MyOrderBean bean) {
			this.bean = bean;
		}

		public void onClick(View v) {
			((WaitingPayActivity) context).productDetail(bean.getProductId());
		}
	}

	private class ViewHolder {

		CircleImageView icon;
		TextView title;
		TextView content;
		TextView pcs;
		TextView price;
		TextView status;
		TextView left;
		TextView right;
		View product;
	}

	/**
	 * Removes the row and refreshes. Any exception, such as an index out of range or a null list,
	 * is printed and the list stays as it was.
	 */
	public void removeItem(int position) {
		try {
			list.remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
