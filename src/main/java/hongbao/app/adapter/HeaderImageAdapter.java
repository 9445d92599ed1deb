/*
 * Supplies a RecyclerView with one square ImageView per string in dataList, building each view in
 * code with no layout file. onBindViewHolder passes the string at the bound position to the shared
 * Universal Image Loader instance as the image URI, using options built from the headnormal
 * drawable.
 */
package hongbao.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of 40dp heads, one per picture URL.
 */
public class HeaderImageAdapter extends RecyclerView.Adapter<HeaderImageAdapter.HeadHolder> {
    private List<String> dataList = new ArrayList<String>();

    public List<String> getDataList() {
        return dataList;
    }

    /**
     * Keeps the given list itself and does not notify, so the owner calls notifyDataSetChanged
     * after replacing it.
     */
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public HeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // 40dp in pixels, truncated by the cast: a density of 2.75 gives 110px.
        int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new HeadHolder(imageView);
    }

    @Override
    public void onBindViewHolder(HeadHolder holder, int position) {
        ImageLoader.getInstance().displayImage(dataList.get(position), (ImageView) holder.itemView,
                ImageLoaderUtils.createOptions(R.drawable.headnormal));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        HeadHolder(View itemView) {
            super(itemView);
        }
    }
}
