/*
 * Feeds a fixed panel of six share targets, starting with sdh_community, to a RecyclerView through
 * BaseRecyclerAdapter. Each position reads the same index from home_name, home_res and
 * home_res_no, with home_name's length as the item count, so the arrays must line up entry for
 * entry. isAuth picks the icon array at bind time, so changing it takes effect on the next rebind.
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

public class SharesTwoAdapter extends BaseRecyclerAdapter {

    public boolean isAuth = false;

    public int[] home_name = {R.string.sdh_community, R.string.wx_friend_two, R.string.wx_friend_circle, R.string.sina_micro_blog, R.string.qq_friend, R.string.short_message};
    public int[] home_res = {R.drawable.sdhlogo, R.drawable.button_weixin, R.drawable.button_friend, R.drawable.button_sina, R.drawable.button_qq, R.drawable.button_massage};
    public int[] home_res_no = {R.drawable.sdhlogo, R.drawable.button_weixin, R.drawable.button_friend, R.drawable.button_sina, R.drawable.button_qq, R.drawable.button_massage};

    public SharesTwoAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated without a parent, which loses its XML layout params, so explicit
        // full-width, wrap-content params replace them.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_home_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new HomeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeHolder homeHolder = (HomeHolder) viewHolder;

        // Both branches set a background, so a recycled holder never keeps the icon of another
        // position.
        if (isAuth) {
            homeHolder.home_grid_item_image.setBackgroundResource(home_res[position]);
        } else {
            homeHolder.home_grid_item_image.setBackgroundResource(home_res_no[position]);
        }
        ((HomeHolder) viewHolder).setPosition(position);
        // Labels are string resource ids, which setText(int) resolves.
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
            // Fills root_layout, a field declared by BaseHolder, from this item's layout.
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return onRecyclerViewListener;
        }
    }
}
