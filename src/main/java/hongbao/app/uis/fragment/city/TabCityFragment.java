package hongbao.app.uis.fragment.city;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hongbao.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城
 */
public class TabCityFragment extends Fragment implements View.OnClickListener {

    /**
     * Four tab labels across the top. Their selected state is driven by changeTabColor.
     */
    private TextView tv_rob_discount, tv_find_job, tv_second_hand, tv_rent_house;

    private FragmentManager fragmentManager;

    /**
     * Tab labels in the index order changeTabColor uses: 0 rob discount, 1 find job, 2 second hand,
     * 3 rent house.
     */
    List<TextView> views = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_city, null);

        tv_rent_house = (TextView) view.findViewById(R.id.tv_rent_house);
        tv_second_hand = (TextView) view.findViewById(R.id.tv_second_hand);
        tv_find_job = (TextView) view.findViewById(R.id.tv_find_job);
        tv_rob_discount = (TextView) view.findViewById(R.id.tv_rob_discount);
        // Captured for replaceTab. Every tab swap goes through this manager into R.id.frameLayout.
        fragmentManager = getFragmentManager();
        tv_rob_discount.setOnClickListener(this);
        tv_find_job.setOnClickListener(this);
        tv_second_hand.setOnClickListener(this);
        tv_rent_house.setOnClickListener(this);

        // Clearing first stops a repeat onCreateView on the same instance from adding the labels
        // twice and shifting the indices changeTabColor relies on.
        if (views != null) {
            views.clear();
        }
        views.add(tv_rob_discount);
        views.add(tv_find_job);
        views.add(tv_second_hand);
        views.add(tv_rent_house);

        // The first tab starts with CityShakeFragment, and only its label is set selected.
        replaceTab(new CityShakeFragment());
        tv_rob_discount.setSelected(true);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case selects its label's index and puts a new fragment instance in the container,
        // so a reopened tab starts again with its own fresh fields.
        switch (view.getId()) {
            case R.id.tv_rob_discount:
                changeTabColor(0);
                replaceTab(new CityShakeFragment());
                break;
            case R.id.tv_find_job:
                changeTabColor(1);
                replaceTab(new CityTabFindJob());
                break;
            case R.id.tv_second_hand:
                changeTabColor(2);
                replaceTab(new CityTabSecondHand());
                break;
            case R.id.tv_rent_house:
                changeTabColor(3);
                replaceTab(new CityTabRentHouse());
                break;
        }
    }

    private void replaceTab(Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
    }

    /**
     * Marks only the label at index id as selected and clears the rest. An index outside 0 to 3
     * clears all four.
     */
    private void changeTabColor(int id) {
        for (int i = 0; i < views.size(); i++) {
            TextView textView = views.get(i);
            if (i == id) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }
}
