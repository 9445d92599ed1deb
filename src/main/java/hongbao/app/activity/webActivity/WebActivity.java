package hongbao.app.activity.webActivity;

import android.os.Bundle;

import hongbao.app.activity.houActivity.HomeLandActivity;
import hongbao.app.mode.NetworkConstants;

/**
 * A page of the server chosen by number (extra "webUrl", an int: 1 registration terms, 5 rules,
 * 6 peach-sale notice) under the extra "title".
 */
public class WebActivity extends HomeLandActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", NetworkConstants.API_URL1 + "resource/web-" + getIntent().getIntExtra("webUrl", 0) + ".html");
		super.onCreate(savedInstanceState);
		setTitleImg(0, getIntent().getStringExtra("title"), 0);
	}
}
