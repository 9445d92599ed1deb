/*
 * An abstract fragment base that inflates the layout a subclass names, then calls initView on that
 * root and, once the host activity exists, initData. Network results arrive through ResultHandler,
 * which routes them to successHandle (empty by default) or failedHandle, whose default casts to
 * VolleyError and passes it to checkError. The title-bar helpers look up rl_title inside rootView.
 * They wire the left view to finish the host activity and the right view to rightClick, and show
 * or hide each piece by its text or icon. Two ImageLoader cache adapters are also provided, one
 * disk-backed and one in memory.
 */
package hongbao.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.ui.ReLoginDialog;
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

public abstract class BaseFragment extends Fragment {

    /**
     * These are the what codes ResultHandler understands, so any code posting results to it must
     * use exactly these values.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    protected View rootView;
    protected View titleParent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout root's own layout_ attributes are not resolved against
        // container. rootView is kept because findViewById and the title helpers read it, so they
        // must not run before onCreateView.
        rootView = inflater.inflate(getLayoutId(), null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because onCreateView runs before onActivityCreated, initData always comes after initView
        // and can use the views set up there.
        initData();
    }

    public abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initData();


    /**
     * Hands network results to successHandle or failedHandle on this handler's thread. netNum
     * tells a subclass which request answered. Messages whose what is neither SUCCESS nor FAILED
     * are dropped.
     */
    public class ResultHandler extends Handler {

        /**
         * Fixed per handler instance and passed unchanged to both callbacks, so one subclass can
         * tell several concurrent requests apart by giving each its own handler.
         */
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

    /**
     * The default ignores the result, and subclasses override it to read obj. The type of obj
     * depends on the request that answered.
     */
    protected void successHandle(Object obj, int netNum) {

    }

    /**
     * A FAILED message carrying anything other than a VolleyError throws ClassCastException here.
     * A null obj passes the cast, and checkError then shows nothing.
     */
    protected void failedHandle(Object obj, int netnum) {
        checkError((VolleyError) obj);
    }

    /**
     * Type checks come before message checks, so a timeout, server, network or parse error never
     * reaches the message comparisons. The account-invalid message opens the re-login dialog only
     * while the activity is not finishing. The verification-failure message is silently ignored.
     * Any other message is toasted as is. A fragment no longer attached to its activity shows nothing.
     */
    public void checkError(VolleyError err) {
        if (err != null && getActivity() != null) {
            if (err instanceof TimeoutError) {
                App.sendToastMessage(getString(R.string.net_error_timeoutmsg));
            } else if (err instanceof ServerError) {
                App.sendToastMessage(getString(R.string.net_error_servic));
            } else if (err instanceof NetworkError) {
                App.sendToastMessage(getString(R.string.net_error_msg));
            } else if (err instanceof ParseError) {
                App.sendToastMessage(getString(R.string.net_getdata_format_msg));
            } else if ("账号无效，请重新登录".equals(err.getMessage())) {
                if (!getActivity().isFinishing()) {
                    ReLoginDialog reLoginDialog = new ReLoginDialog(getActivity());
                    reLoginDialog.show();
                }
            } else if ("验证失败".equals(err.getMessage())) {

            } else {
                App.sendToastMessage(err.getMessage());
            }
        }
    }

    /**
     * The host activity is the toast's context, so call this only while the fragment is attached.
     */
    public void makeText(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Launches through the host activity instead of the fragment's own path, so getActivity() must
     * be non-null when this is called.
     */
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    protected void setTitleNames(String leftName, String titleName, String rightName) {
        // If the layout has no rl_title, nothing happens. If it has one, tv_title_left, tv_title
        // and tv_title_right must exist inside it, because their listeners and text are set
        // without null checks.
        titleParent = rootView.findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            // A null or empty name hides the view with GONE, but the click listener stays attached
            // to it.
            setTitles(leftName, left);
            setTitles(titleName, (TextView) titleParent.findViewById(R.id.tv_title));
            TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
            setTitles(rightName, (TextView) titleParent.findViewById(R.id.tv_title_right));
        }
    }



    /**
     * A leftImg of 0 falls back to the back arrow, while a rightImg of 0 leaves the right view as
     * the layout defined it.
     */
    protected void setTitleImg(int leftImg, String titleName, int rightImg) {
        titleParent = rootView.findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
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

    private void setLeftImg(int leftImg, TextView textView) {
        // 0 is not a valid resource id, so it stands for "use the default back icon".
        if (leftImg == 0) {
            leftImg = R.drawable.back;
        }
        if (textView != null) {
            Drawable drawable = getResources().getDrawable(leftImg);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first, or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null); //设置左图标
            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置标题右图标 并可点击
     */
    private void setRightImg(int rightImg, TextView textView) {
        // Unlike setLeftImg there is no fallback here, and a 0 id changes nothing.
        if (textView != null && rightImg != 0) {
            Drawable drawable = getResources().getDrawable(rightImg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null); //设置右图标
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void setTitles(String name, TextView textView) {
        // For example, "Save" sets the text and shows the view, while both "" and null hide it.
        if (name != null && !name.isEmpty()) {
            textView.setText(name);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * The search covers only the fragment's inflated layout, and only after onCreateView has set
     * rootView.
     */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Bitmaps are stored as encoded bytes in a disk cache keyed by URL. Each getBitmap call
     * decodes the whole entry again, and putBitmap fills only the entry's data.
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

            // decodeByteArray returns null for bytes that are not a decodable image, which the
            // loader sees as a cache miss.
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
     * sizeOf is not overridden, so LruCache counts each bitmap as 1 and maxSize caps the number of
     * bitmaps, not bytes.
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
