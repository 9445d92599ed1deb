/*
 * A base activity that registers itself with AppManager on creation. On Android 4.4 and up it
 * makes the status bar translucent, and it tints the bar through the overridable
 * setSystemBarColor. Results flow through ResultHandler to successHandle or failedHandle.
 * failedHandle feeds checkError, which here reports whether it handled the error. The title-bar
 * helpers mirror the fragment's but search the activity's content view. Every back key event is
 * taken over and routed to back(), and exit() gives a press-twice-to-quit guard.
 */
package hongbao.app.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.api.AppManager;
import hongbao.app.ui.ReLoginDialog;
import hongbao.app.ui.SystemBarTintManager;
import hongbao.app.volley.Cache;
import hongbao.app.volley.NetworkError;
import hongbao.app.volley.ParseError;
import hongbao.app.volley.ServerError;
import hongbao.app.volley.TimeoutError;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.DiskBasedCache;
import hongbao.app.volley.toolbox.ImageLoader;
import hongbao.app.volley.volleyUtils.BitmapUtil;

import java.io.File;

public class BaseFragmentActivity extends FragmentActivity {

    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    /**
     * The window in milliseconds: a second exit() call within 2000 ms of the prompt ends the
     * process.
     */
    private static final int EXIT_TIME = 2000;
    protected View titleParent;
    /**
     * Holds the time of the last exit prompt. Starting at 0 makes the first exit() call always
     * prompt, because the current time minus 0 exceeds 2000.
     */
    private long time = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered on every onCreate, so each instance, including recreated
        // ones, is added to AppManager.
        AppManager.getAppManager().addActivity(this);
        //只有在安卓4.4及以上版本才可使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setTranslucentStatus uses a KITKAT-level flag (see @TargetApi(Build.VERSION_CODES.KITKAT)), so it is only
            // called on 4.4 and up.
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // Called after tinting is enabled, so a subclass override only needs to pick a color or
        // resource.
        setSystemBarColor(tintManager);
    }

    protected void setSystemBarColor(SystemBarTintManager tintManager){
        tintManager.setStatusBarTintResource(R.color.title_bg);
    }

    /**
     * Returns true when the error was reported, including the re-login case where the dialog is
     * skipped because the activity is finishing. Returns false for null and for the
     * verification-failure message. For example, a TimeoutError shows the timeout toast and
     * returns true. Unlike the fragment version there is no attachment check.
     */
    public boolean checkError(VolleyError err) {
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
                if (!isFinishing()) {
                    ReLoginDialog reLoginDialog = new ReLoginDialog(this);
                    reLoginDialog.show();
                }
            } else if ("验证失败".equals(err.getMessage())) {
                return false;
            } else {
                App.sendToastMessage(err.getMessage());
            }
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared, and the other window flags are kept.
        // setAttributes is what applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void makeText(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置返回键 title名称 右边文字名称
     */
    protected void setTitleNames(String leftName, String titleName, String rightName) {
        // Searches the content view, so call this after setContentView or rl_title will not be
        // found.
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title's left view calls finish() directly instead of back(), so a
                    // subclass override of back() does not apply to title taps.
                    finish();
                }
            });
            setTitles(leftName, left);
            setTitles(titleName, (TextView) titleParent.findViewById(R.id.tv_title));
            TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
            setTitles(rightName, right);
        }
    }

    private void setTitles(String name, TextView textView) {
        if (name != null && !name.isEmpty()) {
            textView.setText(name);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * 设置标题左右图标
     */
    protected void setTitleImg(int leftImg, String titleName, int rightImg) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setLeftImg(leftImg, left);
            setTitles(titleName, (TextView) titleParent.findViewById(R.id.tv_title));
            TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
            setRightImg(rightImg, right);
        }
    }

    /**
     * 标题点击事件  由子类重写
     */
    protected void rightClick() {
    }

    /**
     * A leftImg of 0 falls back to the back arrow, and the drawable gets bounds because
     * setCompoundDrawables needs them to draw.
     */
    public void setLeftImg(int leftImg, TextView textView) {
        if (leftImg == 0) {
            leftImg = R.drawable.back;
        }
        if (textView != null) {
            Drawable drawable = getResources().getDrawable(leftImg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null); //设置左图标
            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A text left label combined with an icon on the right. A rightImg of 0 leaves the right view
     * as the layout defined it.
     */
    protected void setTitleRightImg(String leftName, String titleName, int rightImg) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setTitles(leftName, left);
            setTitles(titleName, (TextView) titleParent.findViewById(R.id.tv_title));
            TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
            setRightImg(rightImg, right);
        }
    }

    /**
     * A rightImg of 0 leaves the view untouched.
     */
    public void setRightImg(int rightImg, TextView textView) {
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
        boolean flag = false;
        // The back key is consumed for every action. Only the first ACTION_DOWN, with repeat count
        // 0, calls back(), and ACTION_UP or repeats return true without calling anything. Any
        // other key goes to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            flag = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {

                back();

                return flag;
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * By default this only finishes the activity. Subclasses override it, as MainActivity does, to
     * change what the back key means.
     */
    protected void back() {
        finish();
    }

    protected void exit() {
        // For example, with time still 0 and the clock at 10,000, the difference is over 2000, so
        // the prompt shows and time becomes 10,000. A second call at 11,500 gives 1,500, so
        // System.exit(0) ends the process.
        if ((System.currentTimeMillis() - time) > EXIT_TIME) {
            makeText("再按一次退出程序");
            time = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**
     * Delivers results to successHandle or failedHandle. netNum identifies the request. Other what
     * values are ignored.
     */
    public class ResultHandler extends Handler {

        private int netNum = -1;

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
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

    protected void successHandle(Object obj, int netNum) {

    }

    protected void failedHandle(Object obj, int netNum) {
        checkError((VolleyError) obj);
    }

    @Override
    protected void onStop() {
        App.getInstance().getRequestQueue().cancelAll(new Object());
        super.onStop();
    }

    /**
     * Bitmaps are stored as encoded bytes keyed by URL and decoded again on every getBitmap. A
     * miss, or bytes that fail to decode, yields null.
     */
    public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {
        public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
            super(rootDirectory, maxCacheSizeInBytes);
        }

        public DiskBitmapCache(File cacheDir) {
            super(cacheDir);
        }

        @Override
        public Bitmap getBitmap(String url) {
            Cache.Entry requestedItem = get(url);

            if (requestedItem == null) {
                return null;
            }

            return (BitmapFactory.decodeByteArray(requestedItem.data, 0, requestedItem.data.length));
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            Cache.Entry entry= new Cache.Entry();
            entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
            put(url, entry);
        }
    }


    /**
     * Uses android.util.LruCache without sizeOf, so maxSize counts bitmaps, not bytes.
     */
    public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        public BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
