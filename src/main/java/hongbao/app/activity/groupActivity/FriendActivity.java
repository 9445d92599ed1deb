/*
 * Hosts a FriendsListFragment in the R.id.linearlayout container of its layout and adds it only on
 * first creation.
 */
package hongbao.app.activity.groupActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import hongbao.app.R;
import hongbao.app.activity.BaseFragmentActivity;

public class FriendActivity extends BaseFragmentActivity  {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState != null) {
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		FriendsListFragment fragment = new FriendsListFragment();
		transaction.add(R.id.linearlayout,fragment);
		// The add is committed at once; without the early return above, a recreated screen would
		// show two stacked fragments.
		transaction.commit();
	}
}
