package hongbao.app.activity.webActivity;

import android.os.Bundle;

import hongbao.app.activity.houActivity.HomeLandActivity;

/**
 * The group-buying page of a product (extra "url"), shown like the store's other web pages with
 * their JS bridge, under the title of the button that opens it.
 */
public class GroupPlayActivity extends HomeLandActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "拼团玩法", 0);
	}
}
