package hongbao.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import hongbao.app.R;

/**
 * Tells the user the balance is too low for the action; the button closes it.
 */
public class BalanceLackDialog extends Dialog {

    public BalanceLackDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_balance_lack);
        findViewById(R.id.btn_balance_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
