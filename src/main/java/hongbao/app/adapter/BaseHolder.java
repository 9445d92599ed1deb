/*
 * Registers the row view as its own click and long-click listener, so each press is forwarded with
 * the stored position to whichever listener currentListener picks.
 */
package hongbao.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder whose row reports a tap or a long press at its bound position. The listener given to
 * setOnRecyclerViewListener is used first, else the one getOnRecyclerViewListener returns.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public View root_layout;
    /**
     * Holds only what setPosition last stored, which is 0 at first. Each bind must call
     * setPosition, or taps report whatever index was stored before.
     */
    private int position;
    private BaseRecyclerAdapter.OnRecyclerViewListener listener;

    public BaseHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnRecyclerViewListener(BaseRecyclerAdapter.OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    public abstract BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener();

    private BaseRecyclerAdapter.OnRecyclerViewListener currentListener() {
        return listener != null ? listener : getOnRecyclerViewListener();
    }

    @Override
    public void onClick(View v) {
        BaseRecyclerAdapter.OnRecyclerViewListener l = currentListener();
        if (l != null) {
            l.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        BaseRecyclerAdapter.OnRecyclerViewListener l = currentListener();
        // With no listener, the long press is not consumed. Otherwise the listener's return value
        // decides whether it is.
        return l != null && l.onItemLongClick(position);
    }
}
