/*
 * Shows a fixed three-item menu in a RecyclerView, using parallel arrays of names and icons that
 * are indexed by adapter position. The item count comes from home_name alone. isAuth selects
 * whether icons are read from home_res or home_res_no. Each holder hands back the adapter's shared
 * click listener.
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

public class FlowerAdapter extends BaseRecyclerAdapter {
    public boolean isAuth = false;
    /**
     * The three arrays must keep the same length: onBindViewHolder indexes all of them by
     * position, while the count comes only from home_name, so a shorter icon array would throw
     * ArrayIndexOutOfBoundsException.
     */
    public int[] home_name = new int[]{
            R.string.fl_friends,
            R.string.fl_flower,
            R.string.fl_talk

    };
    public int[] home_res = new int[]{
            R.drawable.fl_friends,
            R.drawable.fl_flower,
            R.drawable.fl_talk
    };

    public int[] home_res_no = new int[]{
            R.drawable.fl_friends,
            R.drawable.fl_flower,
            R.drawable.fl_talk
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_home_item, null);
        // Inflating with a null parent drops the layout's root params, so full width and
        // wrap-content height are set explicitly.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new HomeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeHolder holder = (HomeHolder) viewHolder;
        if (isAuth) {
            holder.home_grid_item_image.setBackgroundResource(home_res[position]);

        } else {
            holder.home_grid_item_image.setBackgroundResource(home_res_no[position]);
        }
        holder.setPosition(position);
        holder.home_grid_item_name.setText(home_name[position]);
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
            // root_layout is not declared in HomeHolder; it is a field of BaseHolder filled in
            // here.
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return onRecyclerViewListener;
        }
    }
}
