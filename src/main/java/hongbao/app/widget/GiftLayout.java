/*
 * Shows a full-screen, half-transparent overlay with a single open button and a close icon. The
 * first tap on the open button switches its background, sets isOpen so later taps do nothing, and
 * sends a money request with an empty code. On success the handler writes the returned text onto
 * that button and plays get.mp3 from the assets; on failure it shows a toast for the network
 * error. The close icon removes the overlay through the WindowManager set by setDesktopLayout and
 * releases the player.
 */
package hongbao.app.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.mode.HomeModule;
import hongbao.app.volley.NetworkError;
import hongbao.app.volley.ParseError;
import hongbao.app.volley.ServerError;
import hongbao.app.volley.TimeoutError;
import hongbao.app.volley.VolleyError;

public class GiftLayout extends LinearLayout implements View.OnClickListener {
    WindowManager mWindowManager;
    private boolean isOpen = false;
    private LinearLayout.LayoutParams params;
    private TextView btn_open_gift;
    private ImageView gift_close;
    /**
     * Runs on the thread that built the layout. A what of SUCCESS puts obj, a String, straight
     * onto the open button; any other what casts obj to VolleyError.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                String money = (String) msg.obj;
                btn_open_gift.setText(money);
                playMusic("get.mp3");

            } else {
                checkError((VolleyError) msg.obj);
            }

        }
    };
    private final int SUCCESS = 0, FAILED = 1;
    private MediaPlayer mMediaPlayer;

    public GiftLayout(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);

        View view = LayoutInflater.from(context).inflate(R.layout.gift_layout, null);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // These explicit sizes replace the FILL_PARENT values, so the overlay takes the size
        // stored in App.
        params.height = App.windowHeight;        //设置布局高度
        params.width = App.windowWidth;          //设置布局宽度
        btn_open_gift = (TextView) view.findViewById(R.id.btn_open_gift);
        gift_close = (ImageView) view.findViewById(R.id.gift_close);
        btn_open_gift.setOnClickListener(this);
        gift_close.setOnClickListener(this);
        view.setLayoutParams(params);                    //布局是手机整个屏幕
        isOpen = false;
        mMediaPlayer = new MediaPlayer();
        // An alpha of 125 out of 255 gives about half opacity of black.
        setBackgroundColor(Color.argb(125, 0, 0, 0));    //设置布局背景透明度
        addView(view);
    }

    /**
     * Unlike the keypad layout, stop is inside the try here, so a failure there is also printed
     * and swallowed. The asset descriptor's offset and length limit playback to that file, and the
     * descriptor is closed after setDataSource.
     */
    public void playMusic(String files) {
        try {
            mMediaPlayer.stop();

            mMediaPlayer.reset();
            AssetManager am = App.getInstance().getAssets();
            AssetFileDescriptor fileDescriptor = am.openFd(files);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            fileDescriptor.close();
            mMediaPlayer.prepare();
            mMediaPlayer.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true for the four recognised error types, each shown with its own string resource.
     * Other errors show their raw message and return false; null returns false silently.
     */
    public boolean checkError(VolleyError err) {
        if (err != null) {
            if (err instanceof TimeoutError) {
                App.sendToastMessage(App.getContext().getString(R.string.net_error_timeoutmsg));
                return true;
            } else if (err instanceof ServerError) {
                App.sendToastMessage(App.getContext().getString(R.string.net_error_servic));
                return true;
            } else if (err instanceof NetworkError) {
                App.sendToastMessage(App.getContext().getString(R.string.net_error_msg));
                return true;
            } else if (err instanceof ParseError) {
                App.sendToastMessage(App.getContext().getString(R.string.net_getdata_format_msg));
                return true;
            } else {
                App.sendToastMessage(err.getMessage());
                return false;
            }
        } else
            return false;


    }

    public void setDesktopLayout(WindowManager mWindowManager) {
        this.mWindowManager = mWindowManager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_gift:
                // isOpen is set before the request goes out, so double taps cannot send a second
                // request while the first is pending.
                if (!isOpen) {
                    btn_open_gift.setBackgroundResource(R.drawable.gift_open);
                    isOpen = true;
                    HomeModule.getInstance().getPacketMoney(handler, "", 0, 1);
                }
                break;
            case R.id.gift_close:
                // Requires setDesktopLayout to have been called. The player is released here, so
                // get.mp3 cannot be played after the overlay is closed.
                mWindowManager.removeView(GiftLayout.this);
                mMediaPlayer.release();
                break;

        }
    }
}
