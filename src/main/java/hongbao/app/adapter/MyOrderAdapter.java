/*
 * Backs the user's order list, one row per MyOrderBean, binding a picture, title, quantity, a
 * styled price line and two buttons that depend on the order's status. Data arrives through
 * setList or addList, and getView reuses inflated rows through a ViewHolder tag. The header line
 * shows the add time for unpaid orders and the order number otherwise. Click handlers cast the
 * Context to MyOrderActivity and pass it the order or product id, so the adapter must be created
 * with that activity.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.mineActivity.myorder.MyOrderActivity;
import hongbao.app.bean.MyOrderBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setList or addList runs; getCount treats that as empty.
	 */
	private List<MyOrderBean> list;
	
	public MyOrderAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	public void setList(List<MyOrderBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Creates the list even when the page is null or empty, but refreshes only when something was
	 * appended.
	 */
	public void addList(List<MyOrderBean> list) {
		if(this.list == null){
			this.list = new ArrayList<MyOrderBean>();
		}
		if(list==null||list.isEmpty()){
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
		// Every row reports id 0, so the id cannot tell rows apart and position is the only key.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Reused views keep the previous item's values, so every bound field below is set again on
		// each call.
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.about_oreder_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.icon.setIsCircle(false);
			viewHolder.icon.setRoundRect(10);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.pcs = (TextView) convertView.findViewById(R.id.tv_pcs);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.left = (TextView) convertView.findViewById(R.id.tv_left);
			viewHolder.right = (TextView) convertView.findViewById(R.id.tv_right);
			viewHolder.product = convertView.findViewById(R.id.ll_product);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final MyOrderBean bean = getItem(position);
		setPriceText(viewHolder.price, bean.getPrice());
		setStatusView(viewHolder.title,viewHolder.status, viewHolder.left, viewHolder.right, bean, position);
		
		// The image path is appended to NetworkConstants.API_URL1, with product_def_icon as the
		// default image in the options.
		ImageLoader.getInstance().displayImage(NetworkConstants.API_URL1+bean.getImg(), viewHolder.icon, ImageLoaderUtils.createOptions(R.drawable.product_def_icon));
		viewHolder.content.setText(bean.getTitle());
		// Prefixes the quantity with "数量X"; for example, 2 shows "数量X2".
		viewHolder.pcs.setText("数量X"+bean.getQuantity());
		viewHolder.product.setOnClickListener(new ProductDetailListener(bean));
		
		return convertView;
	}

	/**
	 * Styles three ranges of "免运费实付：￥<price>": indices 0 to 6 are the six-character label, 6 to 7
	 * the currency sign, and 7 to the end the amount. For example, price "12.50" gives a
	 * 12-character string with the amount at 7 to 12. The fixed indices rely on the label staying
	 * six characters.
	 */
	private void setPriceText(TextView price,String priceStr){
		String str = "免运费实付：￥"+priceStr;
		SpannableString styledText = new SpannableString(str);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_0), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_1), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.order_price_style_2), 7, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		price.setText(styledText, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Maps status "1" unpaid, "2" paid and awaiting shipment, "3" shipped, and "4" received and
	 * complete to the header text, the status label and the two buttons. Any other code leaves the
	 * reused row as it was.
	 */
	private void setStatusView(TextView title,TextView status,
			TextView left,TextView right,MyOrderBean bean,int position){
		if(bean.getStatus().equals("1")){//状态 -- 待付款
			title.setText(bean.getAdd_time());
			status.setText("待付款");
			left.setText("去支付");
			left.setOnClickListener(new PayOrderListener(bean));
			left.setVisibility(View.VISIBLE);
			right.setText("取消");
			right.setBackgroundResource(R.drawable.auth_submit_button);
			// The row position goes along so the activity can tell which row was cancelled.
			right.setOnClickListener(new CancelOrderListener(bean, position));
			right.setEnabled(true);
		}else if(bean.getStatus().equals("3")){//状态 -- 卖家已发货
			title.setText("订单号："+bean.getOrderId());
			status.setText("卖家已发货");
			left.setText("查看订单详情");
			left.setOnClickListener(new DetailOrderListener(bean));
			left.setVisibility(View.VISIBLE);
			right.setText("确认收货");
			right.setBackgroundResource(R.drawable.auth_submit_button);
			right.setEnabled(true);
			// The shipped state is the only one where the right button confirms receipt.
			right.setOnClickListener(new GetGoodOrderListener(bean));
		}else if(bean.getStatus().equals("4")){//状态 -- 确认收货(订单完成)
			title.setText("订单号："+bean.getOrderId());
			status.setText("确认收货");
			left.setText("查看订单详情");
			left.setOnClickListener(new DetailOrderListener(bean));
			left.setVisibility(View.VISIBLE);
			right.setText("已完成");
			right.setBackgroundResource(R.drawable.fillet_rect_ab_bg);
			// Disabled, so any listener kept from an earlier bind of this view does not fire.
			right.setEnabled(false);
		}else if(bean.getStatus().equals("2")){//状态 -- 已支付(等待卖家发货)
			title.setText("订单号："+bean.getOrderId());
			status.setText("卖家正在发货");
			// Only the right button is used here; the left one is hidden, and the other branches
			// make it visible again.
			left.setVisibility(View.GONE);
			right.setText("查看订单详情");
			// Unlike the completed state, this button keeps the fillet background but stays
			// enabled and opens the order details.
			right.setBackgroundResource(R.drawable.fillet_rect_ab_bg);
			right.setEnabled(true);
			right.setOnClickListener(new DetailOrderListener(bean));
		}
	}
	
	/**
	 * An out-of-range position throws, which is caught and printed, and the list stays unchanged
	 * with no refresh.
	 */
	public void removeItem(int position){
		try{
			list.remove(position);
			notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private class ViewHolder{
		TextView title;
		TextView status;
		CircleImageView icon;
		TextView content;
		TextView pcs;
		TextView price;
		TextView left;
		TextView right;
		View product;
	}
	
	//商品详情
	private class ProductDetailListener implements OnClickListener{
		private MyOrderBean bean;
		public ProductDetailListener(MyOrderBean bean) {
			this.bean = bean;
		}

		/**
		 * Opens the product by its product id when the product area is tapped.
		 */
		@Override
		public void onClick(View v) {
			((MyOrderActivity)context).productDetail(bean.getProductId());
		}
	}
	
	//立即支付
	private class PayOrderListener implements OnClickListener{
		private MyOrderBean bean;
		public PayOrderListener(MyOrderBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			((MyOrderActivity)context).payOrder(bean.getProductId(), bean.getOrderId(), bean.getUrl());
		}
	}
	
	//取消
	private class CancelOrderListener implements OnClickListener{
		private MyOrderBean bean;
		private int position;
		public CancelOrderListener(MyOrderBean bean, int position) {
			this.bean = bean;
			this.position = position;
		}

		/**
		 * Cancels by order id and passes along the row position given at bind time.
		 */
		@Override
		public void onClick(View v) {
			((MyOrderActivity)context).cancelOrder(bean.getOrderId(), position);
		}
	}

	//查看订单详情
	private class DetailOrderListener implements OnClickListener{
		private MyOrderBean bean;
		public DetailOrderListener(MyOrderBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			((MyOrderActivity)context).detailOrder(bean.getOrderId());
		}
	}
	
	//确认收货
	private class GetGoodOrderListener implements OnClickListener{
		private MyOrderBean bean;
		public GetGoodOrderListener(MyOrderBean bean) {
			this.bean = bean;
		}

		/**
		 * Confirms receipt of a shipped order by its order id.
		 */
		@Override
		public void onClick(View v) {
			((MyOrderActivity)context).getGoodOrder(bean.getOrderId());
		}
	}
}
