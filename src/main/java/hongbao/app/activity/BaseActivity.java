/*
 * Subclasses call setContentView, then one of the title setters. Those setters find R.id.rl_title
 * and wire its side views to leftClick and rightClick. Network code posts Messages to a
 * ResultHandler, which calls successHandle or failedHandle with the handler's request number. The
 * default failedHandle closes the loading dialog and hands the error to checkError, which turns it
 * into a toast or a re-login dialog. Both the hardware back key and the left title view close the
 * screen by default: overriding back changes only the key, and overriding leftClick changes only
 * the title view.
 */
package hongbao.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.api.AppManager;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.ui.ReLoginDialog;
import hongbao.app.ui.SystemBarTintManager;
import hongbao.app.volley.NetworkError;
import hongbao.app.volley.ParseError;
import hongbao.app.volley.ServerError;
import hongbao.app.volley.TimeoutError;
import hongbao.app.volley.VolleyError;

/**
 * Base for plain (non-fragment) screens: registers with AppManager, tints the status bar, routes
 * the back key to back(), and shares the title-bar (R.id.rl_title) and network-error helpers.
 */
public class BaseActivity extends Activity {

    /**
     * Message.what values that ResultHandler understands; any other value is ignored.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    /**
     * Set by every title setter. It is null when the layout has no rl_title, and then the setters
     * do nothing. Subclasses use it after a setter has run.
     */
    protected View titleParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // The translucent status flag is set only on API 19 and later. The tint manager is set up
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_bg);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the window's other flags as
        // they are.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Null is ignored (returns false), as is the verification-failure message.
     */
    public boolean checkError(VolleyError err) {
        // The error type is checked before the message, so the two message comparisons apply only
        // to errors that are none of the four types.
        if (err != null) {
            if (err instanceof TimeoutError) {
                App.sendToastMessage(getString(R.string.net_error_timeoutmsg));
            } else if (err instanceof ServerError) {
                App.sendToastMessage(getString(R.string.net_error_servic));
            } else if (err instanceof NetworkError) {
                App.sendToastMessage(getString(R.string.net_error_msg));
            } else if (err instanceof ParseError) {
                App.sendToastMessage(getString(R.string.net_getdata_format_msg));
            } else if ("账号无效，请重新登录".equals(err.getMessage())) {
                // Keeps a dialog from being shown on a screen that is already closing.
                if (!isFinishing()) {
                    ReLoginDialog reLoginDialog = new ReLoginDialog(this);
                    reLoginDialog.show();
                }
            } else if ("验证失败".equals(err.getMessage())) {
                // Returns false with no toast, leaving the verification failure to the caller.
                return false;
            } else {
                App.sendToastMessage(err.getMessage());
            }
            // True means the error was reported to the user, by a toast or by the re-login dialog.
            return true;
        }
        return false;
    }

    public void makeText(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public DisplayMetrics getDisplayMetrics() {
        // Fills a new object from the default display each call, so it reflects the display as it
        // is at that moment.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 设置返回键 title名称 右边文字名称
     */
    protected void setTitleNames(String leftName, String titleName, String rightName) {
        // Each setter finds the title again and attaches new listeners, so it can be called more
        // than once.
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            // The click listener is attached even when an empty name hides the view.
            setTitles(leftName, initLeft());
            setTitles(titleName, (TextView) titleParent.findViewById(R.id.tv_title));
            setTitles(rightName, initRight());
        }
    }

    /**
     * 设置标题左右图标
     */
    protected void setTitleImg(int leftImg, String titleName, int rightImg) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            setLeftImg(leftImg, initLeft());
            setTitles(titleName, (TextView) titleParent.findViewById(R.id.tv_title));
            setRightImg(rightImg, initRight());
        }
    }

    /**
     * Left icon, title, and a clickable text on the right (empty hides it).
     */
    protected void setTitleContent(int leftImg, String titleName, String rightName) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            setLeftImg(leftImg, initLeft());
            setTitles(titleName, (TextView) titleParent.findViewById(R.id.tv_title));
            setTitles(rightName, initRight());
        }
    }

    /**
     * Sets only the middle title; the side views keep their own listeners.
     */
    protected void setMidTitle(String titleName) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            setTitles(titleName, (TextView) titleParent.findViewById(R.id.tv_title));
        }
    }

    private TextView initLeft() {
        // The title layout must contain tv_title_left and tv_title_right, because initLeft and
        // initRight use the found views without a null check.
        TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        return left;
    }

    private TextView initRight() {
        TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        return right;
    }

    protected void setTitles(String name, TextView textView) {
        // Both null and "" hide the view instead of showing empty text.
        if (name != null && !name.isEmpty()) {
            textView.setText(name);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 标题左边点击事件  默认关闭
     */
    protected void leftClick() {
        finish();
    }

    /**
     * 标题右边点击事件  由子类重写
     */
    protected void rightClick() {
    }

    /**
     * A left image of 0 falls back to the back arrow.
     */
    public void setLeftImg(int leftImg, TextView textView) {
        // Example: setTitleImg(0, …, 0) still shows the back arrow on the left, while the right
        // view stays unchanged.
        if (leftImg == 0) {
            leftImg = R.drawable.back;
        }
        if (textView != null) {
            Drawable drawable = getResources().getDrawable(leftImg);
            // setCompoundDrawables draws only drawables that have bounds, so they are set from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Replaces all four compound drawables of the left view with the left icon alone.
            textView.setCompoundDrawables(drawable, null, null, null); //设置左图标
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A right image of 0 leaves the right view unchanged.
     */
    public void setRightImg(int rightImg, TextView textView) {
        // A 0 id skips everything, including making the view visible.
        if (textView != null && rightImg != 0) {
            Drawable drawable = getResources().getDrawable(rightImg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null); //设置右图标
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 返回键统一交给 back() 处理
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down calls back. Repeats from a held key and the key-up are still
            // consumed by the return below, so Activity.onBackPressed never runs.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                back();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void back() {
        finish();
    }

    /**
     * Delivers results to successHandle (what 1) or failedHandle (what 2). netNum identifies the
     * request.
     */
    public class ResultHandler extends Handler {

        /**
         * Always replaced by the constructor argument.
         */
        private int netNum = -1;

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is passed on unchanged: on success it is whatever the request produced, on
            // failure the error.
            switch (msg.what) {
                case SUCCESS:
                    successHandle(msg.obj, netNum);
                    break;
                case FAILED:
                    failedHandle(msg.obj, netNum);
                    break;
            }
        }
    }

    /**
     * Does nothing by default; subclasses switch on netNum to tell their requests apart.
     */
    protected void successHandle(Object obj, int netNum) {

    }

    /**
     * Closes this screen's loading dialog and reports the error. obj must be a VolleyError or null.
     */
    protected void failedHandle(Object obj, int netNum) {
        // Dismissing runs even for requests that never showed a loading dialog.
        ProgressDialogUtil.dismiss(this);
        checkError((VolleyError) obj);
    }
}
