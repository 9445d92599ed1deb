/*
 * Lets the user pick a region at three levels, each level needing the one above it. Tapping one of
 * the three text views opens SelectRegionalActivity with the level number and the parent's region
 * id, and onActivityResult stores the RegionBean it returns. The grade field links the two:
 * onClick sets it before starting the picker, and onActivityResult reads it to know which level
 * came back. The right title button returns the three beans to the calling screen as "nation",
 * "city" and "country".
 */
package hongbao.app.activity.mineActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.RegionBean;

public class AddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView select_address1, select_address2, select_address3;
	/**
	 * Each level starts as a new RegionBean, and rightClick and onClick test its id with
	 * TextUtils.isEmpty to tell whether that level was picked.
	 */
	RegionBean nation = new RegionBean(), city = new RegionBean(), country = new RegionBean();

	/**
	 * The level of the picker now open, 1 to 3; the value set before startActivityForResult
	 * decides which field the result fills.
	 */
	private int grade;
	/**
	 * The parent id the picker receives; a tap on the first view does not set it.
	 */
	private String regionId;
	private final static int SELECTADDRESS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_layout);
		setTitleContent(R.drawable.back, "地区", "完成");
		initContext();
	}

	@Override
	protected void rightClick() {
		// With no province picked nothing is returned, so the user's region stays as it was. A level
		// left unpicked below a picked one is sent as an empty RegionBean.
		if (TextUtils.isEmpty(nation.getRegionId())) {
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("nation", nation);
		intent.putExtra("city", city);
		intent.putExtra("country", country);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initContext() {
		select_address1 = (TextView) findViewById(R.id.select_address1);
		select_address2 = (TextView) findViewById(R.id.select_address2);
		select_address3 = (TextView) findViewById(R.id.select_address3);
		select_address1.setOnClickListener(this);
		select_address2.setOnClickListener(this);
		select_address3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_address1:
			grade = 1;
			break;
		case R.id.select_address2:
			// regionId and grade are set before the check, and the return skips starting the
			// picker, so they only matter once a picker is actually opened.
			regionId = nation.getRegionId();
			grade = 2;
			if (TextUtils.isEmpty(nation.getRegionId())) {
				Toast.makeText(AddressActivity.this, "请选择省份", Toast.LENGTH_SHORT).show();
				return;
			}
			break;

		case R.id.select_address3:
			regionId = city.getRegionId();
			grade = 3;
			if (TextUtils.isEmpty(city.getRegionId())) {
				Toast.makeText(AddressActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		}
		Intent intent = new Intent(this, SelectRegionalActivity.class);
		intent.putExtra("grade", grade);
		intent.putExtra("regionId", regionId);
		startActivityForResult(intent, SELECTADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECTADDRESS && resultCode == RESULT_OK) {
			// The picker's result is read from the "address" extra as a serialized RegionBean.
			RegionBean address = (RegionBean) data.getSerializableExtra("address");
			switch (grade) {
			case 1:
				nation = address;
				select_address1.setText(nation.getRegionName());
				// A new parent clears the levels below it, which belonged to the old one.
				city = new RegionBean();
				country = new RegionBean();
				select_address2.setText("");
				select_address3.setText("");
				break;
			case 2:
				city = address;
				select_address2.setText(city.getRegionName());
				country = new RegionBean();
				select_address3.setText("");
				break;
			case 3:
				country = address;
				select_address3.setText(country.getRegionName());
				break;
			}
		}
	}
}
