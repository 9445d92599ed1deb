package hongbao.app.uis.activitys;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import hongbao.app.R;
import hongbao.app.volley.VolleyError;

/**
 * Wraps the subclass layout in the shared layout_base shell (like SBaseFragment), then runs
 * initView and initData. The toolbar and loading view start hidden.
 */
public abstract class SBaseActivity extends FragmentActivity {
    public View toolbar;

    @Override
    public void setContentView(int layoutResID) {
        View shell = getLayoutInflater().inflate(R.layout.layout_base, null);
        toolbar = shell.findViewById(R.id.base_toolbar);
        shell.findViewById(R.id.loading).setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        FrameLayout frameLayout = (FrameLayout) shell.findViewById(R.id.frameLayout_base);
        getLayoutInflater().inflate(layoutResID, frameLayout, true);
        super.setContentView(shell);
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void onResponseSuccess(Object response);

    public abstract void onResponseError(VolleyError error);
}
