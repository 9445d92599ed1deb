/*
 * Builds its own view tree in the constructor: a vertical LinearLayout holding a
 * SwipeRefreshLayout, which holds a RecyclerView, each filling its parent. The swipe gesture is
 * forwarded to onRefresh. A scroll listener calls onLoadMore when the list cannot scroll further
 * down, gated by isLoadMore and hasMore. Callers must set a layout manager, for example with
 * setLinearLayout, since a RecyclerView without one lays out nothing. They also set the adapter
 * and end the spinner with setRefreshing(false).
 */
package hongbao.app.widget.loadRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * RecyclerView inside a SwipeRefreshLayout: a swipe down calls onRefresh, scrolling to the end
 * calls onLoadMore while loading more is on and there is more.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * isLoadMore switches loading more on or off; hasMore is set false once nothing is left to
     * load. Both start true.
     */
    private boolean isLoadMore = true;
    private boolean hasMore = true;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onRefresh();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to scrolls toward the end, and canScrollVertically(1) being
                // false means the end of the list has been reached.
                if (dy > 0 && isLoadMore && hasMore && mPullLoadMoreListener != null
                        && !recyclerView.canScrollVertically(1)) {
                    mPullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setPullRefreshEnable(boolean enable) {
        // Disabling the SwipeRefreshLayout turns off the pull-down gesture only; loading more
        // still works.
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }
}
