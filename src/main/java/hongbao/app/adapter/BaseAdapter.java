/*
 * Gives RecyclerView adapters an item count backed by a list. It inflates each row from the
 * subclass's layout and hands the view to the subclass's holder, leaving binding to the subclass.
 */
package hongbao.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: a subclass names the row layout and its holder.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    protected BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener;
    private List<T> dataList = new ArrayList<T>();

    public abstract int setItemLayout();

    public abstract BaseHolder setItemHolder(View view);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(setItemLayout(), parent, false);
        return setItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * The given list is held as is, not copied, and the whole view is refreshed. It must not be
     * null, since getItemCount calls size on it.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
