package hongbao.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout around a list; OnLoadListener is the load-more callback of its users.
 */
public class SwipeRefreshLayoutListView extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    public SwipeRefreshLayoutListView(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
