/*
 * Tracks one open row by adapter position in openedPosition and slides its front view with
 * translationX. dispatchTouchEvent records the down point, row and front view of each gesture.
 * Once a move passes the touch slop more horizontally than vertically, isSwipeStart flags a swipe,
 * closes another open row and cancels the ListView's own handling. onTouchEvent then drags the
 * front and, on release, snaps it open or shut at the halfway mark. A data change, a new adapter
 * or a recycled open row forgets the open position.
 */
package hongbao.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import hongbao.app.R;

/**
 * ListView whose rows open by a swipe to the left (or a long press when enabled): the row's child
 * with id swipelist_frontview slides left, leaving offsetLeft pixels of it on screen, and shows
 * what lies behind it. One row is open at a time. A tap on a closed row is onClickFrontView, a tap
 * on the open row closes it and is onClickBackView.
 */
public class AllSwipeListView extends ListView {

    /**
     * Only this mode together with SWIPE_ACTION_REVEAL enables swiping; canSwipe turns every swipe
     * and long-press opening off for any other value.
     */
    public static final int SWIPE_MODE_LEFT = 3;
    public static final int SWIPE_ACTION_REVEAL = 0;

    private BaseSwipeListViewListener swipeListViewListener;
    private int swipeMode = SWIPE_MODE_LEFT;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    /**
     * Pixels of the front view left showing when open; openOffset turns it into the slide
     * distance.
     */
    private float offsetLeft;
    /**
     * Duration of open and close slides in ms; it stays 0 until set, so slides then jump at once.
     */
    private long animationTime;
    private boolean swipeOpenOnLongPress;

    private final int touchSlop;
    /**
     * Adapter position of the open row, or INVALID_POSITION; at most one row is open.
     */
    private int openedPosition = INVALID_POSITION;
    /**
     * swipePosition, swipeFront, downX and downY describe the current gesture and are set on
     * ACTION_DOWN. swiping becomes true once the gesture counts as a horizontal swipe.
     */
    private int swipePosition = INVALID_POSITION;
    private View swipeFront;
    private float downX, downY;
    private boolean swiping;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // After a change, positions may name other rows, so the open position is forgotten.
            openedPosition = INVALID_POSITION;
            if (swipeListViewListener != null) {
                swipeListViewListener.onListChanged();
            }
        }
    };
    private ListAdapter observedAdapter;

    public AllSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens a closed row. On the open row, or with the option off, it
                // returns false and falls through to normal handling.
                if (swipeOpenOnLongPress && canSwipe() && position != openedPosition) {
                    open(position, view);
                    return true;
                }
                return false;
            }
        });
        // A row view leaving the screen is reused for another position, so it is shut first.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                View front = frontOf(view);
                // Only a moved front is reset, and its animation is canceled first so it cannot
                // slide the reused row back out.
                if (front != null && front.getTranslationX() != 0) {
                    front.animate().cancel();
                    front.setTranslationX(0);
                    openedPosition = INVALID_POSITION;
                }
            }
        });
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves with the adapter, so changes of an old adapter no longer reach this
        // list.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(observer);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        openedPosition = INVALID_POSITION;
        super.setAdapter(adapter);
    }

    private boolean canSwipe() {
        return swipeMode == SWIPE_MODE_LEFT && swipeActionLeft == SWIPE_ACTION_REVEAL;
    }

    private static View frontOf(View row) {
        return row == null ? null : row.findViewById(R.id.swipelist_frontview);
    }

    /**
     * Slide distance: a 1080 px front with offsetLeft 200 moves 880 px left. It is never negative,
     * even when offsetLeft exceeds the width.
     */
    private float openOffset(View front) {
        return Math.max(0, front.getWidth() - offsetLeft);
    }

    private View rowAt(int position) {
        // Children exist only for visible rows, so a position scrolled off screen gives null, and
        // frontOf then returns null.
        return getChildAt(position - getFirstVisiblePosition());
    }

    private void slide(View front, float x) {
        front.animate().translationX(x).setDuration(animationTime);
    }

    private void open(int position, View row) {
        // Closing first keeps at most one row open.
        if (openedPosition != INVALID_POSITION) {
            close();
        }
        View front = frontOf(row);
        if (front == null) {
            return;
        }
        // The position is set before the slide starts, so a tap during the animation already
        // counts as a tap on the open row.
        openedPosition = position;
        if (swipeListViewListener != null) {
            swipeListViewListener.onStartOpen(position, SWIPE_ACTION_REVEAL, false);
        }
        slide(front, -openOffset(front));
    }

    private void close() {
        int position = openedPosition;
        // Cleared before the callback, so the listener sees no open row. An open row scrolled off
        // screen gets no slide here; its front is reset when it is recycled.
        openedPosition = INVALID_POSITION;
        if (swipeListViewListener != null) {
            swipeListViewListener.onStartClose(position, false);
        }
        View front = frontOf(rowAt(position));
        if (front != null) {
            slide(front, 0);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (swipeListViewListener != null) {
            // A tap on the open row closes it before the listener hears of it. super still runs,
            // so any OnItemClickListener fires too.
            if (position == openedPosition) {
                close();
                swipeListViewListener.onClickBackView(position);
            } else {
                swipeListViewListener.onClickFrontView(position);
            }
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the gesture once a swipe starts keeps child views from receiving the rest of it.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSwipeStart(MotionEvent ev) {
        // Once flagged, a swipe stays one for the rest of the gesture. With no front view under
        // the down point, or swiping disabled, nothing starts.
        if (swiping || swipeFront == null || !canSwipe()) {
            return swiping;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With slop 16, a move of 20 right and 5 down starts a swipe, while 20 right and 30 down
        // stays a scroll.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            if (openedPosition != INVALID_POSITION && openedPosition != swipePosition) {
                close();
            }
            // A copy of the event marked ACTION_CANCEL ends the ListView's own press and scroll
            // tracking, so the swipe does not also scroll or click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return swiping;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // pointToPosition gives INVALID_POSITION between or below rows, which leaves
            // swipeFront null and disables swiping for this gesture.
            swipePosition = pointToPosition((int) downX, (int) downY);
            swipeFront = swipePosition == INVALID_POSITION ? null : frontOf(rowAt(swipePosition));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isSwipeStart(ev)) {
                    // The drag starts from where the row rests and is clamped to -openOffset..0.
                    // With offset 880, an open row dragged 300 right sits at -580, and a closed
                    // row dragged right stays at 0.
                    float start = swipePosition == openedPosition ? -openOffset(swipeFront) : 0;
                    float x = Math.min(0, Math.max(-openOffset(swipeFront), start + ev.getX() - downX));
                    swipeFront.setTranslationX(x);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    boolean opened = swipePosition == openedPosition;
                    // Past half the open distance the row ends open, otherwise shut: with offset
                    // 880, -500 opens and -300 closes.
                    if (swipeFront.getTranslationX() < -openOffset(swipeFront) / 2) {
                        if (opened) {
                            // Already open: it only slides back, without a second onStartOpen.
                            slide(swipeFront, -openOffset(swipeFront));
                        } else {
                            open(swipePosition, rowAt(swipePosition));
                        }
                    } else if (opened) {
                        close();
                    } else {
                        // A closed row not dragged far enough slides back without close callbacks.
                        slide(swipeFront, 0);
                    }
                    // Consuming the release keeps the cancelled ListView handling from treating it
                    // as a click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
