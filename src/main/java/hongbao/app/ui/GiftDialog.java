package hongbao.app.ui;

import android.app.Dialog;
import android.content.Context;

import hongbao.app.R;

/**
 * Gift dialog; PandoraDetailActivity only declares a field of this type.
 */
public class GiftDialog extends Dialog {

    public GiftDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
