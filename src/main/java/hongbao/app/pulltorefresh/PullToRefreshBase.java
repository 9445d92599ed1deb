/*
 * Touch handling drives the whole behaviour. onInterceptTouchEvent records the down position and
 * takes the gesture away from T once startPull sees enough movement toward a reachable edge.
 * onTouchEvent then grows the zero-height header or footer TextView by half the finger travel,
 * switching its label at a 48 dp threshold. On release it either collapses both indicators or sets
 * mRefreshing and calls the listener. mRefreshing blocks further pulls until onRefreshComplete
 * clears it.
 */
package hongbao.app.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hongbao.app.R;

/**
 * A vertical container around a scrolling view T. Dragging down while T is at its top, or up while
 * it is at its bottom, opens a header or footer; letting go once it is open past the threshold
 * calls the listener, and the indicator stays until onRefreshComplete. Views declared inside it in
 * XML go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * mPulling holds one of these, telling which indicator the current gesture drives; it is reset
     * on every ACTION_DOWN.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private T mRefreshableView;
    private TextView mHeader, mFooter;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mListener;
    private final int mTouchSlop;
    /**
     * This is the release distance in px and also the indicator's height while refreshing. For
     * example, density 3.0 gives 144 px.
     */
    private final int mThreshold;
    private float mDownY;
    private int mPulling = PULL_NONE;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = createIndicator(context);
        mFooter = createIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // createRefreshableView receives the same attrs, so T would otherwise carry the id
        // declared in XML. Clearing it leaves that id on this container only.
        mRefreshableView.setId(View.NO_ID);
        // These calls go to super.addView because the overridden addView would route them into T.
        // Both indicators start at height 0, hidden, and T's weight of 1 gives it all the
        // remaining height.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // A textRes of 0 leaves the labels as they are and only collapses the heights.
        setIndicator(mHeader, 0, 0);
        setIndicator(mFooter, 0, 0);
    }

    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false exactly when T cannot scroll further up, that is, when
        // it sits at its top.
        return !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children inflated from XML arrive here after construction, so they land inside T
        // whenever T is a ViewGroup, such as a ScrollView.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(Color.GRAY);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return indicator;
    }

    private void setIndicator(TextView indicator, int height, int textRes) {
        if (textRes != 0) {
            indicator.setText(textRes);
        }
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        // The layout params are null until the view is added. The height is only reassigned when
        // it changes, to avoid a layout pass for every move with the same distance.
        if (lp != null && lp.height != height) {
            lp.height = height;
            indicator.setLayoutParams(lp);
        }
    }

    /**
     * Starts a pull when the finger has moved past the touch slop towards an edge that T has
     * reached and the mode allows.
     */
    private boolean startPull(float y) {
        if (mRefreshing || mListener == null) {
            return false;
        }
        float dy = y - mDownY;
        // For example, with a 24 px slop, a downward move of 30 px while T is at its top starts a
        // header pull. A pull from the end also needs Mode.BOTH.
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPulling = PULL_START;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPulling = PULL_END;
        }
        return mPulling != PULL_NONE;
    }

    private int pullDistance(float y) {
        // The finger travel is halved and clamped at 0. For example, 200 px down gives a 100 px
        // header, which is below a 144 px threshold, so the "pull" label shows. Moving back above
        // the down point gives 0.
        float dy = (y - mDownY) / 2;
        return (int) Math.max(0, mPulling == PULL_START ? dy : -dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == PULL_NONE) {
                    startPull(ev.getY());
                }
                break;
        }
        // Returning true once a pull has started makes the system send T an ACTION_CANCEL and
        // route the rest of the gesture to onTouchEvent.
        return mPulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = PULL_NONE;
                // Claiming the down event when it reached this view directly is what lets the
                // following moves arrive here.
                return !mRefreshing && mListener != null;
            case MotionEvent.ACTION_MOVE:
                // The method keeps consuming moves while the slop has not been passed, so the
                // gesture stays with this view until it decides.
                if (mPulling == PULL_NONE && !startPull(ev.getY())) {
                    return true;
                }
                int distance = pullDistance(ev.getY());
                if (mPulling == PULL_START) {
                    setIndicator(mHeader, distance, distance >= mThreshold
                            ? R.string.ptr_release_label : R.string.ptr_pull_label);
                } else {
                    setIndicator(mFooter, distance, distance >= mThreshold
                            ? R.string.ptr_release_more_label : R.string.ptr_pull_more_label);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling == PULL_NONE) {
                    return false;
                }
                // Only an ACTION_UP past the threshold fires. A cancel or a short pull collapses
                // the indicators through onRefreshComplete.
                boolean fire = ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev.getY()) >= mThreshold;
                // The direction is copied before mPulling is reset. mRefreshing is set before the
                // listener runs, so a listener that calls onRefreshComplete synchronously leaves a
                // consistent state.
                int pulling = mPulling;
                mPulling = PULL_NONE;
                if (!fire) {
                    onRefreshComplete();
                } else if (pulling == PULL_START) {
                    mRefreshing = true;
                    setIndicator(mHeader, mThreshold, R.string.ptr_refreshing_label);
                    mListener.onPullDownToRefresh(this);
                } else {
                    mRefreshing = true;
                    setIndicator(mFooter, mThreshold, R.string.ptr_loading_label);
                    mListener.onPullUpToRefresh(this);
                }
                return true;
        }
        return false;
    }
}
