package hongbao.app.activity.groupActivity;

import android.view.View;

import hongbao.app.R;
import hongbao.app.activity.BaseFragment;

/**
 * 故乡情: tab 0 of MainActivity, the community circle (GroupHometownFragment) under a title.
 */
public class GroupFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_home;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initData() {
        // The child stays in the child manager while the tab is detached, so it is added once.
        if (getChildFragmentManager().findFragmentById(R.id.fl_group_hometown) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_group_hometown, new GroupHometownFragment()).commit();
        }
    }
}
