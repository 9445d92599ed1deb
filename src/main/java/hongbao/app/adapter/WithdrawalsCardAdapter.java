/*
 * Shows withdrawal records as rows of amount, time and a coloured status, reusing row views
 * through a ViewHolder kept in the view tag. Data comes from setList, which replaces the list, or
 * addList, which appends a page; each refreshes the view when it changes the data.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.bean.WithdrawalsCardBean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsCardAdapter extends android.widget.BaseAdapter {

	private Context context;
	/**
	 * The caller's list object, null until first set; getCount reports 0 while it is null, so
	 * getItem is never asked for a row then.
	 */
	private List<WithdrawalsCardBean> list;

	public WithdrawalsCardAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<WithdrawalsCardBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Creates the backing list on the first call even for a null or empty page, but refreshes only
	 * when something was actually appended.
	 */
	public void addList(List<WithdrawalsCardBean> list) {
		if (this.list == null) {
			this.list = new ArrayList<WithdrawalsCardBean>();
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
	public WithdrawalsCardBean getItem(int position) {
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
			// Inflated once per new row; the three lookups are cached in the holder for later
			// binds.
			convertView = LayoutInflater.from(context).inflate(R.layout.withdrawals_card_item, null);
			holder = new ViewHolder();
			holder.amount = (TextView) convertView.findViewById(R.id.tv_withdrawals_card_amount);
			holder.time = (TextView) convertView.findViewById(R.id.tv_withdrawals_card_time);
			holder.status = (TextView) convertView.findViewById(R.id.tv_withdrawals_card_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WithdrawalsCardBean bean = getItem(position);
		holder.time.setText(bean.getAddTime());
		// The amount line is the withdrawals_card_amount string followed directly by the bean's
		// money text, with no separator added between them.
		holder.amount.setText(context.getString(R.string.withdrawals_card_amount) + bean.getMoney());
		setStatus(bean.getStatus(), holder.status);
		return convertView;
	}

	private class ViewHolder {
		TextView amount;
		TextView time;
		TextView status;
	}

	/**
	 * "0" and "1" show withdrawals_card_commit in dark grey, "2" and "4" a failure text in red,
	 * and "3" withdrawals_card_over in green. Any other value, null or empty shows no status.
	 */
	private void setStatus(String status, TextView tv_status) {
		// Cleared first so a reused row whose code matches no branch shows empty text instead of
		// the previous row's status.
		tv_status.setText("");
		if (status != null && !TextUtils.isEmpty(status)) {
			if (TextUtils.equals(status, "0") || TextUtils.equals(status, "1")) {
				tv_status.setText(context.getString(R.string.withdrawals_card_commit));
				tv_status.setTextColor(Color.parseColor("#333333"));
			} else if (TextUtils.equals(status, "2") || TextUtils.equals(status, "4")) {
				tv_status.setText("提现失败");
				tv_status.setTextColor(Color.parseColor("#ed604f"));
			} else if (TextUtils.equals(status, "3")) {
				tv_status.setText(context.getString(R.string.withdrawals_card_over));
				tv_status.setTextColor(Color.parseColor("#56cc5c"));
			}
		}
	}
}
