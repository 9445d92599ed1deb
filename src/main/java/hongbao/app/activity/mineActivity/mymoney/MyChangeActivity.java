/*
 * Shows the account balance and runs the first step of a withdrawal. initView shows the balance
 * cached in App, and each onResume then fetches a fresh value, stores it in money and shows it.
 * Tapping the button parses money and, if it is positive, requests the withdrawal key.
 * getKeySuccess then either reveals the guide panel with that key or opens GetMoneyActivity with
 * money. Each request shows the loading dialog before it is sent, and its success or failure
 * branch dismisses it.
 */
package hongbao.app.activity.mineActivity.mymoney;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.BindKeyBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;

/**
 * Shows the balance and starts a withdrawal. Both requests answer through
 * successHandle/failedHandle, told apart by the number given to ResultHandler.
 */
public class MyChangeActivity extends BaseActivity {
    private TextView usermoney;
    private Button mgetmoney;
    private View ll_guide;
    private TextView tv_withdraw_num;

    /**
     * MONEY and KEY are request ids given to ResultHandler and returned as netNum, so
     * successHandle and failedHandle can tell which response arrived.
     */
    private static final int MONEY = 0;
    private static final int KEY = 1;
    /**
     * Stays empty until a MONEY response arrives. While it is empty the button does nothing, and
     * its value is what GetMoneyActivity receives.
     */
    private String money = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_change);
        setTitleContent(0,getString(R.string.user_center_account),"提现记录");
        initView();
        setGuideBitmap();
    }

    @Override
    public void onResume() {
        super.onResume();
        ProgressDialogUtil.showLoading(this);
        // Runs on every resume, so the balance is fetched again after returning from any screen.
        HomeModule.getInstance().getUserMoney(new ResultHandler(MONEY));

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj,int netNum) {
        switch (netNum){
            case MONEY:
                // The MONEY response is kept as the raw String so that the click handler can parse
                // it later.
                money = (String)obj;
                usermoney.setText("￥" + money);
                ProgressDialogUtil.dismiss(MyChangeActivity.this);
                break;
            case KEY:
                getKeySuccess((BindKeyBean)obj);
                ProgressDialogUtil.dismiss(MyChangeActivity.this);
                break;
        }

    }

    private void getKeySuccess(BindKeyBean bean) {
        // A missing or empty status returns here with no message. successHandle still dismisses
        // the dialog afterwards.
        if (bean == null || bean.getStatus() == null || TextUtils.isEmpty(bean.getStatus())) {
            return;
        }

        // Status "0" shows the guide with the returned key, "1" opens GetMoneyActivity, and any
        // other value changes nothing on screen.
        if (TextUtils.equals(bean.getStatus(), "0")) {
            ll_guide.setVisibility(View.VISIBLE);
            tv_withdraw_num.setText("口令号：" + bean.getKey());
        } else if (TextUtils.equals(bean.getStatus(), "1")) {
            Intent intent = new Intent(this, GetMoneyActivity.class);
            intent.putExtra("money", money);
            startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void failedHandle(Object obj,int netNum) {
        switch (netNum){
            case MONEY:
                ProgressDialogUtil.dismiss(MyChangeActivity.this);
                break;
            case KEY:
                makeText("获取提现口令失败");
                ProgressDialogUtil.dismiss(MyChangeActivity.this);
                break;
        }
        // Base handling runs only after the dialog has been dismissed, for both request ids.
        super.failedHandle(obj,netNum);
    }

    private void initView() {
        usermoney = (TextView) findViewById(R.id.user_money);
        // This cached amount is only a placeholder until onResume's request answers. money stays
        // empty meanwhile, so the button does nothing until then.
        usermoney.setText("￥" + App.getInstance().getMoney());
        ll_guide = findViewById(R.id.ll_guide);
        tv_withdraw_num = (TextView) findViewById(R.id.tv_withdraw_num);
        mgetmoney = (Button) findViewById(R.id.user_get_money);
        mgetmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // For example, "0.00" parses to 0 and shows the low-balance message, while
                    // "12.5" starts withdrawStep. A string that is not a number is caught and
                    // ignored, with no message.
                    if (!TextUtils.isEmpty(money)) {
                        if (Double.parseDouble(money) > 0) {
                            MyChangeActivity.this.withdrawStep();
                        } else {
                            MyChangeActivity.this.makeText("您当前余额不足");
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void rightClick() {
        // The title's right action ("提现记录") opens the withdrawal records list.
        startActivity(new Intent(this,WithdrawalsCardActivity.class));
    }

    private void setGuideBitmap(){
        ImageView img = (ImageView) findViewById(R.id.img_guide);
        // The target width is the screen width minus 20dp, which leaves a margin around the image.
        int width = getDisplayMetrics().widthPixels - CommonUtils.dp2px(this,20);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.withdraw_guide_icon);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The scale keeps its fraction: width 1040 and bw 500 give scale 2.08, so vH = 2.08 * bh,
        // and a bitmap wider than width is scaled down. The box keeps the bitmap's proportions.
        float scale = (float) width / bw;
        int vH = (int) (scale * bh);

        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = width;
        lp.height = vH;
        img.setLayoutParams(lp);
        // FIT_XY stretches the bitmap to fill the box. Because the box has the bitmap's
        // proportions, only the rounding of vH can distort it.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageBitmap(bitmap);
    }

    /**
     * The dialog shown here is dismissed by the KEY branch of successHandle or failedHandle.
     */
    private void withdrawStep() {
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getBindKey(new ResultHandler(KEY));
    }
}
