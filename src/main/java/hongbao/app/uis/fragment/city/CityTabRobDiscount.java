/*
 * A tab with two tappable views. One plays a shake animation on itself, and the other swaps the
 * frameLayout container's content for a PandoraFragment through the fragment manager captured in
 * onCreateView.
 */
package hongbao.app.uis.fragment.city;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.activity.hongBaoActivity.PandoraFragment;

public class CityTabRobDiscount extends Fragment {

    private TextView tvtodaydiscount;

    private View img_shake;

    private FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the container the
        // fragment is placed in rather than from the inflated XML.
        View view = inflater.inflate(R.layout.fragment_city_tab_rob_discount, null);
        tvtodaydiscount = (TextView) view.findViewById(R.id.tv_today_discount);
        img_shake = view.findViewById(R.id.img_shake);
        img_shake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shake(img_shake);
            }
        });
        // Captured here so that replaceTab, which runs from the click listener, can use it.
        fragmentManager = getFragmentManager();
        tvtodaydiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceTab(new PandoraFragment());
            }
        });

        return view;
    }

    /**
     * Replaces whatever fragment is in R.id.frameLayout with the given one. The manager comes from
     * getFragmentManager in onCreateView.
     */
    public void replaceTab(Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
    }

    public void shake(View view) {
        // Loads a fresh Animation on each call, so repeated taps restart the shake.
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.main_shake);
        view.startAnimation(shake);
    }
}
