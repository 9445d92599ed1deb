package hongbao.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.loginActivity.LoginActivity;
import hongbao.app.api.AppManager;
import hongbao.app.mode.UserPrivacyModule;

/**
 * Shown when the server reports the account as invalid: the button clears the stored user and
 * token, closes the open screens and opens the login screen. Requests failing together show it
 * once: another is not shown over the screen while one is showing there.
 */
public class ReLoginDialog extends Dialog {

    private static ReLoginDialog showing;

    public ReLoginDialog(final Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_relogin);
        setCancelable(false);
        findViewById(R.id.btn_relogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new UserPrivacyModule(new Handler()).execute(258);
                App.getInstance().setToken("");
                context.startActivity(new Intent(context, LoginActivity.class));
                AppManager.getAppManager().finishAllActivity();
            }
        });
    }

    @Override
    public void show() {
        if (showing != null && showing.isShowing() && showing.getOwnerActivity() == getOwnerActivity()) return;
        showing = this;
        super.show();
    }
}
