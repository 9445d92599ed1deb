/*
 * Shows the user's peach count and starts a peach sale. onResume fetches the count with the
 * PEACHNUM request, writes it into the user_money view and keeps it in peachNum. The button sends
 * the isSalePeach request, and when it succeeds SafeConfirmationActivity opens with peachNum. The
 * notice text opens WebActivity with a title and the web id 6. The MONEY and KEY branches,
 * getKeySuccess and withdrawStep repeat the withdrawal-key handling of MyChangeActivity, sharing
 * the same request ids and the same loading-dialog rule.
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
import hongbao.app.activity.hongBaoActivity.SafeConfirmationActivity;
import hongbao.app.activity.webActivity.WebActivity;
import hongbao.app.bean.BindKeyBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;

/**
 * @desrcriptio　我的蟠桃界面
 */
public class MyPeachActivity extends BaseActivity {
    private TextView usermoney;
    private Button mgetmoney;
    private View ll_guide;
    private TextView tv_withdraw_num;

    private static final int MONEY = 0;
    private static final int KEY = 1;
    private static final int PEACHNUM = 2;//获取蟠桃数量
    private static final int SALE_PEACH = 3;//出售蟠桃
    private String money = "";
    /**
     * Only a PEACHNUM response sets this. If that request fails, the value stays empty and
     * SafeConfirmationActivity receives it empty.
     */
    private String peachNum = "";
    private TextView tv_peach_noti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_peach);
        setTitleContent(0,"我的蟠桃","");
        initView();
        setGuideBitmap();
    }

    @Override
    public void onResume() {
        super.onResume();
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getUserPeach(new ResultHandler(PEACHNUM));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj,int netNum) {
        switch (netNum){
            case MONEY:
                money = (String)obj;
                usermoney.setText("￥" + money);
                ProgressDialogUtil.dismiss(MyPeachActivity.this);
                break;
            case KEY:
                getKeySuccess((BindKeyBean)obj);
                ProgressDialogUtil.dismiss(MyPeachActivity.this);
                break;
            case PEACHNUM:
                // The count is shown without the ￥ prefix that the MONEY branch adds.
                peachNum = (String)obj;
                usermoney.setText(peachNum);
                ProgressDialogUtil.dismiss(MyPeachActivity.this);
                break;
            // The SALE_PEACH response body is not read. Success alone opens the confirmation
            // screen, carrying the count from the last PEACHNUM response.
            case SALE_PEACH:
                ProgressDialogUtil.dismiss(MyPeachActivity.this);
             Intent intent = new Intent(this,SafeConfirmationActivity.class);
                intent.putExtra("peachNum",peachNum);
                startActivity(intent);
                break;
        }

    }

    private void getKeySuccess(BindKeyBean bean) {
        if (bean == null || bean.getStatus() == null || TextUtils.isEmpty(bean.getStatus())) {
            return;
        }

        // The statuses work as in MyChangeActivity. The money sent on status "1" is set only by a
        // MONEY response, so it is otherwise empty.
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
        // Dismissed up front for every request, including MONEY and SALE_PEACH, which have no
        // case below.
        ProgressDialogUtil.dismiss(MyPeachActivity.this);
        switch (netNum){
            case KEY:
                makeText("获取提现口令失败");
                ProgressDialogUtil.dismiss(MyPeachActivity.this);
                break;
            case PEACHNUM:
                ProgressDialogUtil.dismiss(MyPeachActivity.this);
                break;
        }
        // Base handling runs after the dialog is dismissed and any message is shown, for every
        // request id.
        super.failedHandle(obj,netNum);
    }

    private void initView() {
        usermoney = (TextView) findViewById(R.id.user_money);
        // App's cached money is shown here as a plain number until the PEACHNUM response replaces
        // it with the count.
        usermoney.setText(""+App.getInstance().getMoney());
        ll_guide = findViewById(R.id.ll_guide);
        tv_withdraw_num = (TextView) findViewById(R.id.tv_withdraw_num);
        mgetmoney = (Button) findViewById(R.id.user_get_money);
        mgetmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressDialogUtil.showLoading(MyPeachActivity.this);
                // No count is sent with this request. The count reaches the next screen only
                // through peachNum in the SALE_PEACH branch.
                HomeModule.getInstance().isSalePeach(new ResultHandler(SALE_PEACH));
            }
        });
        //出售蟠桃须知
        tv_peach_noti =(TextView)findViewById(R.id.tv_peach_noti);
        tv_peach_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // webUrl is stored as an int extra, so the receiving screen must read it with an
                // int getter to get 6.
                startActivity(new Intent(MyPeachActivity.this,WebActivity.class).putExtra("title","卖桃公告").putExtra("webUrl",6));
            }
        });
    }

    @Override
    protected void rightClick() {
        // Opens the withdrawal records list.
        startActivity(new Intent(this,WithdrawalsCardActivity.class));
    }

    private void setGuideBitmap(){
        ImageView img = (ImageView) findViewById(R.id.img_guide);
        // The guide image fills the screen width minus 20dp, and its height follows from the
        // bitmap's proportions.
        int width = getDisplayMetrics().widthPixels - CommonUtils.dp2px(this,20);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.withdraw_guide_icon);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Same scaling as in MyChangeActivity: the scale keeps its fraction, so the box keeps the
        // bitmap's proportions.
        float scale = (float) width / bw;
        int vH = (int) (scale * bh);

        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = width;
        lp.height = vH;
        img.setLayoutParams(lp);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageBitmap(bitmap);
    }

    private void withdrawStep() {
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getBindKey(new ResultHandler(KEY));
    }
}
