/*
 * Shows the coordinates passed in the intent. The start button asks an installed map app to open a
 * geo: URI at that point, and shows a toast when no app can handle it.
 */
package hongbao.app.activity.hongBaoActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;

/**
 * 到这里去: the merchant's place (extras "latitude", "longitude") handed to the device's map app.
 */
public class GPSNaviActivity extends BaseActivity {

	private double lat, lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_navi);
		setTitleImg(0, getString(R.string.pandora_navi), 0);
		// If an extra is missing it defaults to 0, so the screen then shows and opens the point
		// 0.0, 0.0.
		lat = getIntent().getDoubleExtra("latitude", 0);
		lon = getIntent().getDoubleExtra("longitude", 0);
		((TextView) findViewById(R.id.tv_navi_place)).setText(lat + ", " + lon);
		findViewById(R.id.bt_navi_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The coordinates appear both as the geo point and as the q query, for example
					// geo:30.5,114.3?q=30.5,114.3.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon)));
				} catch (ActivityNotFoundException e) {
					makeText(getString(R.string.pandora_navi_none));
				}
			}
		});
	}
}
