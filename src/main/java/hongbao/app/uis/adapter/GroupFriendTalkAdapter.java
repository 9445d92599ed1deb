/*
 * Shows a list of strings in a RecyclerView, one plain TextView row per entry. The list passed in
 * is kept as it is, so changes to it show once the caller notifies the adapter.
 */
package hongbao.app.uis.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per string.
 */
public class GroupFriendTalkAdapter extends RecyclerView.Adapter<GroupFriendTalkAdapter.TextHolder> {
    private List<String> list;

    public GroupFriendTalkAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 12dp in pixels; at density 3 that is 36px on every side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // Size in sp, the unit setTextSize uses by default.
        textView.setTextSize(16);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextHolder(textView);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(View itemView) {
            super(itemView);
        }
    }
}
