/*
 * Adapts PullToRefreshBase to a FrameLayout. The constructor registers one two-way listener with
 * the base, which forwards a pull down to the OnRefreshListener and a pull up to the
 * OnLoadMoreListener when they are set. Whether a pull may start depends on the enabled flag and
 * the FrameLayout's first child. Both kinds of pull finish through the base's onRefreshComplete.
 */
package hongbao.app.widget.RefreshScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import hongbao.app.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh around the scrolling view declared inside it in XML: a pull down calls
 * OnRefreshListener, a pull up calls OnLoadMoreListener.
 */
public class PullToRefreshView extends PullToRefreshBase<FrameLayout> {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private boolean mPullEnabled = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This call uses the base's own listener overload; the OnRefreshListener setter below only
        // stores the outer callback, so callbacks can be set at any time after construction.
        setOnRefreshListener(new OnRefreshListener2<FrameLayout>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new FrameLayout(context);
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        onRefreshComplete();
    }

    /**
     * The first child is taken as the scrolling content; an empty FrameLayout gives null.
     */
    private View content() {
        return getRefreshableView().getChildCount() > 0 ? getRefreshableView().getChildAt(0) : null;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View content = content();
        // canScrollVertically(-1) is false when the content is at its top, so a pull down may
        // start; with no content a pull may always start unless pulling is disabled.
        return mPullEnabled && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = content();
        return mPullEnabled && (content == null || !content.canScrollVertically(1));
    }
}
