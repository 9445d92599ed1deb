/*
 * Base for fragments that put their own content inside a shared shell layout. onCreateView
 * inflates layout_base and keeps its toolbar, back image, title and loading views, with the
 * toolbar and loading hidden. It then adds the subclass's createView result to the
 * frameLayout_base container. initData runs once the host activity is created.
 */
package hongbao.app.uis.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.uis.views.BaseLoading;

public abstract class SBaseFragment  extends Fragment {
    public ImageView img_back;
    public TextView tv_title;
    private BaseLoading loading;
    public View toolbar;
    public Activity mActivity;
    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        fragmentManager = getFragmentManager();
        // With a null parent, the root layout params in layout_base are not applied; the fragment
        // system attaches the returned shell to its container itself.
        View shell = inflater.inflate(R.layout.layout_base, null);
        toolbar = shell.findViewById(R.id.base_toolbar);
        img_back = (ImageView) shell.findViewById(R.id.img_actionbar_back);
        tv_title = (TextView) shell.findViewById(R.id.tv_title);
        loading = (BaseLoading) shell.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        FrameLayout frameLayout = (FrameLayout) shell.findViewById(R.id.frameLayout_base);
        // Called inside onCreateView, so the subclass views exist before initData runs from
        // onActivityCreated.
        View view = createView(inflater);
        frameLayout.addView(view);
        return shell;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    public abstract View createView(LayoutInflater inflater);

    public void initData() {
    }

    /**
     * Uses the manager saved in onCreateView, so before that method runs fragmentManager is still
     * null.
     */
    public void replaceFragment(int viewId,Fragment fragment){
        fragmentManager.beginTransaction().replace(viewId, fragment).commit();
    }
}
