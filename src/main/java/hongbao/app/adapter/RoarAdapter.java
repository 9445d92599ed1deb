/*
 * Supplies a fixed grid of six share targets, each an icon and a label, to a RecyclerView through
 * BaseRecyclerAdapter. The three parallel arrays are indexed by adapter position and getItemCount
 * follows home_name, so all three must stay the same length. isAuth chooses whether icons come
 * from home_res or home_res_no; it is read on bind, so a change shows only after the items are
 * rebound.
 */
package hongbao.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hongbao.app.R;

public class RoarAdapter extends BaseRecyclerAdapter {
    public boolean isAuth = false;

    public int[] home_name = {R.string.wx_friend, R.string.friend_circles, R.string.sina_micro_blog, R.string.qq_friend, R.string.qq_space, R.string.short_message};
    public int[] home_res = {R.drawable.button_weixin, R.drawable.button_friend, R.drawable.button_sina, R.drawable.button_qq, R.drawable.button_zone, R.drawable.button_massage};
    public int[] home_res_no = {R.drawable.button_weixin, R.drawable.button_friend, R.drawable.button_sina, R.drawable.button_qq, R.drawable.button_zone, R.drawable.button_massage};

    public RoarAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent drops the layout root's own params, so full-width,
        // wrap-height params are set by hand.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_home_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new HomeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeHolder homeHolder = (HomeHolder) viewHolder;

        if (isAuth) {
            homeHolder.home_grid_item_image.setBackgroundResource(home_res[position]);
        } else {
            homeHolder.home_grid_item_image.setBackgroundResource(home_res_no[position]);
        }
        // The position is handed to the holder on every bind because a holder is reused for
        // different positions.
        homeHolder.setPosition(position);
        homeHolder.home_grid_item_name.setText(home_name[position]);
    }

    @Override
    public int getItemCount() {
        return home_name.length;
    }

    private class HomeHolder extends BaseHolder {

        private ImageView home_grid_item_image;
        private TextView home_grid_item_name;

        public HomeHolder(View view) {
            super(view);
            home_grid_item_image = (ImageView) view.findViewById(R.id.home_grid_item_image);
            home_grid_item_name = (TextView) view.findViewById(R.id.home_grid_item_name);
            // root_layout is a field inherited from BaseHolder, filled here from this item's
            // layout.
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return onRecyclerViewListener;
        }
    }
}
