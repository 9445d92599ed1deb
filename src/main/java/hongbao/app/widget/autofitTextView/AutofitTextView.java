/*
 * TextView subclass whose two constructors pass the context and XML attributes straight to
 * TextView; it adds no behaviour of its own.
 */
package hongbao.app.widget.autofitTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used for counters and badges.
 */
public class AutofitTextView extends TextView {

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
