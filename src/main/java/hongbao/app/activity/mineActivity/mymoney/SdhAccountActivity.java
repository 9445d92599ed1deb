/*
 * An account hub that shows the current balance and sends the user to the balance or bank screens.
 * onResume requests the balance each time the screen comes back to the front, and successHandle
 * shows it with a ￥ prefix. The request id 0 is never checked, because this is the only request
 * this screen makes.
 */
package hongbao.app.activity.mineActivity.mymoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.mode.HomeModule;

/**
 * @desrcriptio　我的账户界面
 */
public class SdhAccountActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout user_money_layout;
    private LinearLayout user_bank_layout;
    private TextView user_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdh_account);
        setTitleImg(0, getString(R.string.user_center_account), 0);
        initView();
        user_money_layout.setOnClickListener(this);
        user_bank_layout.setOnClickListener(this);
        // user_money gets the listener too, but onClick has no case for its id, so tapping it does
        // nothing.
        user_money.setOnClickListener(this);
    }

    private void initView() {
        user_money_layout = (LinearLayout) findViewById(R.id.user_money_layout);
        user_bank_layout = (LinearLayout) findViewById(R.id.user_bank_layout);
        user_money = (TextView) findViewById(R.id.user_money);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_money_layout:

                // Opens the balance screen, which fetches the balance again in its own onResume.
                startActivity(new Intent(this, MyChangeActivity.class));
                break;
            case R.id.user_bank_layout:
                startActivity(new Intent(this, BankActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeModule.getInstance().getUserMoney(new ResultHandler(0));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) {
        // Every response is cast to String. Failures go to BaseActivity's handling, because none
        // is overridden here, and the text keeps its previous value.
        String money = (String)obj;
        user_money.setText("￥" + money);
    }
}
