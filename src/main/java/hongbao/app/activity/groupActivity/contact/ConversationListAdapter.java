/*
 * Adapts a list of ConversationBean rows for a list view. setList can replace the list and redraw
 * it. A row is inflated only when no recycled view is offered. Its three text views are kept in a
 * ViewHolder stored as the view's tag, so later binds skip findViewById. getView fills the head
 * with the first character of getSuoxie, the name, and a pin mark when the conversation is on top.
 */
package hongbao.app.activity.groupActivity.contact;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.bean.openimbean.ConversationBean;

import java.util.List;

/**
 * Rows of the conversation list: the initial of the name as the head, the name, and a mark on
 * pinned conversations.
 */
public class ConversationListAdapter extends BaseAdapter {
    private List<ConversationBean> list;
    private Activity activity;

    /**
     * The list may be null; getCount then reports zero rows.
     */
    public ConversationListAdapter(List<ConversationBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    /**
     * Stores the given list as is and asks the view to redraw.
     */
    public void setList(List<ConversationBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ConversationBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when there is no recycled view; otherwise the holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.conversation_item, null);
            holder = new ViewHolder();
            holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConversationBean bean = getItem(position);
        String suoxie = bean.getSuoxie();
        // A null or empty abbreviation leaves the head blank; otherwise only its first character
        // shows, so "ZS" shows "Z".
        holder.tv_head.setText(suoxie == null || suoxie.isEmpty() ? "" : suoxie.substring(0, 1));
        holder.tv_name.setText(bean.getName());
        // The pin mark reads the bean's conversation field directly.
        holder.tv_top.setVisibility(bean.conversation.isTop() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_head;
        TextView tv_name;
        TextView tv_top;
    }
}
