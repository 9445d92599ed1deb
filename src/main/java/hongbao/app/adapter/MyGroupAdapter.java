/*
 * Backs a list of the user's group-buy entries, one row per MyGroupBean, with an edit mode that
 * shows a tick box on each row. Callers fill the data through setList or addList, and getView
 * binds each reused row: picture, title, a styled "人团" price line and two action buttons that
 * depend on the entry's state. Row selection lives in selectMap, keyed by adapter position, which
 * getSelectIds and delSelect read. Every click handler casts the Context to MyGroupActivity and
 * passes it the bean's fields, so the adapter must be built with that activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.mineActivity.myorder.MyGroupActivity;
import hongbao.app.bean.MyGroupBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.ImageLoaderUtils;
import hongbao.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyGroupAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Null until setList or addList runs; getCount reports 0 while it is null.
	 */
	private List<MyGroupBean> list;
	
	public MyGroupAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Keeps a reference to the caller's list rather than a copy.
	 */
	public void setList(List<MyGroupBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends a further page. The backing list is created first, so even a null or empty page
	 * leaves it non-null, but only a non-empty page triggers a refresh.
	 */
	public void addList(List<MyGroupBean> list) {
		if(this.list == null){
			this.list = new ArrayList<MyGroupBean>();
		}
		if(list==null||list.isEmpty()){
			return;
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public MyGroupBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused. The ViewHolder stored as the tag saves the
		// findViewById lookups on reuse, so every property set below is set again on each call, or
		// a reused row would keep the previous item's state.
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_groups_item, null);
			viewHolder = new ViewHolder();
			viewHolder.select = (ImageView) convertView.findViewById(R.id.img_select);
			viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
			// CircleImageView is told not to draw a circle and is given a round-rect value of 10
			// instead.
			viewHolder.icon.setIsCircle(false);
			viewHolder.icon.setRoundRect(10);
			viewHolder.groups = (TextView) convertView.findViewById(R.id.tv_groupNum);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.left = (TextView) convertView.findViewById(R.id.tv_left);
			viewHolder.right = (TextView) convertView.findViewById(R.id.tv_right);
			viewHolder.go = convertView.findViewById(R.id.tv_go);
			viewHolder.product = convertView.findViewById(R.id.ll_product);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyGroupBean bean = getItem(position);
		//设置是否可以编辑
		if(isEdit){
			viewHolder.select.setVisibility(View.VISIBLE);
		}else{
			viewHolder.select.setVisibility(View.GONE);
		}
		
		//设置选中状态
		viewHolder.select.setOnClickListener(new SelectListener(position, bean));
		// Listeners are created again on each bind so they carry this row's position and bean, not
		// those of the item the reused view showed before.
		viewHolder.go.setOnClickListener(new GoGroupListener(bean));
		// The tick image follows selectMap on every bind, so a reused view shows the right state
		// for its new position.
		if(selectMap.containsKey(position)){
			viewHolder.select.setBackgroundResource(R.drawable.branch_select);
		}else{
			viewHolder.select.setBackgroundResource(R.drawable.branch_default);
		}
		
		//赋值
		viewHolder.content.setText(bean.getTitle());
		// Picture paths are appended to NetworkConstants.API_URL1, and createOptions supplies the
		// options with product_def_icon as the default image.
		ImageLoader.getInstance().displayImage(NetworkConstants.API_URL1+bean.getPic(), viewHolder.icon, ImageLoaderUtils.createOptions(R.drawable.product_def_icon));
		setGroupPrice(viewHolder.groups, bean.getGroup_num(), bean.getGroup_price());
		setGroupStatus(viewHolder.status,viewHolder.left,viewHolder.right,bean.getState(),bean, position);
		viewHolder.product.setOnClickListener(new GoGroupListener(bean));
		return convertView;
	}
	
	/**
	 * Controls whether the tick boxes are shown. Changing it does not redraw rows by itself; rows
	 * pick it up the next time getView runs.
	 */
	private boolean isEdit;
	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	//选中
	public HashMap<Integer, MyGroupBean> selectMap = new HashMap<Integer, MyGroupBean>();
	/**
	 * Toggles one row's selection. A click on an unselected position stores getItem(position) in
	 * selectMap, a second click removes it, and the refresh redraws the tick image. Keys are
	 * positions as they were at click time.
	 */
	private class SelectListener implements OnClickListener{
		private int position;
		private MyGroupBean bean;
		public SelectListener(int position, MyGroupBean bean) {
			super();
			this.position = position;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			if(selectMap.containsKey(position)){
				selectMap.remove(position);
			}else{
				selectMap.put(position, getItem(position));
			}
			notifyDataSetChanged();
		}
		
	}
	
	//选中的id集合
	public String getSelectIds(){
		// Joins every selected id, each followed by a comma, then drops the last character. For
		// example, ids 5 and 9 give "5,9," and then "5,9". The order follows HashMap iteration,
		// not list order.
		String ids = "";
		MyGroupBean bean;
		for (Iterator<Map.Entry<Integer, MyGroupBean>> iterator = selectMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Integer, MyGroupBean> entry = iterator.next();
			bean = entry.getValue();
			ids += bean.getId()+",";
		}
		
		return ids.substring(0, ids.length()-1);
	}
	
	//清空选中的map
	public void clearSelect() {
		selectMap.clear();
	}
	
	//删除选中内容
	public void delSelect(){
		for (Iterator<Map.Entry<Integer, MyGroupBean>> iterator = selectMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Integer, MyGroupBean> entry = iterator.next();
			// remove by item, since removing by index would shift the remaining positions
			list.remove(entry.getValue());
		}
		// The position keys in selectMap no longer match the shortened list, so the map is emptied
		// before redrawing.
		clearSelect();
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by index. An out-of-range position throws, which is caught and printed, and the list
	 * is left unchanged with no refresh.
	 */
	public void removeItem(int position){
		try{
			list.remove(position);
			notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private  class ViewHolder {
		ImageView select;
		CircleImageView icon;
		TextView groups;
		TextView content;
		TextView status;
		TextView left;
		TextView right;
		View go;
		View product;
	}
	
	/**
	 * Builds "<n>人团 ￥<price>" and applies my_groups_style to everything after the count. For
	 * example, rens "3" and price "99" give renStr "3人团" of length 3, so the span covers " ￥99"
	 * from index 3 to 7.
	 */
	private void setGroupPrice(TextView groups,String rens,String price){
		String renStr = rens+"人团";
		int startNum = renStr.length();
		String groupStr = renStr+" "+ "￥"+price;
		SpannableString styledText = new SpannableString(groupStr);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.my_groups_style), startNum, groupStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		groups.setText(styledText, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Sets the status text and the two buttons' text, visibility, enabled state, background and
	 * click target from the state code: "2" group succeeded, "1" group forming, "0" awaiting
	 * payment, "-2" group failed. Each branch sets what it relies on because views are reused. A
	 * code outside these four leaves the status and buttons as the reused view had them.
	 */
	private void setGroupStatus(TextView status,TextView left,
			TextView right,String statusStr,MyGroupBean bean,int position){
		if(statusStr.equals("2")){//状态 -- 组团成功
			status.setText("团购成功");
			left.setText("查看团详情");
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(new DetailGroupListener(bean));
			right.setText("查看订单详情");
			right.setEnabled(true);
			right.setBackgroundResource(R.drawable.auth_submit_button);
			right.setOnClickListener(new DetailOrderListener(bean));
		}else if(statusStr.equals("1")){//状态 -- 组团中
			status.setText("正在开团");
			// While the group is forming only one button is used, so the left one is hidden; the
			// other branches make it visible again.
			left.setVisibility(View.GONE);
			right.setText("查看团详情");
			right.setEnabled(true);
			right.setBackgroundResource(R.drawable.auth_submit_button);
			right.setOnClickListener(new DetailGroupListener(bean));
		}else if(statusStr.equals("0")){//状态 -- 待付款
			status.setText("待付款");
			left.setVisibility(View.VISIBLE);
			left.setText("去支付");
			left.setOnClickListener(new PayOrderListener(bean));
			right.setText("取消");
			right.setEnabled(true);
			right.setBackgroundResource(R.drawable.auth_submit_button);
			// The row position goes along so the activity knows which row the cancel came from.
			right.setOnClickListener(new CancelOrderListener(bean, position));
		}else if(statusStr.equals("-2")){//状态 -- 组团失败
			status.setText("组团失败");
			left.setText("查看团详情");
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(new DetailGroupListener(bean));
			right.setText("退款成功");
			// Disabled, so any listener kept from an earlier bind of this view does not fire.
			right.setEnabled(false);
			right.setBackgroundResource(R.drawable.fillet_rect_ab_bg);
		}
	}
	
	//立即前往团购
	private class GoGroupListener implements OnClickListener{
		private MyGroupBean bean;
		public GoGroupListener(MyGroupBean bean) {
			this.bean = bean;
		}

		/**
		 * Serves both the "go" view and the product area, sending the bean's url to goGroup.
		 */
		@Override
		public void onClick(View v) {
			((MyGroupActivity)context).goGroup(bean.getUrl());
		}
	}
	
	//支付
	private class PayOrderListener implements OnClickListener{
		private MyGroupBean bean;
		public PayOrderListener(MyGroupBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			((MyGroupActivity)context).payOrder(bean.getProductId(), bean.getOrderId(), bean.getUrl());
		}
	}
	
	//取消
	private class CancelOrderListener implements OnClickListener{
		private MyGroupBean bean;
		private int position;
		public CancelOrderListener(MyGroupBean bean, int position) {
			this.bean = bean;
			this.position = position;
		}

		/**
		 * Cancels by the entry id from getId, whereas paying uses the order id.
		 */
		@Override
		public void onClick(View v) {
			((MyGroupActivity)context).cancelOrder(bean.getId(), position);
		}
	}
	
	//团购详情
	private class DetailGroupListener implements OnClickListener{
		private MyGroupBean bean;
		public DetailGroupListener(MyGroupBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			((MyGroupActivity)context).detailGroup(bean.getId());
		}
	}
	
	//订单详情
	private class DetailOrderListener implements OnClickListener{
		private MyGroupBean bean;
		public DetailOrderListener(MyGroupBean bean) {
			this.bean = bean;
		}

		/**
		 * Passes both the order id and the entry id.
		 */
		@Override
		public void onClick(View v) {
			((MyGroupActivity)context).detailOrder(bean.getOrderId(), bean.getId());
		}
	}
	
}
