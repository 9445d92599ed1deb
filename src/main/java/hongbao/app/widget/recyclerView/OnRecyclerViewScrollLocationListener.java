package hongbao.app.widget.recyclerView;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a RecyclerView comes to rest at its first or its last item.
 */
public interface OnRecyclerViewScrollLocationListener {
    void onTopWhenScrollIdle(RecyclerView recyclerView);

    void onBottomWhenScrollIdle(RecyclerView recyclerView);
}
