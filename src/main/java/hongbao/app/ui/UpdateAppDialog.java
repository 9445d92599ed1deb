/*
 * Fills the title and log texts from the constructor arguments. It keeps the context and path for
 * the update button, which opens the path through an ACTION_VIEW Intent.
 */
package hongbao.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import hongbao.app.R;

/**
 * Offers a new version: shows its name and update log; "立即更新" opens the download path in a
 * browser, "以后再说" closes the dialog.
 */
public class UpdateAppDialog extends Dialog {

    /**
     * path must parse to a Uri some installed app can view; otherwise startActivity throws
     * ActivityNotFoundException.
     */
    public UpdateAppDialog(final Context context, String message, final String path, String versionName) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_update_app);
        ((TextView) findViewById(R.id.tv_update_title)).setText("发现新版本 " + versionName);
        ((TextView) findViewById(R.id.tv_update_log)).setText(message);
        findViewById(R.id.btn_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before handing off, so it is not left open behind the
                // browser.
                dismiss();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
            }
        });
        findViewById(R.id.btn_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
