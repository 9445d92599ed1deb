/*
 * Shows a form for one shipping address, either prefilled from a MyAddressBean passed as the
 * "address" extra (edit) or blank (add). Province, city and area are fetched one level at a time
 * through HomeModule. Each reply comes back through successHandle, keyed by request code, and is
 * shown in a RegionPop whose listener stores the pick in an rb* field. Category and delivery-time
 * options come from fixed local lists shown the same way. On commit the fields are validated,
 * copied into addressBean and sent as an add or modify request, and a successful reply sets the
 * result and finishes the activity.
 */
package hongbao.app.activity.mineActivity.myaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.AddressBean;
import hongbao.app.bean.MyAddressBean;
import hongbao.app.bean.RegionBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.pops.RegionPop;
import hongbao.app.ui.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改地址
 */
public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes given to ResultHandler; successHandle and failedHandle receive them back as
	 * netNum.
	 */
	public static final int PROVINCE = 1;
	public static final int CITY = 2;
	public static final int AREA = 3;
	public static final int ADD_ADDRESS = 4;
	public static final int MODIFY_ADDRESS = 5;

	/**
	 * Current selections. Validation and saving read these, not the TextViews. When picked from a
	 * popup, rbAddress carries category code "0" or "1" as its region id, and rbWorkDay carries
	 * delivery code "0", "1" or "2".
	 */
	private RegionBean rbProvince;
	private RegionBean rbCity;
	private RegionBean rbArea;
	private RegionBean rbAddress;
	private RegionBean rbWorkDay;

	private EditText et_consignee, et_mobile, et_detailAddress;
	private TextView tv_province, tv_city, tv_area, tv_adrsCategory, tv_workday;

	private View v_province, v_city, v_area, v_adrsCategory, v_workday;

	/**
	 * The bean being edited. It is null when adding until setMyAddressBean creates it, and
	 * afterwards holds the last values sent.
	 */
	private MyAddressBean addressBean;

	/**
	 * Caller's "from" extra. A value of 1 means the caller wants the saved address handed back in
	 * the result intent.
	 */
	private int from = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_address_layout);
		initViews();
		Intent i = getIntent();
		addressBean = (MyAddressBean) i.getSerializableExtra("address");
		from = i.getIntExtra("from", -1);
		// A passed bean switches the screen to edit mode and seeds the fields and selections from
		// it.
		if (null != addressBean) {
			setTitleImg(0, "编辑地址", 0);
			initViewsData();
		} else {
			setTitleImg(0, "填写地址", 0);
		}
	}

	private void initViews() {
		v_province = findViewById(R.id.rl_province);
		tv_province = (TextView) findViewById(R.id.tv_province);
		v_city = findViewById(R.id.rl_city);
		tv_city = (TextView) findViewById(R.id.tv_city);
		v_area = findViewById(R.id.rl_area);
		tv_area = (TextView) findViewById(R.id.tv_area);
		v_adrsCategory = findViewById(R.id.rl_address_category);
		tv_adrsCategory = (TextView) findViewById(R.id.tv_address_category);
		v_workday = findViewById(R.id.rl_workday);
		tv_workday = (TextView) findViewById(R.id.tv_workday);
		et_consignee = (EditText) findViewById(R.id.et_consignee);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_detailAddress = (EditText) findViewById(R.id.et_detail_address);
	}

	/**
	 * Copies the bean into the form and rebuilds rbProvince, rbCity and rbArea from its ids and
	 * names, so the address can be saved again without picking regions.
	 */
	private void initViewsData() {
		et_consignee.setText(addressBean.getName());
		et_mobile.setText(addressBean.getMobile());
		et_detailAddress.setText(addressBean.getAddress());
		tv_province.setText(addressBean.getProvince());
		rbProvince = new RegionBean(addressBean.getProvinceId(), addressBean.getProvince());
		tv_city.setText(addressBean.getCity());
		rbCity = new RegionBean(addressBean.getCityId(), addressBean.getCity());
		tv_area.setText(addressBean.getRegionName());
		rbArea = new RegionBean(addressBean.getRegionId(), addressBean.getRegionName());
		if (addressBean.getType() != null || !TextUtils.isEmpty(addressBean.getType())) {
			String category = null;
			// Any type other than "0" shows as company; for example, "1" gives 公司.
			if (addressBean.getType().equals("0")) {
				category = "个人";
			} else {
				category = "公司";
			}
			tv_adrsCategory.setText(category);
			rbAddress = new RegionBean(addressBean.getType());
		}
		if (addressBean.getReceiptgoodsTime() != null || !TextUtils.isEmpty(addressBean.getReceiptgoodsTime())) {
			String day = null;
			// Time "0" is unrestricted and "1" is weekdays; any other value shows as
			// weekends/holidays.
			if (addressBean.getReceiptgoodsTime().equals("0")) {
				day = "收货时间不限";
			} else if (addressBean.getReceiptgoodsTime().equals("1")) {
				day = "周一至周五收货";
			} else {
				day = "周六日/节假日收货";
			}
			tv_workday.setText(day);
			rbWorkDay = new RegionBean(addressBean.getReceiptgoodsTime());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbt_province:
			HomeModule.getInstance().getProvince(new ResultHandler(PROVINCE));
			break;

		case R.id.imbt_city:
			// The city list needs a province id. Without one, only a prompt is shown and no
			// request is made.
			if (null != rbProvince) {
				HomeModule.getInstance().getRegion(new ResultHandler(CITY), rbProvince.getRegionId());
			} else {
				makeText("请选择省份");
			}
			break;
		case R.id.imbt_area:
			if (null != rbCity) {
				HomeModule.getInstance().getRegion(new ResultHandler(AREA), rbCity.getRegionId());
			} else {
				makeText("请选择市");
			}
			break;
		// Category and delivery-time lists are built locally, so no network round trip is needed.
		case R.id.imbt_category:
			popShowOther(v_adrsCategory, new AddressCategoryListener(), initAddressCategory());
			break;
		case R.id.imbt_time:
			popShowOther(v_workday, new WorkDayListener(), initWorkDay());
			break;
		case R.id.bt_address_commit:
			saveAddress();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void successHandle(Object obj, int netNum) {
		// For region requests obj is the list to show. For add and modify it is the server reply,
		// which is used as a String only when from is 1.
		switch (netNum) {
		case PROVINCE:
			popShow(v_province, new ProvincePopListener(), obj);
			break;
		case CITY:
			popShow(v_city, new CityPopListener(), obj);
			break;
		case AREA:
			popShow(v_area, new AreaPopListener(), obj);
			break;
		case ADD_ADDRESS:
		case MODIFY_ADDRESS:
			if (from == 1) {
				// setMyAddressBean rereads the form into addressBean. The reply string fills the
				// AddressBean constructor slot that MyAddressActivity.changeAddress fills with the
				// address id.
				MyAddressBean bean = setMyAddressBean();
				AddressBean address = new AddressBean((String) obj, bean.getType(), bean.getAddress(), bean.getName(), bean.getMobile());
				Intent intent = new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_OK);
			}
			// Closes the loading dialog that saveAddress opened, before finishing.
			ProgressDialogUtil.dismiss(this);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		// Base handling runs first. Only save requests also close the loading dialog, since region
		// lookups never open one.
		super.failedHandle(obj, netNum);
		switch (netNum) {
		case ADD_ADDRESS:
		case MODIFY_ADDRESS:
			ProgressDialogUtil.dismiss(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Region lists drop down at a fixed 200 by 300 size. The keyboard is hidden first so it does
	 * not cover the popup.
	 */
	private void popShow(View view, RegionPop.RegionPopListener listener, Object obj) {
		hideSoftKey(view);
		RegionPop regionPop = new RegionPop(getApplicationContext(), view, (List<RegionBean>) obj, 200, 300);
		regionPop.setListener(listener);
		regionPop.showAsDropDown();
	}

	/**
	 * Same as popShow, but the height wraps content to fit the short fixed lists.
	 */
	private void popShowOther(View view, RegionPop.RegionPopListener listener, Object obj) {
		hideSoftKey(view);
		RegionPop regionPop = new RegionPop(getApplicationContext(), view, (List<RegionBean>) obj, 200, LayoutParams.WRAP_CONTENT);
		regionPop.setListener(listener);
		regionPop.showAsDropDown();
	}

	/**
	 * Returns the two category options with ids "0" and "1", the codes initViewsData decodes.
	 */
	private Object initAddressCategory() {
		List<RegionBean> rbs = new ArrayList<RegionBean>(2);
		RegionBean r;
		for (int i = 0; i <= 1; ++i) {
			if (i == 0) {
				r = new RegionBean("0", "个人");
			} else {
				r = new RegionBean("1", "公司");
			}
			rbs.add(r);
		}
		return rbs;
	}

	/**
	 * Stores the chosen category and shows its name. Closing the popup needs no extra work.
	 */
	private class AddressCategoryListener implements RegionPop.RegionPopListener {
		@Override
		public void iDismiss(RegionPop regionPop) {

		}

		@Override
		public void region(RegionPop pop, RegionBean region) {
			rbAddress = region;
			tv_adrsCategory.setText(region.getRegionName());
			pop.dismiss();
		}
	}

	/**
	 * Returns the three delivery-time options with ids "0" to "2", matching the codes
	 * initViewsData decodes.
	 */
	private Object initWorkDay() {
		List<RegionBean> rbs = new ArrayList<RegionBean>(2);
		RegionBean r;
		for (int i = 0; i <= 2; ++i) {
			if (i == 0) {
				r = new RegionBean("0", "收货时间不限");
			} else if (i == 1) {
				r = new RegionBean("1", "周一至周五收货");
			} else {
				r = new RegionBean("2", "周六日/节假日收货");
			}
			rbs.add(r);
		}
		return rbs;
	}

	private class WorkDayListener implements RegionPop.RegionPopListener {
		@Override
		public void iDismiss(RegionPop regionPop) {

		}

		@Override
		public void region(RegionPop pop, RegionBean region) {
			rbWorkDay = region;
			tv_workday.setText(region.getRegionName());
			pop.dismiss();

		}
	}

	/**
	 * Handles a pick from the list returned by the PROVINCE request.
	 */
	private class ProvincePopListener implements RegionPop.RegionPopListener {

		@Override
		public void iDismiss(RegionPop regionPop) {

		}

		@Override
		public void region(RegionPop pop, RegionBean region) {
			rbProvince = region;
			tv_province.setText(region.getRegionName());
			// A new province drops the city and area picked under the old one.
			rbCity = null;
			tv_city.setText("");
			rbArea = null;
			tv_area.setText("");
			pop.dismiss();
		}
	}

	private class CityPopListener implements RegionPop.RegionPopListener {

		@Override
		public void iDismiss(RegionPop regionPop) {

		}

		@Override
		public void region(RegionPop pop, RegionBean region) {
			rbCity = region;
			tv_city.setText(region.getRegionName());
			// The area belongs to the old city, so it is cleared; the province stays.
			rbArea = null;
			tv_area.setText("");
			pop.dismiss();
		}
	}

	private class AreaPopListener implements RegionPop.RegionPopListener {
		@Override
		public void iDismiss(RegionPop regionPop) {

		}

		@Override
		public void region(RegionPop pop, RegionBean region) {
			rbArea = region;
			tv_area.setText(region.getRegionName());
			pop.dismiss();
		}
	}

	/**
	 * Checks fields in form order and toasts only the first problem. The mobile must be exactly 11
	 * characters, so "1380000" fails, but its characters are not checked. Type and delivery time
	 * are optional here.
	 */
	private boolean validateParams() {
		boolean isRight = false;
		if (TextUtils.isEmpty(et_consignee.getText().toString())) {
			makeText("请填写收货人");
		} else if (TextUtils.isEmpty(et_mobile.getText().toString())) {
			makeText("请填写手机号码");
		} else if (et_mobile.getText().toString().length() != 11) {
			makeText("手机号码格式不正确");
		} else if (null == rbProvince) {
			makeText("请选择省份");
		} else if (null == rbCity) {
			makeText("请选择市");
		} else if (null == rbArea) {
			makeText("请选择区/县");
		} else if (TextUtils.isEmpty(et_detailAddress.getText().toString().trim())) {
			makeText("请填写详细地址");
		} else {
			isRight = true;
		}
		return isRight;
	}

	private void saveAddress() {
		// Nothing is sent unless validation passes. setMyAddressBean depends on this because it
		// reads all three region selections without null checks.
		if (validateParams()) {
			ProgressDialogUtil.showLoading(this);
			// A bean without an id is one a failed add left behind, so it is added again.
			if (null == addressBean || TextUtils.isEmpty(addressBean.getId())) {
				HomeModule.getInstance().addAddress(new ResultHandler(ADD_ADDRESS), setMyAddressBean());
			} else {
				HomeModule.getInstance().modifyAddress(new ResultHandler(MODIFY_ADDRESS), setMyAddressBean());
			}
		}

	}

	/**
	 * Writes the form into addressBean, creating it when adding, and returns that same instance.
	 * Type and delivery time keep their previous values when nothing new was picked.
	 */
	private MyAddressBean setMyAddressBean() {
		if (null == addressBean) {
			addressBean = new MyAddressBean();
		}
		addressBean.setName(et_consignee.getText().toString().trim());
		addressBean.setMobile(et_mobile.getText().toString().trim());
		addressBean.setProvince(rbProvince.getRegionName());
		addressBean.setProvinceId(rbProvince.getRegionId());
		addressBean.setCity(rbCity.getRegionName());
		addressBean.setCityId(rbCity.getRegionId());
		addressBean.setRegionName(rbArea.getRegionName());
		addressBean.setRegionId(rbArea.getRegionId());
		if (null != rbAddress) {
			addressBean.setType(rbAddress.getRegionId());
		}
		addressBean.setAddress(et_detailAddress.getText().toString().trim());
		if (null != rbWorkDay) {
			addressBean.setReceiptgoodsTime(rbWorkDay.getRegionId());
		}
		return addressBean;
	}

	/**
	 * Exceptions are printed and ignored, so a keyboard problem does not stop the popup from
	 * showing.
	 */
	private void hideSoftKey(View view) {
		// 隐藏键盘
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
