package hongbao.app.activity.webActivity;

import android.os.Bundle;

import hongbao.app.activity.houActivity.HomeLandActivity;

/**
 * The page of a food-store banner (extra "url"), shown like the store's other web pages with
 * their JS bridge, under the name of the food tab (家乡味) whose banner opens it.
 */
public class HomeTownViewPagerWeb extends HomeLandActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "家乡味", 0);
	}
}
