package hongbao.app.uis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator of layout_base (a plain spinning ProgressBar).
 */
public class BaseLoading extends ProgressBar {

    public BaseLoading(Context context) {
        super(context);
    }

    public BaseLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
