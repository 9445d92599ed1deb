/*
 * Shows a title and the version name of the installed package, read from the package manager and
 * displayed after 版本.
 */
package hongbao.app.activity.mineActivity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;

/**
 * About page opened from the profile tab: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitleImg(0, "关于我们", 0);
		TextView version = (TextView) findViewById(R.id.tv_version);
		try {
			version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
