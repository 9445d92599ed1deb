package hongbao.app.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Layout of a floating window shown over other screens.
 */
public class DesktopLayout extends LinearLayout {

    public DesktopLayout(Context context) {
        super(context);
    }
}
