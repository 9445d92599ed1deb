/*
 * Shows a full-screen, half-transparent overlay with a ten-key pad for entering a code of up to
 * four digits, an image, a close icon and a money button. The constructor sends a first money
 * request with an empty code, and the num_ok key sends another one with the digits typed so far.
 * Each reply reaches the handler: on success the amount is shown as "+amount" on tv_money after a
 * short delay, and on failure a toast explains the network error. Clicks on the close icon or on
 * tv_money remove the overlay through the WindowManager set by setDesktopLayout, so that method
 * must be called before either can be clicked.
 */
package hongbao.app.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.mode.HomeModule;
import hongbao.app.volley.NetworkError;
import hongbao.app.volley.ParseError;
import hongbao.app.volley.ServerError;
import hongbao.app.volley.TimeoutError;
import hongbao.app.volley.VolleyError;

public class GiftAdsLayout extends LinearLayout implements View.OnClickListener {
    WindowManager mWindowManager;
    private boolean isOpen = false;
    private LinearLayout.LayoutParams params;
    private TextView num1, num2, num3, num4, num5, num6, num7, num8, num9, num0;
    private ImageView gift_close;
    private TextView num_ok;
    private TextView num_clear;
    private Button tv_money;
    private ImageView iv_num;
    private String code = "";
    private String money;
    /**
     * Built with no Looper, so it delivers on the thread that constructs the layout. A what of
     * SUCCESS (0) carries the amount as a String in obj; any other what is treated as a failure,
     * and obj is cast to VolleyError.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                money = (String) msg.obj;
                System.out.println("money" + money);
                // Only the stored field is read later: getPackageMoney reads money when its
                // delayed task runs, not the value at the time of this message.
                getPackageMoney();
            } else {
                checkError((VolleyError) msg.obj);
            }

        }
    };
    private final int SUCCESS = 0, FAILED = 1;
    private MediaPlayer mMediaPlayer;

    public GiftAdsLayout(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        // Sent before the views are looked up, so a reply can only be handled safely because the
        // handler runs on this same thread after the constructor returns.
        HomeModule.getInstance().getPacketMoney(handler, "", 0, 1);

        View view = LayoutInflater.from(context).inflate(R.layout.gift_ads_layout, null);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // These explicit sizes replace the FILL_PARENT values passed above, so the inflated view
        // takes the size stored in App.
        params.height = App.windowHeight;        //设置布局高度
        params.width = App.windowWidth;          //设置布局宽度
        gift_close = (ImageView) view.findViewById(R.id.gift_close);
        iv_num = (ImageView) view.findViewById(R.id.iv_num);
        num0 = (TextView) view.findViewById(R.id.num0);
        num1 = (TextView) view.findViewById(R.id.num1);
        num2 = (TextView) view.findViewById(R.id.num2);
        num3 = (TextView) view.findViewById(R.id.num3);
        num4 = (TextView) view.findViewById(R.id.num4);
        num5 = (TextView) view.findViewById(R.id.num5);
        num6 = (TextView) view.findViewById(R.id.num6);
        num7 = (TextView) view.findViewById(R.id.num7);
        num8 = (TextView) view.findViewById(R.id.num8);
        num9 = (TextView) view.findViewById(R.id.num9);
        num_clear = (TextView) view.findViewById(R.id.num_clear);
        num_ok = (TextView) view.findViewById(R.id.num_ok);
        tv_money = (Button) view.findViewById(R.id.tv_money);
        tv_money.setOnClickListener(this);
        tv_money.setVisibility(View.VISIBLE);
        gift_close.setOnClickListener(this);
        num0.setOnClickListener(this);
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        num_clear.setOnClickListener(this);
        num_ok.setOnClickListener(this);
        view.setLayoutParams(params);                    //布局是手机整个屏幕
        // isOpen is only ever assigned false in this class, so num_ok sends a request on every
        // press.
        isOpen = false;
        mMediaPlayer = new MediaPlayer();
        // An alpha of 125 out of 255 gives a black tint of about half opacity behind the inflated
        // view.
        setBackgroundColor(Color.argb(125, 0, 0, 0));    //设置布局背景透明度
        addView(view);
    }

    /**
     * The player is reset before each new source, so one instance can be reused across calls. The
     * asset is opened as a descriptor with an offset and length because the file sits inside the
     * packaged assets rather than as a standalone file. The descriptor is closed once
     * setDataSource has taken it.
     */
    public void playMusic(String files) {
        mMediaPlayer.stop();
        try {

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
     * Returns true when the error is one of the four recognised types, each shown with its own
     * string resource. Any other error shows its raw message and returns false; null returns false
     * with no toast.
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

    /**
     * Stores the WindowManager that onClick later uses to remove this overlay.
     */
    public void setDesktopLayout(WindowManager mWindowManager) {
        this.mWindowManager = mWindowManager;
    }

    public void setImgUrl(String url) {
        ImageLoader.getInstance().displayImage(url, iv_num);
    }

    @Override
    public void onClick(View v) {
        // Both tv_money and gift_close remove the overlay and release the player, so playMusic
        // must not be called after either of them.
        switch (v.getId()) {
            case R.id.tv_money:
                mWindowManager.removeView(GiftAdsLayout.this);
                mMediaPlayer.release();
                break;
            case R.id.num1:
                setNum(num1, "1");
                break;
            case R.id.num2:
                setNum(num2, "2");
                break;
            case R.id.num3:
                setNum(num3, "3");
                break;
            case R.id.num4:
                setNum(num4, "4");
                break;
            case R.id.num5:
                setNum(num5, "5");
                break;
            case R.id.num6:
                setNum(num6, "6");
                break;
            case R.id.num7:
                setNum(num7, "7");
                break;
            case R.id.num8:
                setNum(num8, "8");
                break;
            case R.id.num9:
                setNum(num9, "9");
                break;
            case R.id.num0:
                setNum(num0, "0");
                break;
            case R.id.num_clear:
                // Clearing the code resets every key background as well, because setNum leaves
                // each pressed key highlighted.
                code = "";
                setNormal();
                break;
            case R.id.num_ok:

                if (!isOpen) {
                    // Sends the digits entered so far, which may be empty or fewer than four.
                    HomeModule.getInstance().getPacketMoney(handler, code, 0, 1);
                }
                break;
            case R.id.gift_close:
                mWindowManager.removeView(GiftAdsLayout.this);
                mMediaPlayer.release();
                break;

        }
    }

    /**
     * Adds a digit only while the code is shorter than four characters. Pressing 1, 1, 2, 3 gives
     * "1123", and a fifth press is ignored without changing any background. Keys pressed more than
     * once append once for each press.
     */
    private void setNum(TextView btn, String num) {
        if (code.length() < 4) {
            code = code + num;
            btn.setBackgroundResource(R.drawable.num_bg_press);
        }

    }

    private void setNormal() {
        num9.setBackgroundResource(R.drawable.num_bg);
        num8.setBackgroundResource(R.drawable.num_bg);
        num7.setBackgroundResource(R.drawable.num_bg);
        num6.setBackgroundResource(R.drawable.num_bg);
        num5.setBackgroundResource(R.drawable.num_bg);
        num4.setBackgroundResource(R.drawable.num_bg);
        num3.setBackgroundResource(R.drawable.num_bg);
        num2.setBackgroundResource(R.drawable.num_bg);
        num1.setBackgroundResource(R.drawable.num_bg);
        num0.setBackgroundResource(R.drawable.num_bg);
    }

    /**
     * Waits 500 ms on the calling thread's Looper before showing the amount. The button text is
     * only updated when money differs from the exact string "0".
     */
    private void getPackageMoney() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // show package message
                if (!TextUtils.equals(money, "0")) {
                    tv_money.setVisibility(View.VISIBLE);
                    tv_money.setText("+" + money);
                    System.out.println("123456789123456789123----" + money);
                }

            }
        }, 500);
    }
}
