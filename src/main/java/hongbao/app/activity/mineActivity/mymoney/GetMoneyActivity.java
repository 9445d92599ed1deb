/*
 * Withdrawal screen that shows the balance passed in the "money" extra and requests one of four
 * fixed amounts. The amount is first checked against that balance and then confirmed in a dialog.
 * The request is tagged WITHDRAW: on success the screen closes, on failure it stays open, and both
 * paths dismiss the loading indicator shown by the dialog's OK handler.
 */
package hongbao.app.activity.mineActivity.mymoney;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.DialogCommon;
import hongbao.app.ui.ProgressDialogUtil;

import java.text.DecimalFormat;

public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_total;
	private double total = 0;
	private DecimalFormat df;
	private RadioGroup rg_money;
	
	private static final int WITHDRAW = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money);
		setTitleImg(0, getString(R.string.title_getmoney), 0);
		try{
			// A non-numeric extra leaves total at 0, so every amount is then refused as exceeding
			// the balance.
			total = Double.parseDouble(getIntent().getStringExtra("money"));
		} catch(NumberFormatException e){
			e.printStackTrace();
		}
		// Two fixed decimals, e.g. a balance of 12.5 shows as 12.50.
		df = new DecimalFormat("0.00");
		
		initViews();
	}
	
	private void initViews(){
		tv_total = (TextView) findViewById(R.id.tv_tixian);
		tv_total.setText("我的余额 ￥" + df.format(total));
		rg_money = (RadioGroup) findViewById(R.id.rg_money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commit:
				withdraw();
				break;
		}
	}
	
	private void withdraw(){
		// With no button checked the id is -1, which matches no case, so money stays "0" and the
		// user is asked to choose.
		int which = rg_money.getCheckedRadioButtonId();
		String money = "0";
		switch (which) {
		case R.id.rb_10:
			money = "10";
			break;
		case R.id.rb_20:
			money = "20";
			break;
		case R.id.rb_50:
			money = "50";
			break;
		case R.id.rb_100:
			money = "100";
			break;
		}
		if (TextUtils.equals(money, "0")){
			makeText("请您选择提现金额");
			return;
		}
		try {
			// Compares the balance with the whole-number amount, e.g. a total of 15.5 allows 10
			// but refuses 20.
			if (total < Integer.parseInt(money)){
				makeText("您的余额不足");
				return;
			}
		} catch (Exception e) {
			return;
		}

		withdrawDialog(money);
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch(netNum){
			case WITHDRAW:
				makeText("提现成功，请您到微信查收");
				ProgressDialogUtil.dismiss(this);
				finish();
				break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		switch(netNum){
			case WITHDRAW:
				makeText("提现失败");
				ProgressDialogUtil.dismiss(this);
				break;
		}
		super.failedHandle(obj, netNum);
	}
	private void withdrawDialog(final String money){
		new DialogCommon(this)
				.setMessage("您确定要提现?")
				.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
					
					@Override
					public void okClick(DialogCommon dialogCommon) {
						ProgressDialogUtil.showLoading(GetMoneyActivity.this);
						HomeModule.getInstance().withdraw(new ResultHandler(WITHDRAW), money);
						dialogCommon.dismiss();
					}
					
					@Override
					public void cancelClick(DialogCommon dialogCommon) {
						dialogCommon.dismiss();
					}
				}).show();
	}
}
