/*
 * Shows one PandoraFragment in the fl_city_discount frame with the activity toolbar hidden.
 * initView opens the loading dialog, caches the support fragment manager and swaps the fragment
 * in. onResponseSuccess closes the dialog, and initData and onResponseError do nothing.
 */
package hongbao.app.uis.activitys.city;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import hongbao.app.R;
import hongbao.app.activity.hongBaoActivity.PandoraFragment;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.uis.activitys.SBaseActivity;
import hongbao.app.volley.VolleyError;

public class CityDiscountActivity extends SBaseActivity {
    private FrameLayout flcitydiscount;
    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_discount);
    }

    @Override
    public void initView() {
        // The loading dialog opened here is the activity's one, which PandoraFragment dismisses when
        // its list answers.
        ProgressDialogUtil.showLoading(this);
        toolbar.setVisibility(View.GONE);
        flcitydiscount = (FrameLayout) findViewById(R.id.fl_city_discount);
        // Must be set before replaceTab, which reads it.
        fragmentManager = getSupportFragmentManager();
        replaceTab(new PandoraFragment());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResponseSuccess(Object response) {
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onResponseError(VolleyError error) {

    }
    private void replaceTab(Fragment fragment) {
        // commit() schedules the replace instead of running it at once, so the fragment's views
        // exist only after the transaction runs.
        fragmentManager.beginTransaction().replace(R.id.fl_city_discount, fragment).commit();
    }
}
