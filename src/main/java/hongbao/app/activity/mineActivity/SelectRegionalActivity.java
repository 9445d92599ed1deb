/*
 * Loads one level of regions from HomeModule and lists their names. The tapped RegionBean is
 * returned to the caller as the "address" extra with RESULT_OK. The grade extra, which defaults to
 * 1, picks both the title and the request: provinces for grade 1, otherwise the children of the
 * regionId extra.
 */
package hongbao.app.activity.mineActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.RegionBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the region picker: "grade" 1 lists the provinces, 2 and 3 the children of
 * "regionId". The tapped region goes back to AddressActivity under "address".
 */
public class SelectRegionalActivity extends BaseActivity {

	private static final int REGION = 0;

	private ListView lv_region;
	/**
	 * Each reply replaces this list. Its order matches the names handed to the adapter, so a row
	 * position indexes it directly.
	 */
	private List<RegionBean> regions = new ArrayList<RegionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_regional);
		int grade = getIntent().getIntExtra("grade", 1);
		// Any grade other than 1 or 2, for example 3, gets the district title.
		setTitleImg(0, grade == 1 ? "选择省份" : grade == 2 ? "选择城市" : "选择区县", 0);
		lv_region = (ListView) findViewById(R.id.lv_region);
		lv_region.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// RegionBean goes in as an extra, so it must be Serializable or Parcelable for
				// putExtra to accept it.
				intent.putExtra("address", regions.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		ProgressDialogUtil.showLoading(this);
		if (grade == 1) {
			HomeModule.getInstance().getProvince(new ResultHandler(REGION));
		} else {
			HomeModule.getInstance().getRegion(new ResultHandler(REGION), getIntent().getStringExtra("regionId"));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void successHandle(Object obj, int netNum) {
		ProgressDialogUtil.dismiss(this);
		regions = (List<RegionBean>) obj;
		List<String> names = new ArrayList<String>();
		for (RegionBean region : regions) {
			names.add(region.getRegionName());
		}
		lv_region.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
