/*
 * Inflates a two-button dialog layout and exposes chainable setters returning the same instance.
 * The caller sets the text and then, through setDialogClick, one DialogClick that receives this
 * dialog for both buttons.
 */
package hongbao.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hongbao.app.R;

/**
 * Confirmation dialog: optional title, a message and two buttons reported to a DialogClick.
 */
public class DialogCommon extends Dialog {

    private final TextView tv_title;
    private final TextView tv_message;
    private final TextView btn_ok;
    private final TextView btn_cancel;

    public DialogCommon(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_commen);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        btn_ok = (TextView) findViewById(R.id.btn_dialog_ok);
        btn_cancel = (TextView) findViewById(R.id.btn_dialog_cancel);
    }

    public DialogCommon setTitle(String title) {
        tv_title.setText(title);
        // The title is made visible only here, so without a call it keeps whatever visibility the
        // layout gives it.
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogCommon setMessage(String message) {
        tv_message.setText(message);
        return this;
    }

    /**
     * Neither button dismisses the dialog by itself; the DialogClick must call dismiss on the
     * instance it receives. Until this is called the buttons have no listeners, and click must not
     * be null.
     */
    public DialogCommon setDialogClick(String okText, String cancelText, final DialogClick click) {
        btn_ok.setText(okText);
        btn_cancel.setText(cancelText);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.okClick(DialogCommon.this);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.cancelClick(DialogCommon.this);
            }
        });
        return this;
    }

    public interface DialogClick {
        void okClick(DialogCommon dialogCommon);

        void cancelClick(DialogCommon dialogCommon);
    }
}
